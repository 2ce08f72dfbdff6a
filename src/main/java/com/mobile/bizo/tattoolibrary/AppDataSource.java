/*
 * Supplies the config manager for extra tattoo content: create casts the given Application to
 * TattooApp and returns its extra tattoos manager, so it only works inside that app.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ConfigManagerFactory;

import java.io.Serializable;

public class AppDataSource implements ConfigManagerFactory, Serializable {
    private static final long serialVersionUID = 1;

    @Override
    public ConfigDataManager create(Application context) {
        return ((TattooApp) context).getExtraTattoosManager();
    }
}
