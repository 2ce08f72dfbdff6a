/*
 * Runs a license-key check off the UI thread. doInBackground builds a device id, signs the key and
 * id with an MD5 hash, fetches the server's reply and parses it into a KeyResponse. Each step that
 * fails sets response, and the later steps stop once it is non-null, so response also carries
 * errors. Results reach the UI through setCallback and onPostExecute. A callback attached after
 * the task has finished receives the stored response at once, which lets a retained task deliver
 * to a recreated activity.
 */
package com.mobile.bizo.key;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.mobile.bizo.common.HashUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.PrivacyPolicyLauncher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public abstract class KeyVerifyTask extends AsyncTask<Void, Integer, Void> implements KeyVerifier {
	/**
	 * Mixes failure and success statuses. SOME_ITEMS_UNLOCKED and ALL_ITEMS_UNLOCKED are only ever
	 * paired with success true.
	 */
	public static enum KeyError {
		SERVER_ERROR, CONNECTION_ERROR, DEVICE_ERROR, HASH_ERROR, KEY_ERROR, SOME_ITEMS_UNLOCKED, ALL_ITEMS_UNLOCKED;
	}

	private Context context;

	private String licenseKey;
	private String productName;

	private KeyCallback callback;
	/**
	 * Stays null until a step fails or handleResponse runs, and is cleared once onPostExecute has
	 * delivered it.
	 */
	private KeyResponse response;

	public static final String SERVER_ERROR_MESSAGE = "Server didn't respond. Try again later or contact us if problem persists.";
	public static final String CONNECTION_ERROR_MESSAGE = "Could not connect with server. Check your Internet connection.";
	public static final String DEVICE_ERROR_MESSAGE = "Your device is not supported. We are sorry.";
	public static final String HASH_ERROR_MESSAGE = "We are unable to verify your key. Please contact us.";
	public static final String KEY_ERROR_MESSAGE = "Your key is incorrect or inactive.";
	
	public static final String SOME_ITEMS_UNLOCKED_MESSAGE = "Some items have been unlocked!";
	public static final String ALL_ITEMS_UNLOCKED_MESSAGE = "All items are now unlocked!";
	
	public static final String VERIFYING_MESSAGE = "Verifying the key...";
	
	/**
	 * Sent as the dialog text by setCallback on every attach.
	 */
	private String statusMessage = VERIFYING_MESSAGE;

	protected abstract void onAllItemsUnlocked();
	protected abstract void onItemsUnlocked(List<Integer> items);

	public KeyVerifyTask(Context context, String productName, String licenseKey) {
		this(context, productName, licenseKey, null);
	}
	
	/**
	 * A null verifyingMessage falls back to VERIFYING_MESSAGE.
	 */
	public KeyVerifyTask(Context context, String productName, String licenseKey, String verifyingMessage) {
		this.context = context;
		this.productName = productName;
		this.licenseKey = licenseKey;
		if (verifyingMessage == null) {
			verifyingMessage = VERIFYING_MESSAGE;
		}
		this.statusMessage = verifyingMessage;
	}

	/**
	 * When the hash comes back null, DEVICE_ERROR is recorded in response. doInBackground checks
	 * response rather than the returned value.
	 */
	private String computeSignature(String deviceId) {
		String hashResult = HashUtils.md5("SALT_PART_1" + licenseKey + "SALT_PART_2" + deviceId + "SALT_PART_3");

		if (hashResult == null) {
			response = new KeyResponse(true, false, DEVICE_ERROR_MESSAGE);
			response.setResult(KeyError.DEVICE_ERROR);
		}
		return hashResult;
	}

	private String readDeviceSerial() {
		String deviceId = null;

		TelephonyManager telForImei = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if (telForImei != null) {
			Pattern digitPattern = Pattern.compile("[^a-zA-Z0-9]");
			Pattern nonZeroPattern = Pattern.compile("[^0]");
			deviceId = telForImei.getDeviceId();
			if (deviceId != null && (digitPattern.matcher(deviceId).find() || !nonZeroPattern.matcher(deviceId).find())) {
				deviceId = null;
			}
		}
		
		if (deviceId != null) {
			return deviceId;
		} else if (Build.SERIAL != null) {
			return Build.SERIAL;
		} else {
			return UUID.randomUUID().toString().replace("-", "");
		}
	}

	private void handleResponse(String httpResponse) {
		// A null body, which occurs after an IOException, is read as "nokey". Matching ignores
		// case and surrounding whitespace.
		String responseString = (httpResponse != null ? httpResponse.trim().toLowerCase(Locale.US) : "nokey");
		
		if (responseString.equals("error")) {
			response = new KeyResponse(true, false, HASH_ERROR_MESSAGE);
			response.setResult(KeyError.HASH_ERROR);
		} else if (responseString.equals("nokey")) {
			response = new KeyResponse(true, false, KEY_ERROR_MESSAGE);
			response.setResult(KeyError.KEY_ERROR);
		} else {
			// A success reply has the form ok|all or ok|ids. For example, "OK|3, x,7" gives items
			// [3, 7], logs and skips "x", and yields SOME_ITEMS_UNLOCKED. Replies such as "ok",
			// "ok|" or "ok|1|2" do not split into exactly two parts and become SERVER_ERROR.
			String[] parts = responseString.split("\\|");
			if (parts.length == 2 && parts[0].equals("ok")) {
				if (parts[1].equals("all")) {
					// The unlock hook runs on the worker thread before the success response
					// exists.
					onAllItemsUnlocked();

					response = new KeyResponse(true, true, null);
					response.setResult(KeyError.ALL_ITEMS_UNLOCKED);
				} else {
					List<Integer> items = new ArrayList<Integer>();

					// If no id parses, for example "ok|x", the empty list is still reported as
					// SOME_ITEMS_UNLOCKED.
					String[] idStrings = parts[1].split(",");

					for (String idString : idStrings) {
						try {
							items.add(Integer.valueOf(idString.trim()));
						} catch (NumberFormatException e) {
							Logger.debug("KeyModule", "Invalid itemId: " + idString);
						}
					}

					onItemsUnlocked(items);

					response = new KeyResponse(true, true, null);
					response.setResult(KeyError.SOME_ITEMS_UNLOCKED);
				}
			} else {
				response = new KeyResponse(true, false, SERVER_ERROR_MESSAGE);
				response.setResult(KeyError.SERVER_ERROR);
			}
		}
	}

	/**
	 * Checks the permission for this package and logs the missing permission name when it is not
	 * granted.
	 */
	private boolean hasPermission(String permission) {
		if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
			Logger.error("KeyModuleTask", "Permission " + permission + " is required");
			return false;
		}
		return true;
	}

	/**
	 * Sends product, key, device id and signature as query parameters. An IOException records
	 * CONNECTION_ERROR and returns null, so doInBackground stops.
	 */
	private String fetchResponse(String deviceSerial, String signature) {
		String url = String.format("https://keyserver.example/keys/index.php?n=%s&k=%s&i=%s&h=%s", productName, licenseKey, deviceSerial, signature);
		
		try {
			String httpResponse = PrivacyPolicyLauncher.fetch(url);

			return httpResponse;
		} catch (IOException e) {
			response = new KeyResponse(true, false, CONNECTION_ERROR_MESSAGE);
			response.setResult(KeyError.CONNECTION_ERROR);
		}

		return null;
	}

	/**
	 * Sends the status text with progress 0 immediately so the controller shows its dialog, and
	 * delivers the result at once if the task has already completed. A null callback detaches, and
	 * the result is then held for a later attach.
	 */
	public void setCallback(KeyCallback callback) {
		this.callback = callback;

		if (callback != null) {
			this.callback.onProgress(statusMessage, 0);

			if (response != null && response.isCompleted()) {
				this.callback.onComplete(response);
			}
		}
	}

	/**
	 * Asks AsyncTask to cancel, interrupting the worker thread if the flag is true.
	 */
	public void cancelTask(boolean mayInterruptIfRunning) {
		cancel(mayInterruptIfRunning);
	}

	@Override
	protected Void doInBackground(Void... args) {
		String deviceSerial = generateDeviceId();
		String signature = computeSignature(deviceSerial);

		// A signing failure has already set response to DEVICE_ERROR.
		if (response != null) {
			return null;
		}

		String httpResponse = fetchResponse(deviceSerial, signature);

		// A connection failure has already set response to CONNECTION_ERROR.
		if (response != null) {
			return null;
		}

		// handleResponse sets response in every branch, so onPostExecute always has a result to
		// deliver.
		handleResponse(httpResponse);

		return null;
	}
	
	/**
	 * Returns 32 hex digits, the dash-free text of a UUID. Its high 64 bits are the hash of a
	 * short string built from "35" and the last digit of each of seven Build field lengths, for
	 * example BOARD of length 12 adds "2". Its low 64 bits are the hash of a second string.
	 */
	public String generateDeviceId() {
		// pseudo device id built from the lengths of Build properties
		String m_szDevIDShort = "35" +
		    (Build.BOARD.length()%10) + (Build.BRAND.length()%10) + 
		    (Build.CPU_ABI.length()%10) + (Build.DEVICE.length()%10) + 
		    (Build.MANUFACTURER.length()%10) + (Build.MODEL.length()%10) + 
		    (Build.PRODUCT.length()%10); 
		
		// The second string comes from the reflective field lookup when that succeeds. Otherwise
		// the catch uses the Wi-Fi MAC address, or the fixed fallback string, in the same UUID
		// format.
		try { 
		    String serial = Build.class.getField("SERIAL").toString(); 
		    return new UUID(m_szDevIDShort.hashCode(), 
		        serial.hashCode()).toString().replace("-", "");
		} catch (Exception e) {
		    // fall back to the wifi MAC address, or a fixed value if it is unavailable
		    String serial = "0123456789";
		    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		    // The MAC is read only when the Wi-Fi service exists and ACCESS_WIFI_STATE is granted.
		    // hasPermission logs when it is missing.
		    if (wifiManager != null && hasPermission(Manifest.permission.ACCESS_WIFI_STATE)) {
		    	WifiInfo wInfo = wifiManager.getConnectionInfo();
		    	String bssid = wInfo.getMacAddress(); 
		    	if(bssid != null && bssid.length() > 0) {
		    		serial = bssid;
		    	}
		    }
		    return new UUID(m_szDevIDShort.hashCode(),
		        serial.hashCode()).toString().replace("-", "");
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread. With no callback attached, response is kept for a later
		// setCallback. Otherwise it is delivered once and both fields are cleared, so a later
		// attach does not deliver it again.
		if (callback != null) {
			callback.onComplete(response);
			response = null;
			callback = null;
		}
	}

	/**
	 * AsyncTask allows execute only once per instance, so a second start on the same task throws.
	 */
	public void start() {
		execute((Void) null);
	}
}
