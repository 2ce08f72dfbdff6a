// Stand-in for the Play age-signals API (not served by any registry), under the names the code imports: the result leaves the age range unknown.

package config;

import android.content.Context;

public class ConfigClientFactory {
    public static ConfigClient create(Context context) {
        return new ConfigClient();
    }
}
