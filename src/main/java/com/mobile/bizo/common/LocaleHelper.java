package com.mobile.bizo.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LocaleHelper {
	/**
	 * Returns current locale as language or language+country. Country part is omitted if it is same as language:
	 * 
	 * "en" -> "en"
	 * "pl" -> "pl"
	 * "pt_pt" -> "pt"
	 * "pt_br" -> "ptbr"
	 * "zh_cn" -> "zhcn"
	 * 
	 * @return not null string containing language or language+country code
	 */
	public static String getLocaleCode() {
		String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.US);
		String country = Locale.getDefault().getCountry().toLowerCase(Locale.US);

		// "pt_pt" gives "pt". An empty country also yields just the language, because the
		// concatenation adds nothing.
		if(lang.equals(country)) {
			return lang;
		}

		return lang + country;
	}
	
	/**
	 * Returns current country as two letter iso code
	 * 
	 * @return may be null
	 */
	public static String getCountryCode(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

			//use sim country iso if exists
			String countryIso = tm.getSimCountryIso();
			// The length check discards empty or malformed values. The result is always lowercase.
			if(countryIso != null && countryIso.length() == 2) {
				return countryIso.toLowerCase(Locale.US);
			}

			//otherwise use network iso if phone is not CDMA type
			if(tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
				countryIso = tm.getNetworkCountryIso();
				if(countryIso != null && countryIso.length() == 2) {
					return countryIso.toLowerCase(Locale.US);
				}
			}
		} catch (Exception e) {
			Logger.error("LocaleHelper", "Failed to get country");
		}
		
		return null;
	}
}
