/*
 * Describes the downloadable Amazon items content. It names the worker class and job tag that run
 * the download, and it skips downloading when the app has the Amazon example banner disabled. It
 * can be passed between components as a Parcelable. groupItemsBySuffix turns the saved config
 * entries into per-suffix item lists sorted by id.
 */
package com.mobile.bizo.inpaintinglibrary.amazon;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.work.ListenableWorker;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.content.ContentHelper;
import com.mobile.bizo.inpaintinglibrary.InpaintingBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AmazonItemsContent extends ContentHelper implements Parcelable{

	public static final String KEY_ID = "id";
	public static final String KEY_NAME = "name";
	public static final String KEY_ASIN = "asin";
	public static final String KEY_LINK = "link";
	public static final String KEY_IMAGE = "image";

	public AmazonItemsContent(int contentId) {
		super(contentId, new AmazonContentFactory());
	}

	/**
	 * Groups entries by the part of the id after the first underscore, so "3_sky" goes under "sky"
	 * and "1_a_b" under "a_b". Entries with no underscore, an empty suffix or an empty link are
	 * skipped, so every kept item has a non-null id.
	 */
	static Map<String, List<AmazonItemInfo>> groupItemsBySuffix(Context context, ConfigDataManager configManager) {
		List<Map<String, String>> all = configManager.readSavedConfigs();

		Map<String, List<AmazonItemInfo>> amazonItemsMap = new HashMap<>();

		for(Map<String, String> entry: all) {
			String  id = entry.get(KEY_ID), name = entry.get(KEY_NAME),
					asin = entry.get(KEY_ASIN), link = entry.get(KEY_LINK), image = entry.get(KEY_IMAGE);
			String suffix = null;
			if (!TextUtils.isEmpty(id)) {
				String[] splitted = id.split("_", 2);
				if (splitted.length > 1) {
					suffix = splitted[1];
				}
			}

			if(TextUtils.isEmpty(suffix) || TextUtils.isEmpty(link)) {
				continue;
			}

			AmazonItemInfo item = new AmazonItemInfo(id, name, asin, link, image);

			List<AmazonItemInfo> amazonItemsList = amazonItemsMap.get(suffix);
			if(amazonItemsList == null) {
				amazonItemsList = new ArrayList<>();
			}
			amazonItemsList.add(item);
			amazonItemsMap.put(suffix, amazonItemsList);
		}

		// Compares ids as strings, so "10_sky" sorts before "2_sky".
		Comparator<AmazonItemInfo> cmp = new Comparator<AmazonItemInfo>() {
			@Override
			public int compare(AmazonItemInfo o1, AmazonItemInfo o2) {
				return o1.getId().compareTo(o2.getId());
			}
		};
		for(List<AmazonItemInfo> list : amazonItemsMap.values()) {
			Collections.sort(list, cmp);
		}
		return amazonItemsMap;
	}

	@Override
	public boolean shouldDownload(Context context) {
		// The application context must be an InpaintingBaseActivity or the cast throws. A disabled
		// banner returns false before the base class checks run.
		boolean enabled = ((InpaintingBaseActivity) context.getApplicationContext()).isAmazonExampleBannerEnabled();
		if(!enabled) {
			return false;
		}
		return super.shouldDownload(context);
	}

	@Override
	protected Class<? extends androidx.work.ListenableWorker> getServiceClass() {
		return AmazonItemsDownloadingService.class;
	}

	@Override
	protected String getJobTag() {
		// Tag that identifies this content's scheduled download job.
		return "AmazonItemsContentHelper";
	}

	public static final Creator<AmazonItemsContent> CREATOR = new Creator<AmazonItemsContent>() {
		@Override
		public AmazonItemsContent createFromParcel(Parcel in) {
			return new AmazonItemsContent(in);
		}

		@Override
		public AmazonItemsContent[] newArray(int size) {
			return new AmazonItemsContent[size];
		}
	};

	public AmazonItemsContent(Parcel source) {
		super(source);
	}
}
