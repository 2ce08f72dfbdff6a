/*
 * Serializable factory for a ConfigDataManager, built from the Application when a helper needs it.
 */
package com.mobile.bizo.content;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;

import java.io.Serializable;

public interface ConfigManagerFactory extends Serializable {
    public ConfigDataManager create(Application application);
}
