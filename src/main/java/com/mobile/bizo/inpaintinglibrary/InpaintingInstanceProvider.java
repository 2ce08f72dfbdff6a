/*
 * Returns DefaultInstances.getDefault() unchanged as the shared default instance.
 */
package com.mobile.bizo.inpaintinglibrary;

import defaults.DefaultInstances;
import shared.SharedInstance;

public class InpaintingInstanceProvider {
	public static SharedInstance getDefaultInstance() {
		return DefaultInstances.getDefault();
	}
}
