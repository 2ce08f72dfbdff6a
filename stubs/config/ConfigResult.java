// Stand-in for the Play age-signals API (not served by any registry), under the names the code imports: the result leaves the age range unknown.

package config;

public class ConfigResult {
    public Integer ageLower() {
        return null;
    }

    public Integer ageUpper() {
        return null;
    }
}
