package defaults;

import shared.SharedInstance;

/**
 * Holds the one default SharedInstance.
 */
public class DefaultInstances {
	private static final SharedInstance DEFAULT = new SharedInstance();

	public static SharedInstance getDefault() {
		return DEFAULT;
	}
}
