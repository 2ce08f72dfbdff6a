/*
 * Builds and returns a Runpod inpainting request from the current photo and its mask layer.
 * prepareJob renders the mask at the photo's size and picks an output size and remote-config
 * settings. It then loads an optional style image and hands everything to createJobForModel, which
 * shapes the request for the chosen model variant. The job JSON is saved to the last-input file,
 * and the style bitmap and mask size are restored in a finally block. loadOverrideStyle must run
 * before createJobForModel and releaseStyleBitmap, because it sets styleObject and
 * styleLoadedByTask, which both of them read.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;

import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.NotAvailableException;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.PhotoItem;
import com.mobile.bizo.tattoolibrary.ScaledBitmapPair;
import com.mobile.bizo.tattoolibrary.TattooEditor;
import com.mobile.bizo.tattoolibrary.TattooLoadTask;
import com.mobile.bizo.tattoolibrary.inpainting.InpaintingGenerateTask;
import com.mobile.bizo.tattoolibrary.runpod.RunpodRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class InpaintingGenerateRunpodTask extends InpaintingGenerateTask {
	/**
	 * Set by loadOverrideStyle; it picks the category for QWEN2511 prompts and decides how
	 * releaseStyleBitmap frees the style bitmap.
	 */
	protected LibraryItem styleObject;
	protected String styleId;
	/**
	 * True only when this task loaded styleObject's bitmap itself, so releaseStyleBitmap must
	 * recycle it afterwards.
	 */
	protected boolean styleLoadedByTask;
	protected ImageSource.PromptConfig promptConfig;

	protected InpaintingBaseActivity.ModelVariant modelType;

	/**
	 * Shared by all tasks and created lazily, with a 50 MB disk cache under the files directory
	 * and 5-second connect and read timeouts.
	 */
	private static okhttp3.OkHttpClient overrideStyleClient;

	/**
	 * Static synchronized, so concurrent tasks lock on the class and build only one client.
	 */
	private static synchronized okhttp3.OkHttpClient getOverrideStyleClient(Context context) {
		if (overrideStyleClient == null) {
			overrideStyleClient = new okhttp3.OkHttpClient.Builder().cache(new okhttp3.Cache(new File(context.getFilesDir(), "overrideStyles"),
					50 * 1024 * 1024)).connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
		}
		return overrideStyleClient;
	}

	public InpaintingGenerateRunpodTask(Context context, PhotoItem photo, List<TattooEditor> tattoos, ScaledBitmapPair prepareLayersResult, String prompt, String negativePrompt, int imageCount, String styleId, ImageSource.PromptConfig promptConfig) {
		super(context, photo, tattoos, prepareLayersResult, prompt, negativePrompt, imageCount);
		this.styleId = styleId;
		this.promptConfig = promptConfig;
		// The application context must be an InpaintingBaseActivity, or this cast throws at
		// construction.
		modelType = ((InpaintingBaseActivity)getAppContext()).getGenerateVariant();
	}

	@Override
	protected RunpodRequest prepareJob(String prompt, String negativePrompt, int imageCount) throws SavePrepareJobException, JSONException {
		Point maskResultDim = null;
		RunpodRequest job = null;
		Bitmap sourceBitmap = photo.getBitmap();
		// The mask bitmap is borrowed from the prepared layer pair and resized in place below, so
		// the finally block must restore its original size.
		Bitmap maskBitmap = pair.findOtherBitmap(sourceBitmap.getHeight(), sourceBitmap.getWidth(), sourceBitmap);

		Bitmap styleBitmap = null;

		try {
			TattooEditor maskTattoo = null;
			// The mask is the second editor; with fewer than two, the job fails before
			// maskResultDim is set, so the finally block leaves the mask's size alone.
			if (tattoos.size() > 1) {
				maskTattoo = tattoos.get(1);
			}
			if (maskTattoo == null) {
				throw new SavePrepareJobException("Mask tattoo not available");
			}
			maskResultDim = new Point(maskBitmap.getWidth(), maskBitmap.getHeight());
			// The mask bitmap takes the source's size and config so the mask can be rendered
			// pixel-aligned with the photo.
			maskBitmap.reconfigure(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
			InpaintingEffectView.renderMaskToBitmap(sourceBitmap, maskBitmap, photo.getMatrix(), maskTattoo);
			// Scales the area down to at most 262144 pixels and never up, then rounds each side
			// down to a multiple of 8. Example: 1024x768 gives scale sqrt(1/3) ≈ 0.577, so 591→584
			// and 443→440.
			double photoScale = Math.sqrt(Math.min(1.0f, (262144L * 1.0f) / sourceBitmap.getWidth() / sourceBitmap.getHeight()));
			int w = (int) (sourceBitmap.getWidth() * photoScale) / 8 * 8;
			int h = (int) (sourceBitmap.getHeight() * photoScale) / 8 * 8;
			int jobSteps = RemoteConfigHelper.getLong(context, "inference_iterations", 25).intValue();
			String jobScheduler = RemoteConfigHelper.getString(context, "inference_scheduler", "UniPCMultistep");
			// Also sets styleObject and styleLoadedByTask, which createJobForModel and
			// releaseStyleBitmap read.
			styleBitmap = loadOverrideStyle();
			job = createJobForModel(sourceBitmap, maskBitmap, styleBitmap, prompt, negativePrompt, w, h, imageCount, this.imageCount, 7.5f, jobSteps, 0.5f, jobScheduler, false, 1);
			String generateWatermark = RemoteConfigHelper.getString(context, "generate_watermark", "");
			if(!TextUtils.isEmpty(generateWatermark)) {
				generateWatermark = generateWatermark.strip();
			}
			// "all" watermarks every job, "free" only jobs from non-pro users, and any other
			// value, including an empty one, none.
			job.setApplyWatermark("all".equalsIgnoreCase(generateWatermark) ? true : "free".equalsIgnoreCase(generateWatermark) ? !AppConstants.isPro(context) : false);
			publishProgressTick();

			job.prepareJson(context);
			reportGenerateEvent(job);
			File lastInputJsonFile = InpaintingGenerateTask.getLastJobInputFile(context);
			// The JSON is saved only as a copy of the last input; if the write fails the partial
			// file is deleted and the job is still returned.
			try(PrintWriter writer = new PrintWriter(new FileWriter(lastInputJsonFile))) {
				writer.write(job.getJson().toString());
			} catch(Exception e) {
				Logger.warn("InpaintingGenerateTask", "Saving input json to file failed", e);
				lastInputJsonFile.delete();
			}
			publishProgressTick();

			return job;
		} finally {
			// Runs on success and on failure, so a pooled or task-loaded style bitmap is always
			// freed and the shared mask goes back to its earlier size.
			releaseStyleBitmap(styleBitmap);
			if (maskResultDim != null && (maskBitmap.getWidth() != maskResultDim.x || maskBitmap.getHeight() != maskResultDim.y)) {
				maskBitmap.reconfigure(maskResultDim.x, maskResultDim.y, Bitmap.Config.ARGB_8888);
			}
		}
	}

	/**
	 * For SDXLIPA and QWEN2511 the passed size, guidance, step count and scheduler are ignored and
	 * fixed values are used; only the fallback variant uses them all.
	 */
	protected RunpodRequest createJobForModel(Bitmap sourceBitmap, Bitmap maskBitmap, Bitmap styleBitmap, String prompt, String negativePrompt, int width, int height, int numOutputs, int seed, float guidanceScale, int inferenceIterations, float strength, String sschedulerName, boolean cropToMask, int clientVersion) {
		RunpodRequest job;
		if(modelType == InpaintingBaseActivity.ModelVariant.SDXLIPA){
			// LCM guidance is lowered from 4.0 to 3.0 when a style image is sent.
			float guidanceScaleLCM = styleBitmap != null ? 3.0f : 4.0f;
			job = new RunpodRequest(sourceBitmap, maskBitmap, prompt, negativePrompt, 768, 768, numOutputs, seed, guidanceScaleLCM, 8,strength, "LCM", false, clientVersion);
			job.setOverlayUnmasked(false);
			job.setCropToMask(false);
			job.setStrength(0.95f);
			job.setStyleImage(styleBitmap);
		} else if(modelType == InpaintingBaseActivity.ModelVariant.QWEN2511) {
			// Category comes from the matched style item if there is one, otherwise from the app's
			// current category.
			ImageSource.CategoryVariant cat = styleObject != null ? styleObject.getImageSource(context) : getAppContext().getCategoryType();
			String promptInternal;
			Bitmap styleImage = styleBitmap;
			if(styleImage != null) {
				promptInternal = cat.buildStylePrompt(prompt, promptConfig);
			} else {
				promptInternal = null;
			}
			// Without a style prompt the style image is not sent either
			if(TextUtils.isEmpty(promptInternal)) {
				promptInternal = cat.buildPrompt(prompt, promptConfig);
				styleImage = null;
			}
			job = new RunpodRequest(sourceBitmap, maskBitmap, promptInternal, "", 1024, 1024, numOutputs, seed, 1.0f, 4, strength, "simple", false, clientVersion);
			job.setOverlayUnmasked(false);
			job.setCropToMask(false);
			job.setStrength(0.95f);
			job.setStyleImage(styleImage);
			// The category decides the face blackout: it is on only for the FACE category.
			job.setStyleFaceBlackout(cat == ImageSource.CategoryVariant.FACE);
		} else {
			job = new RunpodRequest(sourceBitmap, maskBitmap, prompt, negativePrompt, width, height, numOutputs, seed, guidanceScale, inferenceIterations,strength, sschedulerName, cropToMask, clientVersion);
		}
		// Every variant, the fallback included, gets the remote-config extra parameters.
		applyCustomJobParams(job);
		return job;
	}

	/**
	 * Gives the feature base name joined directly with the item name and ".webp", with no
	 * separator added; null when there is no feature name or no item.
	 */
	protected String buildOverrideStyleUrl(LibraryItem styleObject) {
		String stylePath;
		String optionalFeatureUrl = ((InpaintingBaseActivity)getAppContext()).getOptionalFeatureName();
		if(!TextUtils.isEmpty(optionalFeatureUrl) && styleObject != null) {
			stylePath = optionalFeatureUrl + styleObject.getName() + ".webp";
		} else {
			stylePath = null;
		}
		return stylePath;
	}

	/**
	 * Gives null unless a style item is found whose path equals the prompt, ignoring case. It
	 * first tries a download and otherwise falls back to the item's own bitmap.
	 */
	protected Bitmap loadOverrideStyle() {
		styleObject = findPictureForPrompt(styleId, prompt);
		Bitmap styleBitmap = null;
		if(styleObject != null && !TextUtils.isEmpty(styleObject.getPath()) && styleObject.getPath().equalsIgnoreCase(prompt)) {
			String overrideStyleUrl = buildOverrideStyleUrl(styleObject);
			if(!TextUtils.isEmpty(overrideStyleUrl)) {
				{
					okhttp3.OkHttpClient client = getOverrideStyleClient(context);
					okhttp3.Request request = new okhttp3.Request.Builder().url(overrideStyleUrl).build();
					try {
						// Any failure in the download, status check, write or decode is caught
						// below and only logged, so the method falls through to the item's bitmap.
						okhttp3.Response response = client.newCall(request).execute();
						Bitmap downloadedBitmap;
						try {
							if (!response.isSuccessful()) {
								throw new IOException("Unexpected response code: " + response.code());
							}
							// The body goes to a temporary cache file first, so the decoder can
							// reopen it as a stream; the file is deleted in every case once
							// decoding ends.
							final File cacheFile = new File(context.getCacheDir(), "overrideStyle");
							try (okio.BufferedSink x = okio.Okio.buffer(okio.Okio.sink(cacheFile))) {
								x.writeAll(response.body().source());
							}
							// A bitmap taken from the shared tattoo cache pool; a failed decode
							// puts it back before rethrowing, so it is not lost.
							downloadedBitmap = MainActivity.getTattooCache().obtain();
							try {
								BitmapUtils.decodeScaledInto(new BitmapUtils.InputStreamProvider() {
									@Override
									public InputStream open() throws NotAvailableException, IOException {
										return new FileInputStream(cacheFile);
									}
								}, downloadedBitmap, MainActivity.getRightBitmap());
							} catch (Exception decodeError) {
								MainActivity.getTattooCache().release(downloadedBitmap);
								throw decodeError;
							} finally {
								cacheFile.delete();
							}
							Logger.info("test", "override style prepare success");
						} finally {
							if (response != null){
								response.close();
							}
						}
						styleBitmap = downloadedBitmap;
					} catch(Exception e) {
						Logger.warn("test", "override style prepare failed", e);
					}
				}
				styleLoadedByTask = false;
			}
			if(styleBitmap == null) {
				// An already loaded bitmap belongs to the item and is not freed later; a bitmap
				// loaded here sets styleLoadedByTask so release will recycle it.
				if (styleObject.hasBitmap()) {
					styleLoadedByTask = false;
					styleBitmap = styleObject.getBitmap();
				} else {
					styleLoadedByTask = true;
					TattooLoadTask.loadTattooInternal(context, styleObject, false, false);
					styleBitmap = styleObject.getBitmap();
				}
			}
		}
		return styleBitmap;
	}

	/**
	 * A downloaded bitmap, which is not the item's own, goes back to the cache pool. The item's
	 * bitmap is recycled only if this task loaded it, and a non-recyclable one is returned to the
	 * pool first.
	 */
	protected void releaseStyleBitmap(Bitmap styleBitmap) {
		if (styleBitmap != null) {
			if (styleBitmap != (styleObject != null ? styleObject.getBitmap() : null)) {
				MainActivity.getTattooCache().release(styleBitmap);
			} else if (styleObject != null) {
				if (styleLoadedByTask) {
					if(!styleObject.isRecyclable() && styleObject.getBitmap() != null) {
						MainActivity.getTattooCache().release(styleObject.getBitmap());
					}
					styleObject.recycleBitmap();
				}
			}
		}
	}

	protected void reportGenerateEvent(RunpodRequest job) {
		if(modelType != null) {
			String stylePart = job.getStyleImage() != null ? "with_style" : "without_style";
			// The event name uses the lowercased model label and whether a style image was
			// attached, such as "generate_<label>_with_style".
			String event = "generate_" + modelType.getLabel().toLowerCase() + "_" + stylePart;
			getAppContext().logEvent(event);
		}
	}

	/**
	 * Copies each top-level key of the remote JSON, in order, into the job's extra parameters. The
	 * default "{}" gives an empty map; bad JSON is logged, the job's extra parameters are not set,
	 * and false is returned.
	 */
	protected boolean applyCustomJobParams(RunpodRequest job) {
		boolean result = true;
		String paramJson = RemoteConfigHelper.getString(context, "generate_job_params", "{}");
		try {
			JSONObject json = new JSONObject(paramJson);
			LinkedHashMap<String, Object> extraParams = new LinkedHashMap<>();
			Iterator<String> keys = json.keys();
			while(keys.hasNext()) {
				String key = keys.next();
				extraParams.put(key, json.get(key));
			}
			job.setExtraParams(extraParams);
		} catch(Exception e) {
			Logger.warn("InpaintingGenerateTask", "Failed to parse job custom params json", e);
			result = false;
		}
		return result;
	}
}
