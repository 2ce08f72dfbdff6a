/*
 * Ties the generic content helper to users' photos. The base gets the value 1 and a
 * UsersContentSettingsProvider, work runs through UsersContentDownloadingService under the job tag
 * "UsersContentHelper", and no expiration is set. It is Parcelable, with CREATOR rebuilding an
 * instance through the Parcel constructor so that the base class restores its own state.
 */
package com.mobile.bizo.tattoolibrary.social;

import android.os.Parcel;
import android.os.Parcelable;

import com.mobile.bizo.content.ContentHelper;

public class UsersContentHelper extends ContentHelper implements Parcelable {
	private static final long serialVersionUID = 1l;

	public static final Parcelable.Creator<UsersContentHelper> CREATOR = new Parcelable.Creator<UsersContentHelper>() {
		@Override
		public UsersContentHelper createFromParcel(Parcel in) {
			return new UsersContentHelper(in);
		}

		@Override
		public UsersContentHelper[] newArray(int size) {
			return new UsersContentHelper[size];
		}
	};

	public UsersContentHelper() {
		super(1, new UsersContentSettingsProvider());
	}

	public UsersContentHelper(Parcel in) {
		super(in);
	}

	@Override
	public Long getExpirationMillis() {
		// No explicit expiration
		return null;
	}

	@Override
	protected Class<? extends androidx.work.ListenableWorker> getServiceClass() {
		return UsersContentDownloadingService.class;
	}

	@Override
	protected String getJobTag() {
		return "UsersContentHelper";
	}
}
