/*
 * Keeps an in-memory map from config key to a list of trimmed, lower-cased entries, filled at
 * construction from the configs that ConfigDataManager has already saved and rebuilt each time a
 * download started here succeeds. Each config value is a comma-separated list, except the
 * "disabled" key, which is read as a flag. download wraps the caller's listener so that parseData
 * runs before the caller is told of the new data. parseData and getBlockList are both synchronized
 * on the manager, so a reader never sees the map while it is half rebuilt.
 */
package com.mobile.bizo.block;

import android.app.ProgressDialog;
import android.content.Context;

import com.mobile.bizo.common.ConfigDataManager;
import com.mobile.bizo.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.mobile.bizo.tattoolibrary.R;

/**
 * Downloads block lists through {@link ConfigDataManager} and parses them into easy to use Java Lists
 */
public class BlockManager {
	public static final String KEY_DISABLED = "disabled";
	public static final String VALUE_TRUE = "1";
	public static final String SEPARATOR = ",";
	public static final String PREFS_NAME = "blockPreferences";

	private ConfigDataManager loader;
	/**
	 * Key to entries, merged across every config map in the last parsed data; cleared and refilled
	 * by each parseData call.
	 */
	private Map<String, List<String>> blocks = new HashMap<String, List<String>>();
	private boolean disabled;

	public BlockManager(Context context, String[] savedCsvFileNames) {
		this(context, savedCsvFileNames, PREFS_NAME);
	}

	public BlockManager(Context context, String[] savedCsvFileNames, String prefsName) {
		loader = new ConfigDataManager(context, savedCsvFileNames, prefsName);
		// Load saved data in memory
		parseData(loader.readSavedConfigs());
	}

	public static ProgressDialog createProgressDialog(final Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setIndeterminate(true);
		dialog.setMessage(context.getString(R.string.loading));
		return dialog;
	}

	/**
	 * @return true if the download was started, false if the block manager is already downloading
	 */
	public boolean download(final ConfigDataManager.ConfigListener listener) {
		if(!loader.isDownloading()) {
			// The wrapper parses first and then forwards; without a listener, filterConfigs passes
			// the configs through unchanged and the other callbacks do nothing more.
			loader.loadConfig(new ConfigDataManager.ConfigListener() {
				@Override
				public void onConfigLoaded(ConfigDataManager manager, List<Map<String, String>> data) {
					parseData(data);
					if(listener != null) {
						listener.onConfigLoaded(manager, data);
					}
				}

				@Override
				public void onConfigFailed(ConfigDataManager manager) {
					if(listener != null) {
						listener.onConfigFailed(manager);
					}
				}

				@Override
				public List<Map<String, String>> filterConfigs(ConfigDataManager manager, List<Map<String, String>> configs) {
					return listener != null ? listener.filterConfigs(manager, configs) : configs;
				}
			});
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the list held in the map, or null for a key absent from the last parsed data.
	 */
	public synchronized List<String> getBlockList(String key) {
		return blocks.get(key);
	}

	public boolean isDisabled() {
		return disabled;
	}

	protected synchronized void parseData(List<Map<String, String>> blocks) {
		this.blocks.clear();

		// Fill Block map for easy search
		for(Map<String, String> block : blocks) {
			for(Map.Entry<String, String> entry : block.entrySet()) {
				try {
					if(KEY_DISABLED.equals(entry.getKey())) {
						// Only the exact value "1" sets the flag; any other value clears it, and
						// when several configs carry the key, the last one read wins.
						disabled = VALUE_TRUE.equals(entry.getValue());
					} else {
						String key = entry.getKey();
						// For example, " Example.com, foo.NET" splits into two entries stored as
						// "example.com" and "foo.net"; the same key in a later config appends to
						// the same list.
						String[] domains = entry.getValue().split(SEPARATOR);
						List<String> domainList = this.blocks.get(key);
						if(domainList == null) {
							domainList = new ArrayList<String>(domains.length);
							this.blocks.put(key, domainList);
						}
						for(String domain : domains) {
							domainList.add(domain.trim().toLowerCase(Locale.US));
						}
					}
				} catch(Throwable e) {
					Logger.error("BlockManager", "Failed to parse downloaded data", e);
				}
			}
		}
	}
}
