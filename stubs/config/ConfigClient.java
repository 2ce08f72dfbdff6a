// Stand-in for the Play age-signals API (not served by any registry), under the names the code imports: the result leaves the age range unknown.

package config;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ConfigClient {
    public Task<ConfigResult> fetchConfig(ConfigRequest request) {
        return Tasks.forResult(new ConfigResult());
    }
}
