/*
 * Hands the content framework the users-content config store held by the application, which must
 * be a TattooApp or the cast throws.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ConfigManagerFactory;
import com.mobile.bizo.tattoolibrary.TattooApp;

public class UsersContentSettingsProvider implements ConfigManagerFactory {
    private static final long serialVersionUID = 1L;

    @Override
    public ConfigDataManager create(Application context) {
        return ((TattooApp)context).getUsersContentStore();
    }
}
