/*
 * Used as the ContentHelper's config source: create casts the Application to BaseApplication and
 * returns its app ad button manager, so a non-BaseApplication application causes a
 * ClassCastException.
 */
package com.mobile.bizo.adbutton;

import android.app.Application;

import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ConfigManagerFactory;

import java.io.Serializable;

public class AppAdButtonDataSource implements ConfigManagerFactory, Serializable {
    private static final long serialVersionUID = 1L;

    @Override
    public ConfigDataManager create(Application application) {
        return ((BaseApplication) application).getAppAdButtonManager();
    }
}
