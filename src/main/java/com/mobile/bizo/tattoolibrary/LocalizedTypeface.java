/*
 * Applies a typeface to a TextView only when the default locale matches one of the language codes
 * given at construction. The codes are lowercased once with Locale.US, and the locale values are
 * lowercased the same way, so matching ignores case.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class LocalizedTypeface {
	private Typeface typeface;
	private Set<String> languages;

	public LocalizedTypeface(Typeface typeface, String[] languages) {
		this.typeface = typeface;

		this.languages = new HashSet<String>();
		for (String lang : Arrays.asList(languages)) {
			this.languages.add(lang.toLowerCase(Locale.US));
		}
	}

	public LocalizedTypeface(Context context, String fileName, String[] languages) {
		this(Typeface.createFromAsset(context.getAssets(), fileName), languages);
	}

	public boolean applyTo(TextView view) {
		// This matches either the bare language or the language plus the country with no
		// separator: for locale pt_BR the candidates are "pt" and "ptbr". Otherwise it returns
		// false and leaves the view untouched.
		if(languages.contains(getLanguage3()) || languages.contains(getLocaleTag())) {
			view.setTypeface(typeface);
			return true;
		}
		return false;
	}

	protected String getLanguage3() {
		return Locale.getDefault().getLanguage().toLowerCase(Locale.US);
	}

	protected String getLocaleTag() {
		return getLanguage3() + Locale.getDefault().getCountry().toLowerCase(Locale.US);
	}

}
