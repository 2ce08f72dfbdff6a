/*
 * Supplies the Amazon items config manager by taking it from the Application, which must be an
 * InpaintingBaseActivity or the cast throws ClassCastException.
 */
package com.mobile.bizo.inpaintinglibrary.amazon;

import android.app.Application;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ConfigManagerFactory;
import com.mobile.bizo.inpaintinglibrary.InpaintingBaseActivity;

import java.io.Serializable;

public class AmazonContentFactory implements ConfigManagerFactory, Serializable {

	private static final long serialVersionUID = 1L;

	@Override
	public ConfigDataManager create(Application application) {
		return ((InpaintingBaseActivity) application).getAmazonItemsManager();
	}

}
