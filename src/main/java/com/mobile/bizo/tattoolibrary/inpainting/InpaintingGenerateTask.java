/*
 * Runs a remote image-generation job as a background task, or resumes one whose job id or result
 * list was saved in the "generatePreferences" store. doInBackground runs on a worker thread and
 * starts asynchronous steps: fetching the API key from Firestore, using up an unlock or checking
 * the pro quota, translating the prompt, building the request, starting the job, reading queue
 * health and polling the job. Their callbacks complete AsyncResult holders while the worker thread
 * sleeps in 100 ms loops that publish progress ticks. Three ProgressTimers add up to the shown
 * progress. The static currentTask marks the live task, so older instances stop at throwIfStopped.
 */
package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.work.BackoffPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Source;
import com.mobile.bizo.common.Analytics;
import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.BaseApplication;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.common.RemoteConfigHelper;
import com.mobile.bizo.common.SntpClient;
import com.mobile.bizo.tattoolibrary.AppConstants;
import com.mobile.bizo.tattoolibrary.BlogPicturesManager;
import com.mobile.bizo.tattoolibrary.ImageSource;
import com.mobile.bizo.tattoolibrary.LibraryItem;
import com.mobile.bizo.tattoolibrary.PhotoItem;
import com.mobile.bizo.tattoolibrary.PicturesManager;
import com.mobile.bizo.tattoolibrary.R;
import com.mobile.bizo.tattoolibrary.SaveImageTask;
import com.mobile.bizo.tattoolibrary.ScaledBitmapPair;
import com.mobile.bizo.tattoolibrary.TaskInfo;
import com.mobile.bizo.tattoolibrary.TattooApp;
import com.mobile.bizo.tattoolibrary.TattooEditor;
import com.mobile.bizo.tattoolibrary.ThumbnailLoader;
import com.mobile.bizo.tattoolibrary.runpod.RunpodHealth;
import com.mobile.bizo.tattoolibrary.runpod.RunpodRequest;
import com.mobile.bizo.tattoolibrary.runpod.RunpodServerManager;
import com.mobile.bizo.tattoolibrary.runpod.RunpodStatus;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;

public class InpaintingGenerateTask extends SaveImageTask {
	public static final String PREFERENCES_NAME = "generatePreferences";

	/**
	 * Set in onPreExecute; throwIfStopped compares against it, so starting a newer task makes this
	 * one abort at its next check.
	 */
	public static InpaintingGenerateTask currentTask;

	/**
	 * Progress sources summed in onProgressUpdate: prepare gives up to 3000 units, queue 5000 and
	 * execute 2000, 10000 in all.
	 */
	protected ProgressTimer prepareTimer;
	protected ProgressTimer queueTimer;
	protected ProgressTimer executeTimer;

	/**
	 * Written by RunpodJobListener.accept from polling callbacks and read by the wait loop in
	 * doInBackground to switch from the queue phase to the execute phase.
	 */
	protected RunpodStatus.JobState jobStatus = RunpodStatus.JobState.UNKNOWN;

	protected String prompt;
	/**
	 * Not part of the positive prompt: doInBackground puts it in front of the negative prompt.
	 */
	protected String userPrompt;
	/**
	 * Passed to RunpodRequest next to resultCount, which comes from getResultsMaxCount.
	 */
	protected int imageCount;
	protected boolean finished;

	/**
	 * The last two superclass arguments are null here. The shared main-thread handler is created
	 * only once, by the first instance, and is reused by the API key fetch and by the run retry
	 * scheduling.
	 */
	public InpaintingGenerateTask(Context context, PhotoItem sourcePhotoItem, List<TattooEditor> tattooEditors, ScaledBitmapPair bitmaps, String prompt, String userPrompt, int imageCount) {
		super(context, sourcePhotoItem, tattooEditors, bitmaps, null, null);
		this.prompt = prompt;
		this.userPrompt = userPrompt;
		this.imageCount = imageCount;
		if(mainHandler == null) {
			mainHandler = new Handler(context.getApplicationContext().getMainLooper());
		}
	}

	/**
	 * Search order: the special "autoload_picture" name, then the category whose name equals the
	 * picture name, then all prepared categories, then blog pictures by id. For example, if the
	 * first category holds "rose" but with a path other than pathToCheck, the loop takes the first
	 * other category whose "rose" has a matching path.
	 */
	public static LibraryItem findPicture(TattooApp app, String name, String pathToCheck) {
		if("autoload_picture".equals(name)) {
			return PicturesManager.createAutoloadPicture(app);
		}

		// 1. Try to look in the group found by the picture name
		ImageSource source = !TextUtils.isEmpty(name) ? app.getPurchaseManager().getCategoryByName(name, false) : null;
		LibraryItem result = findPictureInGroup(app, name, source);
		// A first match is kept unless pathToCheck is given and differs from its path, ignoring
		// case.
		if(result == null || (pathToCheck != null && !pathToCheck.equalsIgnoreCase(result.getPath()))) {
			// 2. Try to look in all other groups
			List<ImageSource> sources = app.getPurchaseManager().getPreparedCategories(false);
			if(sources != null) {
				for (ImageSource s : sources) {
					LibraryItem candidate = findPictureInGroup(app, name, s);
					// Without a first match any found picture is taken, otherwise its path has to match too
					if(candidate != null && (result == null || pathToCheck == null || pathToCheck.equalsIgnoreCase(candidate.getPath()))) {
						result = candidate;
						break;
					}
				}
			}
		}

		// 3. Try to look in blog pictures
		if(result == null) {
			// Blog pictures are tried only when no category match exists at all, and the name is
			// used there as the picture id.
			BlogPicturesManager blogPics = app.getBlogPictures();
			if(blogPics != null) {
				return blogPics.getPictureById(name);
			}
		}

		return result;
	}

	/**
	 * Returns the first LibraryItem whose name equals the given one, ignoring case, and that
	 * isUsable for the context. Non-library thumbnails, a null source or null items give null.
	 */
	public static LibraryItem findPictureInGroup(Context context, String name, ImageSource source) {
		List<ThumbnailLoader> items = source != null ? source.getItems() : null;
		if(items != null) {
			for (ThumbnailLoader t : items) {
				if(t instanceof LibraryItem) {
					LibraryItem result = (LibraryItem) t;
					if(result.getName().equalsIgnoreCase(name) && result.isUsable(context)) {
						return result;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Keys in the shared preferences that persist a job between tasks, so a restarted task can
	 * resume polling or show saved results.
	 */
	protected static final String RUNNING_JOB_ID_KEY = "runningJobId";
	protected static final String RUNNING_JOB_IS_CHEAP_KEY = "runningJobIsCheap";
	protected static final String LAST_JOB_ID_KEY = "lastJobId";

	protected static final String RUNNING_JOB_RESULT_URIS_KEY = "runningJobResultUris";
	protected static final String RUNNING_JOB_RESULT_NSFW_KEY = "runningJobResultNSFW";
	/**
	 * Joins stored URIs and NSFW labels into single strings. Element i of one list matches element
	 * i of the other.
	 */
	protected static final String RESULT_SEPARATOR = ";;;";

	public static String getLastJobId(Context context) {
		SharedPreferences prefs = getPreferences(context);
		return prefs.getString(LAST_JOB_ID_KEY, null);
	}

	public static File getLastJobInputFile(Context context) {
		// Written by prepareJob with the request JSON, and deleted there if writing fails.
		return new File(context.getFilesDir(), "lastJobInput.json");
	}

	protected static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Pro users get getProResultsMaxCount. Everyone else gets the app's free count.
	 */
	public static int getResultsMaxCount(Context context) {
		TattooApp app = (TattooApp) context.getApplicationContext();
		if(AppConstants.isPro(context)) {
			return getProResultsMaxCount(app);
		} else {
			return app.getFreeResultsCount();
		}
	}

	/**
	 * Priority chain: a positive value from GeneratePrefs, then a positive remote config
	 * "results_max_count_pro", then the app's pro count, which is returned as is even if it is not
	 * positive.
	 */
	public static int getProResultsMaxCount(TattooApp app) {
		int result = GeneratePrefs.getResultCWPB(app);
		if(result > 0) {
			return result;
		}

		result = RemoteConfigHelper.getLong(app, "results_max_count_pro", -1L).intValue();
		if(result > 0) {
			return result;
		}

		result = app.getProResultsCount();
		return result;
	}

	public static File getResultsDirectory(Context context) {
		// mkdirs runs on every call, so callers can write into the directory right away.
		File result = new File(context.getFilesDir(), "generateResults");
		result.mkdirs();
		return result;
	}

	public static String getRunningJobId(Context context) {
		SharedPreferences prefs = getPreferences(context);
		return prefs.getString(RUNNING_JOB_ID_KEY, null);
	}

	/**
	 * Rebuilds the lists written by setRunningJobResults. A missing key reads as "", which splits
	 * into one empty token that is skipped, giving an empty ResultSet. A URI with no matching NSFW
	 * token gets "neutral".
	 */
	public static ResultSet getRunningJobResults(Context context) {
		List<Uri> uris = new ArrayList<Uri>();
		List<String> nsfwFlags = new ArrayList<String>();
		String urisStr = getPreferences(context).getString(RUNNING_JOB_RESULT_URIS_KEY, "");
		String nsfwFlagsStr = getPreferences(context).getString(RUNNING_JOB_RESULT_NSFW_KEY, "");

		String[] urisTokens = urisStr.split(RESULT_SEPARATOR);
		String[] nsfwFlagsTokens = nsfwFlagsStr.split(RESULT_SEPARATOR);

		if(urisTokens != null) {
			for(int i = 0; i < urisTokens.length; i++) {
				String uri = urisTokens[i];
				if(!TextUtils.isEmpty(uri)) {
					uris.add(Uri.parse(uri));
					String nsfwFlag = nsfwFlagsTokens != null && i < nsfwFlagsTokens.length ? nsfwFlagsTokens[i] : null;
					if(nsfwFlag == null) {
						nsfwFlag = "neutral";
					}
					nsfwFlags.add(nsfwFlag);
				}
			}
		}

		ResultSet result = new ResultSet(uris, nsfwFlags);
		return result;
	}

	// Key used to decode the api key read from Firestore
	protected static final String EULA_TEXT = "YOUR_API_KEY_DECODING_KEY";

	/**
	 * Completes outResult on the main thread through FirestoreKeyListener, with DEFAULT_RETRIES
	 * retries on failure.
	 */
	public static void fetchApiKey(Context context, AsyncResult<String> outResult, Handler handler) {
		fetchApiKeyWithRetries(context, outResult, handler, DEFAULT_RETRIES);
	}

	protected static final int DEFAULT_RETRIES = 2;

	public static void fetchApiKeyWithRetries(Context context, AsyncResult<String> outResult, Handler handler, int retries) {
		// Source.SERVER skips the local cache, so a failure here means the server could not be
		// reached or refused the read.
		FirebaseFirestore.getInstance().collection("runpod").document("prod").get(Source.SERVER).addOnCompleteListener(new FirestoreKeyListener(outResult, context, retries, handler));
	}

	/**
	 * Set by runJobWithRetries. It selects the endpoint variants in checkHealth and
	 * RunpodJobRunnable, and halves the health-based queue estimate.
	 */
	public static boolean isRunningJobCheap(Context context) {
		SharedPreferences prefs = getPreferences(context);
		return prefs.getBoolean(RUNNING_JOB_IS_CHEAP_KEY, false);
	}

	/**
	 * Saved files are named by how many have succeeded so far, so they stay numbered from 0
	 * without gaps. For example, if image 1 fails, image 2 is written as "1.webp". URIs and NSFW
	 * flags are added only for saved images, so both lists stay aligned.
	 */
	public static ResultSet saveRunpodResults(Context context, RunpodStatus status) {
		List<Uri> uris = new ArrayList<Uri>();
		List<String> nsfwFlags = new ArrayList<String>();
		File resultsDir = getResultsDirectory(context);
		for(int i = 0; i < status.getImageCount(); i++) {
			File output = new File(resultsDir, uris.size() + ".webp");
			boolean saved = status.saveImage(i, output);
			if(saved) {
				uris.add(Uri.fromFile(output));
				nsfwFlags.add(status.getNsfwFlag(i));
			}
		}

		ResultSet result = new ResultSet(uris, nsfwFlags);

		Set<String> uniqueNsfwFlags = new HashSet<String>(nsfwFlags);
		// Recorded only when at least one image was saved and every saved image has the "hard"
		// flag. An empty result gives an empty set and is skipped.
		if(uniqueNsfwFlags.size() == 1 && uniqueNsfwFlags.contains("hard")) {
			((TattooApp) context.getApplicationContext()).getInpaintingSettings().recordGeneration(result);
		}

		return result;
	}

	protected static void recordEvent(Context context, String id) {
		((BaseApplication) context.getApplicationContext()).logEvent(id);
	}

	public static void setLastJobId(Context context, String id) {
		SharedPreferences prefs = getPreferences(context);
		prefs.edit().putString(LAST_JOB_ID_KEY, id).apply();
	}

	public static void setRunningJobId(Context context, String id) {
		SharedPreferences prefs = getPreferences(context);
		prefs.edit().putString(RUNNING_JOB_ID_KEY, id).apply();
	}

	public static void setRunningJobIsCheap(Context context, boolean isCheap) {
		SharedPreferences prefs = getPreferences(context);
		prefs.edit().putBoolean(RUNNING_JOB_IS_CHEAP_KEY, isCheap).apply();
	}

	/**
	 * A null or empty result stores null under both keys, which SharedPreferences treats as
	 * removing them. getRunningJobResults then returns an empty set. Example: URIs a and b become
	 * "a;;;b", because the trailing separator is cut off.
	 */
	public static void setRunningJobResults(Context context, ResultSet results) {
		String uris = null;
		String nsfwFlags = null;

		if(results != null && results.uris != null && !results.uris.isEmpty()) {
			StringBuilder uriBuilder = new StringBuilder();
			for (Uri uri : results.uris) {
				uriBuilder.append(uri.toString());
				uriBuilder.append(RESULT_SEPARATOR);
			}
			uriBuilder.delete(uriBuilder.length() - RESULT_SEPARATOR.length(), uriBuilder.length());
			uris = uriBuilder.toString();

			StringBuilder nsfwBuilder = new StringBuilder();
			for (String nsfwFlag : results.nsfwLabels) {
				nsfwBuilder.append(nsfwFlag);
				nsfwBuilder.append(RESULT_SEPARATOR);
			}
			nsfwBuilder.delete(nsfwBuilder.length() - RESULT_SEPARATOR.length(), nsfwBuilder.length());
			nsfwFlags = nsfwBuilder.toString();
		}
		SharedPreferences prefs = getPreferences(context);
		prefs.edit().putString(RUNNING_JOB_RESULT_URIS_KEY, uris).putString(RUNNING_JOB_RESULT_NSFW_KEY, nsfwFlags).apply();
	}

	/**
	 * Ends the performance trace that onPreExecute starts.
	 */
	@Override
	protected void onPostExecute(Void aVoid) {
		super.onPostExecute(aVoid);
		TattooApp.sharedTracker.stopTrace("InpaintingGenerateTask_working");
	}

	/**
	 * Resumes a job if a running job id or saved results exist, otherwise starts a new one. All
	 * waits poll AsyncResult every 100 ms, because the callbacks complete on the main thread, so
	 * this must not run there. Any Throwable becomes the failed taskInfo, and finished is set in
	 * every case.
	 */
	@Override
	protected Void doInBackground(Void... params) {
		Analytics analytics = getAppContext().getLogger();
		try {
			if(analytics != null) {
				analytics.log("InpaintingGenerateTask starting");
			}

			prepareTimer = new ProgressTimer(PREPARE_DURATION_SEC * 1000, PREPARE_DURATION_SEC * 250);
			setProgressMessage(context.getString(R.string.generatetask_prepare));

			ResultSet resultSet = getRunningJobResults(context);
			String jobId = getRunningJobId(context);
			// Prepare is marked complete at once when resuming, since no new job has to be
			// prepared.
			if(!TextUtils.isEmpty(jobId) || !resultSet.uris.isEmpty()) {
				prepareTimer.setActive(true);
			}

			// With saved results the whole network flow is skipped and the task goes straight to
			// the ready step.
			if(resultSet.uris.isEmpty()) {
				AsyncResult<String> apiKey = new AsyncResult<String>();
				// Started early so the key can arrive while the quota, translation and preparation
				// steps run. Both branches wait for it later.
				fetchApiKey(context, apiKey, mainHandler);

				if(!TextUtils.isEmpty(jobId)) {
					// If there was already running job, then just wait for fetching api key
					while (!apiKey.isDone()) {
						publishProgressTick();
						Thread.sleep(100L);
					}
				} else {
					// Otherwise a new job is started, using up a freebie, ad or share unlock or checking the pro limit first
					boolean hasAd = GeneratePrefs.isGenerateAdUnlocked(context);
					boolean hasShare = GeneratePrefs.isGenerateShareUnlocked(context);
					boolean hasFreebie = InpaintingFreebieManager.getFreebieValue(context) >= 1;
					boolean isPro = AppConstants.isPro(context);

					// Only one source is used per job, in the order freebie, ad unlock, share
					// unlock, then the pro quota check. It is used up before the job is prepared
					// or run.
					if(hasFreebie) {
						InpaintingFreebieManager.addFreebie(context, -1);
					} else if(hasAd) {
						GeneratePrefs.setGenerateAdUnlocked(context, false);
					} else if(hasShare) {
						GeneratePrefs.setGenerateShareUnlocked(context, false);

						GeneratePrefs.incrementShareGeneratesDoneCount(context);
					} else if(isPro) {
						// Pro limit check
						AsyncResult<Boolean> result = new AsyncResult<Boolean>();
						// Runs synchronously on this thread, since checkProLimit waits for its own
						// asynchronous steps. The loop below just confirms that it is done.
						checkProLimit(result);

						while(!result.isDone()) {
							publishProgressTick();
							Thread.sleep(100L);
						}

						if(!result.isSuccess()) {
							// A quota that could not be checked fails the task. A quota that was
							// checked and found full raises the limit-reached exception instead.
							throw result.exception;
						} else if(!result.value) {
							throw new SaveProGenerationsLimitReachedException("Limit reached!");
						}

						throwIfStopped();
					}

					// Formatting and translating prompts
					AsyncResult<String> translationResult = new AsyncResult<String>();
					if(!TextUtils.isEmpty(prompt)) {
						translatePrompt(prompt, translationResult);
					} else {
						// Skipping translation if prompt is empty
						translationResult.setValue("");
					}

					while(!translationResult.isDone()) {
						publishProgressTick();
						Thread.sleep(100L);
					}

					// A failed translation is only reported. The job still runs with the
					// untranslated prompt, as chosen below.
					if(!translationResult.isSuccess()) {
						reportPromptError(translationResult.exception, prompt);
					}

					Logger.info("test", "translation src=" + prompt + ", output=" + translationResult.value);

					throwIfStopped();

					// Prepare job
					int resultCount = getResultsMaxCount(context);
					// Example: userPrompt "red" gives "red, skin only, empty, ...". An empty
					// userPrompt leaves the fixed negative prompt alone.
					String finalNegPrompt = (!TextUtils.isEmpty(userPrompt) ? userPrompt + ", " : "") + getNegativePrompt();
					String finalPrompt = getPromptPrefix() + (translationResult.isSuccess() ? translationResult.value : prompt);
					Logger.info("test", "job prompt=" + finalPrompt + ", orgPrompt=" + prompt + ", negativePrompt=" + finalNegPrompt);
					AsyncResult<RunpodRequest> prepareJobResult = prepareJobAsync(finalPrompt, finalNegPrompt, resultCount);
					while(!prepareJobResult.isDone()) {
						publishProgressTick();
						Thread.sleep(100L);
					}

					if(!prepareJobResult.isSuccess()) {
						throw prepareJobResult.exception;
					}

					// The run below needs the key. An empty key is still allowed, because
					// runJobWithRetries then sends the job through the script path.
					while(!apiKey.isDone()) {
						publishProgressTick();
						Thread.sleep(100L);
					}

					throwIfStopped();

					RunpodRequest request = prepareJobResult.value;

					// Actually running job
					AsyncResult<RunpodStatus> runResult = new AsyncResult<RunpodStatus>();
					runJob(apiKey.value, request, runResult);
					while(!runResult.isDone()) {
						publishProgressTick();
						Thread.sleep(100L);
					}
					if(!runResult.isSuccess()) {
						throw runResult.exception;
					}
					// Frees the JSON prepared for sending once the job is accepted; only its id is
					// kept.
					request.clearJson();
					jobId = runResult.value.id;
				}

				// Checking health for queue time remaining info
				AsyncResult<Integer> healthResult = new AsyncResult<Integer>();
				// Without a key, the health call is skipped and the queue estimate falls back to
				// 30 seconds below.
				if(!TextUtils.isEmpty(apiKey.value)) {
					checkHealth(apiKey.value, healthResult);

					while (!healthResult.isDone()) {
						publishProgressTick();
						Thread.sleep(100L);
					}
				} else {
					healthResult.setError(new RuntimeException("Api key is null"));
				}

				throwIfStopped();

				// Checking job (or waiting for job to finish)
				int queueTimeSec = adjustDuration(healthResult.isSuccess() ? healthResult.value : 30);
				queueTimer = new ProgressTimer(queueTimeSec * 1000, 5000);
				// Fills the prepare part of the bar before queueing starts.
				prepareTimer.setActive(true);
				setProgressMessage(context.getString(R.string.generatetask_queue));
				AsyncResult<RunpodStatus> completeResult = new AsyncResult<RunpodStatus>();
				pollJob(apiKey.value, jobId, completeResult);
				while(!completeResult.isDone()) {
					// jobStatus is updated by the polling callbacks. The first IN_PROGRESS marks
					// the queue as complete and starts the execute timer only once, since later
					// passes see it as non-null.
					if(jobStatus == RunpodStatus.JobState.IN_PROGRESS) {
						queueTimer.setActive(true);
						if(executeTimer == null) {
							setProgressMessage(context.getString(R.string.generatetask_execute));
							executeTimer = new ProgressTimer(RUN_DURATION_SEC * 1000, 2000);
						}
					}
					publishProgressTick();
					Thread.sleep(100L);
				}

				throwIfStopped();

				// After polling ends, the queue and execute parts are filled even if the job
				// failed or no IN_PROGRESS state was ever seen.
				queueTimer.setActive(true);
				if(executeTimer != null) {
					executeTimer.setActive(true);
				}
				if(!completeResult.isSuccess()) {
					throw completeResult.exception;
				}

				// Saving results
				RunpodStatus job = completeResult.value;
				resultSet = saveRunpodResults(context, job);
			}
			// On the resume-with-results path no timers were created, so completed ones are used
			// to fill the bar.
			if(queueTimer == null) {
				queueTimer = ProgressTimer.createCompletedTimer(5000);
			}
			if(executeTimer == null) {
				executeTimer = ProgressTimer.createCompletedTimer(2000);
			}
			setProgressMessage(context.getString(R.string.generatetask_ready));
			Thread.sleep(1000L); // Show ready for while
            // Covers both a job that saved no image and saved results that parse to nothing.
            if (resultSet.uris.isEmpty()) {
                throw new SaveSaveResultsException("Failed to generate images");
            }
            taskInfo = new TaskInfo(true, true, null);
            taskInfo.setResult(resultSet);

		} catch (Throwable e) {
			taskInfo = onSaveFailed(e, null);
		} finally {
            finished = true;
        }
		if(analytics != null) {
			analytics.log("InpaintingGenerateTask finished");
		}
		return null;
	}

	/**
	 * Reads the user's pro generation document, gets network time with a 15 s limit (150 ticks of
	 * 100 ms) and falls back to the device clock. It then compares generations used against the
	 * app's limit and increments the count when under it. A failure other than interruption uses
	 * the fallback manager if one exists. Any result that is not a success is reported with the
	 * user id.
	 */
	protected void checkProLimit(AsyncResult<Boolean> outResult) {
		TattooApp app = getAppContext();
		ProSubscriptionRepository proPlanUtils = app.getInpaintingHelper();
		try {
			AsyncResult<DocumentSnapshot> docResult = new AsyncResult<>();
			proPlanUtils.fetchProGenerations(docResult);
			while (!docResult.isDone()) {
				publishProgressTick();
				Thread.sleep(100L);
			}

			if(!docResult.isSuccess()) {
				// Thrown inside the try so the generic catch below hands it on to the fallback
				// path.
				throw docResult.exception;
			}

			// If firestore was a success, then check time
			AsyncResult<Long> timeResult = new AsyncResult<Long>();
			SntpClient.fetchTime(new SntpClient.TimeCallback() {
				@Override
				public void onTimeResult(Long result, Exception e) {
					if(result != null && result > 0) {
						timeResult.setValue(result);
					} else {
						timeResult.setError(e != null ? e : new RuntimeException("NTP Time obtaining failed with unknown exc"));
					}
				}
			});
			int timeoutTicks = 0;
			while (!timeResult.isDone() && timeoutTicks < 150) {
				publishProgressTick();
				Thread.sleep(100L);
				timeoutTicks++;
			}

			long curTime;
			if(timeResult.isDone() && timeResult.isSuccess()) {
				curTime = timeResult.value;
			} else {
				curTime = System.currentTimeMillis();
			}

			// Counting uses the network time when available, so a changed device clock affects it
			// only when the time fetch fails.
			long used = proPlanUtils.getGenerationsUsed(docResult.value, curTime);
			Logger.info("test", "gens used=" + used);

			// Reaching the limit exactly counts as full. With a limit of 10, used = 10 gives
			// false.
			if(used >= app.getGenerationLimit(null, null)) {
				outResult.setValue(false);
				return;
			}

			// If limit was not reached yet, then increase it
			proPlanUtils.incrementGenerationsUsed(docResult.value, curTime);
			outResult.setValue(true);
		} catch (InterruptedException e) {
			outResult.setError(e);
		} catch (Exception e) {
			if(app.getInpaintingFallbackManager() != null) {
				checkProLimitFallback(outResult);
			} else {
				outResult.setError(e);
			}
		}

		if(!outResult.isSuccess()) {
			Map<String, String> args = new HashMap<String, String>();
			args.put("purchaseId", ProSubscriptionRepository.getUserId(context));
			getAppContext().reportError(new SaveProLimitCheckException(outResult.getException()), args);
		}
	}

	/**
	 * Same flow as checkProLimit, using the fallback manager's document. Failures are put into
	 * outResult rather than thrown, and the increment is awaited so its failure also fails the
	 * check.
	 */
	protected void checkProLimitFallback(AsyncResult<Boolean> outResult) {
		TattooApp app = getAppContext();
		InpaintingFirestoreFallbackManager helper = app.getInpaintingFallbackManager();
		try {
			AsyncResult<InpaintingFirestoreFallbackManager.ProDocument> docResult = new AsyncResult<>();
			helper.fetchProDocument(docResult);
			while (!docResult.isDone()) {
				publishProgressTick();
				Thread.sleep(100L);
			}

			if(!docResult.isSuccess()) {
				outResult.setError(docResult.exception);
				return;
			}

			// If firestore was a success, then check time
			AsyncResult<Long> timeResult = new AsyncResult<Long>();
			SntpClient.fetchTime(new SntpClient.TimeCallback() {
				@Override
				public void onTimeResult(Long result, Exception e) {
					if(result != null && result > 0) {
						timeResult.setValue(result);
					} else {
						timeResult.setError(e != null ? e : new RuntimeException("NTP Time obtaining failed with unknown exc"));
					}
				}
			});
			int timeoutTicks = 0;
			while (!timeResult.isDone() && timeoutTicks < 150) {
				publishProgressTick();
				Thread.sleep(100L);
				timeoutTicks++;
			}

			long curTime;
			if(timeResult.isDone() && timeResult.isSuccess()) {
				curTime = timeResult.value;
			} else {
				curTime = System.currentTimeMillis();
			}

			long used = helper.getGenerationCount(docResult.value, curTime);
			Logger.info("test", "gens used=" + used);

			if(used >= app.getGenerationLimit(null, null)) {
				outResult.setValue(false);
				return;
			}

			// If limit was not reached yet, then increase it
			AsyncResult<Boolean> incResult = new AsyncResult<Boolean>();
			helper.incrementGenerationCount(docResult.value, curTime, incResult);
			while (!incResult.isDone()) {
				publishProgressTick();
				Thread.sleep(100L);
			}
			if(!incResult.isSuccess()) {
				outResult.setError(incResult.exception);
				return;
			}
			outResult.setValue(true);
		} catch (InterruptedException e) {
			outResult.setError(e);
		}
	}

	/**
	 * Override duration (in seconds) for checking health queue. Default implementation keeps duration unchanged.
	 */
	protected int adjustDuration(int durationSeconds) {
		return durationSeconds;
	}

	protected void cancelStatusCheckWork() {
		WorkManager.getInstance(context).cancelUniqueWork(STATUS_CHECK_WORK_NAME);
	}

	protected static final String STATUS_CHECK_WORK_NAME = "statusCheckWorker";

	/**
	 * Chooses the endpoint health call for cheap jobs and the general one otherwise, and turns
	 * worker load into an expected queue time in seconds.
	 */
	protected void checkHealth(String apiKey, AsyncResult<Integer> outResult) {
		TattooApp app = getAppContext();
		final boolean isCheap = isRunningJobCheap(context);
		RunpodServerManager.Callback2<RunpodHealth> callback = new RunpodServerManager.Callback2<RunpodHealth>() {
			@Override
			public void onSuccess(RunpodHealth health) {
				Logger.info("test", "runpod checkHealth ok, health:" + health);
				// Example: 7 jobs on 2 workers gives ceil(3.5) = 4, then clamped to 1..30, then 15
				// × 4 = 60 s, or 30 s for a cheap job. Zero jobs or workers count as 1.
				int pending = (int) Math.ceil(Math.max(1.0F, health.getJobCount()) / Math.max(1, health.getWorkerCount(true)));
				pending = androidx.core.math.MathUtils.clamp(pending, 1, 30);
				int secs = RUN_DURATION_SEC * pending  / (isCheap ? 2 : 1);

				outResult.setValue(secs);
			}

			@Override
			public void onFailure(Exception exception) {
				outResult.setError(new SaveRunJobException("Runpod checkHealth failed", exception));
				Logger.warn("test", "runpod checkHealth failed", exception);
			}
		};
		if(isCheap) {
			app.getRunpodServerManager().getEndpointHealth(apiKey, callback);
		} else {
			app.getRunpodServerManager().getHealth(apiKey, callback);
		}
	}

	protected void pollJob(String apiKey, String jobId, AsyncResult<RunpodStatus> outResult) {
		pollJobWithRetries(apiKey, jobId, outResult, DEFAULT_RETRIES);
	}

	protected static final int RETRY_DELAY_SEC = 5;

	/**
	 * Polling starts from the main looper, so RunpodServerManager is always called on the main
	 * thread whatever thread asks for the poll.
	 */
	protected void pollJobWithRetries(String apiKey, String jobId, AsyncResult<RunpodStatus> outResult, int retries) {
		TattooApp app = getAppContext();
		Handler handler = new Handler(app.getMainLooper());
		handler.post(new RunpodJobRunnable(this, outResult, retries, handler, apiKey, jobId, app));
	}

	protected void runJob(String apiKey, RunpodRequest request, AsyncResult<RunpodStatus> outResult) {
		runJobWithRetries(apiKey, request, outResult, DEFAULT_RETRIES);
	}

	/**
	 * Chooses the route by retry count. With a key, the first try (DEFAULT_RETRIES) goes to the
	 * endpoint and is marked cheap, and tries at zero or below go to the API. Middle tries, and
	 * every try without a key, go through the script. The cheap flag is saved before sending, so a
	 * resumed task polls the matching route.
	 */
	protected void runJobWithRetries(String apiKey, RunpodRequest request, AsyncResult<RunpodStatus> outResult, int retries) {
		TattooApp app = getAppContext();
		RunpodRunListener listener = new RunpodRunListener(this, outResult, retries, apiKey, request);
		boolean noApiKey = TextUtils.isEmpty(apiKey);
		// With an api key the first try goes to the cheap endpoint and the last ones to the api, all others go through the script
		if(retries == DEFAULT_RETRIES && !noApiKey) {
			setRunningJobIsCheap(context, true);
			app.getRunpodServerManager().runOnEndpoint(apiKey, request, listener);
			return;
		}
		if(retries <= 0 && !noApiKey) {
			setRunningJobIsCheap(context, false);
			app.getRunpodServerManager().runOnApi(apiKey, request, listener);
			return;
		}
		setRunningJobIsCheap(context, false);
		app.getRunpodServerManager().runJob(request, listener);
	}

	protected String getNegativePrompt() {
		return "skin only, empty, no tattoo, ugly, tiling, duplicate, poorly drawn hands, poorly drawn feet, poorly drawn face, out of frame, extra limbs, disfigured, deformed, body out of frame, bad anatomy, watermark, signature, cut off, low contrast, underexposed, overexposed, bad art, beginner, amateur, distorted face, white, white color, white background";
	}

	protected String getPromptPrefix() {
		return "tattoo, ";
	}

	protected TattooApp getAppContext() {
		return (TattooApp) context.getApplicationContext();
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * Prepare runs for 12000 ms into 3000 units. Run duration serves both as the execute timer
	 * length and as the estimated time per pending job in checkHealth.
	 */
	protected static final int PREPARE_DURATION_SEC = 12;
	protected static final int RUN_DURATION_SEC = 15;

	public static class SaveTaskStoppedException extends Exception {
		private static final long serialVersionUID = 1L;

		public SaveTaskStoppedException(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * Turns elapsed time into progress units. "Active" means finished: an active timer reports its
	 * full maxUnits at once, whatever time has passed.
	 */
	protected static class ProgressTimer {
		protected long startTime = System.currentTimeMillis();
		protected long durationMs;
		protected int maxUnits;
		protected boolean active;

		public ProgressTimer(long durationMs, int maxUnits) {
			this.durationMs = durationMs;
			this.maxUnits = maxUnits;
		}

		public static ProgressTimer createCompletedTimer(int maxUnits) {
			// A 1 ms duration with active already set, so it reports maxUnits immediately.
			ProgressTimer result = new ProgressTimer(1, maxUnits);
			result.setActive(true);
			return result;
		}

		/**
		 * Continuing the example in the comment below, 0.5 × 3000 gives 1500 units. After 12 s or
		 * more the fraction is clamped to 1, so the timer holds at 3000.
		 */
		public int getProgress() {
			if (active) {
				return maxUnits;
			} else {
				// For example, with 12000 ms and 3000 units, 6 s elapsed gives a fraction of 0.5
				// before the MathUtils.clamp call.
				return (int) (maxUnits * androidx.core.math.MathUtils.clamp((System.currentTimeMillis() - startTime) * 1f / durationMs, 0f, 1f));
			}
		}

		public void setActive(boolean active) {
			this.active = active;
		}
	}

	protected static Handler mainHandler;

	/**
	 * A one-shot holder completed by callbacks on other threads and polled by the worker thread.
	 * done is set last, and because AtomicBoolean writes and reads have volatile semantics, a
	 * reader that sees isDone true also sees value and exception. isSuccess is only meaningful
	 * after isDone, since it reports true while nothing is set yet.
	 */
	public static class AsyncResult<T> {
		T value;
		Exception exception;
		AtomicBoolean done = new AtomicBoolean(false);

		public Exception getException() {
			return exception;
		}

		public T getValue() {
			return value;
		}

		public boolean isDone() {
			return done.get();
		}

		public boolean isSuccess() {
			return exception == null;
		}

		public void setError(Exception exception) {
			this.exception = exception;
			this.value = null;
			done.set(true);
		}

		public void setValue(T value) {
			this.value = value;
			this.exception = null;
			done.set(true);
		}
	}

	protected static class FirestoreKeyListener implements OnCompleteListener<DocumentSnapshot> {

		final AsyncResult<String> outResult;
		final Context context;
		final int retries;
		final Handler handler;

		public FirestoreKeyListener(AsyncResult<String> outResult, Context context, int retries, Handler handler) {
			this.outResult = outResult;
			this.context = context;
			this.retries = retries;
			this.handler = handler;
		}

		@Override
		public void onComplete(Task<DocumentSnapshot> task) {
			if(task.isSuccessful()) {
				String key = AppUtils.xorDecode(task.getResult().getString("ak"), EULA_TEXT);
				outResult.setValue(key);
				recordEvent(context, "ak_success_firestore" + retries);
			} else {
				recordEvent(context, "ak_fail_firestore" + retries);
				if (retries == 0) {
					InpaintingGenerateTask.SaveApiKeyException ex = new InpaintingGenerateTask.SaveApiKeyException(task.getException());
					outResult.setError(ex);
					Logger.warn("test", "firestore failed", ex);
				} else {
					handler.postDelayed(new FirestoreKeyRetryRunnable(this), RETRY_DELAY_SEC * 1000);
				}
			}
		}
	}

	protected static class RunpodJobRunnable implements Runnable {
		final AsyncResult<RunpodStatus> result;
		final int retries;
		final Handler handler;
		final String apiKey;
		final String jobId;
		final TattooApp app;
		final InpaintingGenerateTask task;

		protected RunpodJobRunnable(InpaintingGenerateTask task, AsyncResult<RunpodStatus> result, int retries, Handler handler, String apiKey, String jobId, TattooApp app) {
			this.task = task;
			this.result = result;
			this.retries = retries;
			this.handler = handler;
			this.apiKey = apiKey;
			this.jobId = jobId;
			this.app = app;
		}

		@Override
		public void run() {
			RunpodServerManager.FilterCallback<RunpodStatus, RunpodStatus> onFinished = new RunpodJobListener(this);

			// Cheap jobs are checked at the endpoint, others through the script while retries remain, then through the api
			if(isRunningJobCheap(task.context)) {
				app.getRunpodServerManager().waitForEndpointJob(apiKey, jobId, onFinished);
			} else if(retries > 0 || TextUtils.isEmpty(apiKey)) {
				app.getRunpodServerManager().waitForJobViaScript(jobId, onFinished);
			} else {
				app.getRunpodServerManager().waitForJob(apiKey, jobId, onFinished);
			}
		}
	}

	protected static class RunpodJobListener implements RunpodServerManager.FilterCallback<RunpodStatus, RunpodStatus> {

		final RunpodJobRunnable runnable;

		public RunpodJobListener(RunpodJobRunnable runnable) {
			this.runnable = runnable;
		}

		@Override
		public boolean accept(RunpodStatus runpodStatus) {
			Logger.info("test", "Generate task onCheckDone, status=" + runpodStatus.status);
			try {
				runnable.task.throwIfStopped();

				// Schedule a background status check
				runnable.task.scheduleStatusCheck(60);
				runnable.task.jobStatus = runpodStatus.getState();
				return true;
			} catch (SaveTaskStoppedException e) {
				runnable.result.setError(e);
				return false;
			}
		}

		@Override
		public void onSuccess(RunpodStatus result) {
			Logger.info("test", "runpod job finished, status=" + result);
			runnable.result.setValue(result);
			setRunningJobId(runnable.task.context, null);
			runnable.task.cancelStatusCheckWork();
		}

		@Override
		public void onFailure(Exception exception) {
			if(runnable.retries == 0) {
				Logger.error("test", "runpod job failed", exception);
				runnable.result.setError(new SaveRunJobException("Runpod job failed", exception));
				setRunningJobId(runnable.task.context, null);
				runnable.task.cancelStatusCheckWork();
			} else {
				runnable.handler.postDelayed(new RunpodJobRetryRunnable(this), RETRY_DELAY_SEC * 1000);
			}
		}
	}

	/**
	 * Carries the generated image URIs with NSFW labels at the same indexes. The superclass fields
	 * are set to null and zeros.
	 */
	public static class ResultSet extends SaveImageTask.SaveResult implements Parcelable {
		public final List<Uri> uris;
		public final List<String> nsfwLabels;

		public ResultSet() {
			this(new ArrayList<Uri>(), new ArrayList<String>());
		}

		public ResultSet(List<Uri> uris, List<String> nsfwLabels) {
			super(null, 0, 0, null);
			this.uris = uris;
			this.nsfwLabels = nsfwLabels;
		}

		/**
		 * Reads in the same order writeToParcel writes: superclass fields, URIs, then labels.
		 * Changing one order without the other breaks parceling.
		 */
		protected ResultSet(Parcel in) {
			super(in);
			uris = in.createTypedArrayList(Uri.CREATOR);
			nsfwLabels = in.createStringArrayList();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			super.writeToParcel(dest, flags);
			dest.writeTypedList(uris);
			dest.writeStringList(nsfwLabels);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		public static final Creator<ResultSet> CREATOR = new Creator<ResultSet>() {
			@Override
			public ResultSet createFromParcel(Parcel in) {
				return new ResultSet(in);
			}

			@Override
			public ResultSet[] newArray(int size) {
				return new ResultSet[size];
			}
		};
	}

	protected static class RunpodRunListener implements RunpodServerManager.Callback2<RunpodStatus> {

		final AsyncResult<RunpodStatus> result;
		final InpaintingGenerateTask task;
		final int retries;
		final String apiKey;
		final RunpodRequest request;

		public RunpodRunListener(InpaintingGenerateTask task, AsyncResult<RunpodStatus> result, int retries, String apiKey, RunpodRequest request) {
			this.task = task;
			this.result = result;
			this.retries = retries;
			this.apiKey = apiKey;
			this.request = request;
		}

		@Override
		public void onSuccess(RunpodStatus status) {
			Logger.info("test", "runpod run ok, status=" + status);
			setRunningJobId(task.context, status.id);
			setRunningJobResults(task.context, null);
			setLastJobId(task.context, status.id);

			result.setValue(status);
		}

		@Override
		public void onFailure(Exception exception) {
			// This check is for retries below zero, unlike the zero checks in the other listeners,
			// so a try at zero still posts a retry.
			if(retries < 0) {
				result.setError(new SaveRunJobException("Runpod run failed", exception));
				Logger.error("test", "runpod run failed", exception);
			} else {
				InpaintingGenerateTask.mainHandler.postDelayed(new RunpodRunRetryRunnable(this), RETRY_DELAY_SEC * 1000);
			}
		}
	}

	/**
	 * Builds an auto-to-English TextTranslator request whose callback completes result with the
	 * translation, or with the original exception on failure.
	 */
	protected void translateWithFallback(String prompt, AsyncResult<String> result, Exception exception) {
		TextTranslator request = new TextTranslator("auto", "en", prompt);
		request.setCallback(new TextTranslator.TranslationCallback() {
			@Override
			public void onFailure(String response) {
				result.setError(exception);
			}

			@Override
			public void onSuccess(String response) {
				result.setValue(response);
			}
		});
	}

	/**
	 * Detects the prompt language and translates it to English. Every failure, including a
	 * language that cannot be detected or a Translator throwing IllegalArgumentException for an
	 * unsupported language, goes through fail to translateWithFallback.
	 */
	protected void translatePrompt(final String prompt, final AsyncResult<String> result) {
		Translator.identifyLanguage(prompt, new Translator.Callback2<String>() {

			@Override
			public void onResult(String identifiedLang, Exception exception) {
				if(TextUtils.isEmpty(identifiedLang)) {
					Logger.warn("test", "translation MLKIT failed to identify language");

					fail(new SaveTranslateIdentifyException("Failed to identify language", new RuntimeException(prompt)));
					return;
				}
				String lang;
				// Locale.UK.getLanguage() is "en", so when English is detected the device language
				// is used as the source instead.
				if(identifiedLang.equalsIgnoreCase(Locale.UK.getLanguage())) {
					lang = Locale.getDefault().getLanguage();
				} else {
					lang = identifiedLang;
				}
				try {
					Logger.info("test", "translation MLKIT identified language: " + identifiedLang + ", chosen language=" + lang);
					final Translator t = new Translator(lang);
					t.translate(prompt, new Translator.Callback2<String>() {
						@Override
						public void onResult(String translated, Exception translateException) {
							if(translateException != null || TextUtils.isEmpty(translated)) {
								fail(new SaveTranslateException("Translation failed", new RuntimeException("Lang=" + lang + ", str=" + prompt)));
							} else {
								result.setValue(translated);
							}
							// Each Translator is closed after its single translation, on success
							// and on failure alike.
							t.close();
						}
					});
				} catch (IllegalArgumentException e) {
					fail(new SaveTranslateLangNotSupportedException("Lang not supported: " + lang));
				} catch (Exception e) {
					fail(new SaveTranslateException("Translator exception", e));
				}
			}

			public void fail(Exception exception) {
				translateWithFallback(prompt, result, exception);
			}
		});
	}

	protected void setProgressMessageWithInfo(String message, String info) {
		// The info text follows the message after a blank line, and publishing a tick refreshes
		// the shown message and progress.
		this.progressMessage = "\n" + message + "\n\n" + info;
		publishProgressTick();
	}

	protected void setProgressMessage(String message) {
		setProgressMessageWithInfo(message, context.getString(R.string.generatetask_info));
	}

	public static class SaveSaveResultsException extends Exception {
		private static final long serialVersionUID = 1L;

		public SaveSaveResultsException(String detailMessage) {
			super(detailMessage);
		}
	}

	public static class SaveProGenerationsLimitReachedException extends Exception {
		private static final long serialVersionUID = 1L;

		public SaveProGenerationsLimitReachedException(String detailMessage) {
			super(detailMessage);
		}
	}

	public static class SaveProLimitCheckException extends Exception {
		private static final long serialVersionUID = 1L;

		public SaveProLimitCheckException(Exception exception) {
			super(exception);
		}
	}

	public static class SaveRunJobException extends Exception {
		private static final long serialVersionUID = 1L;

		public SaveRunJobException(String detailMessage, Exception exception) {
			super(detailMessage, exception);
		}
	}


	public static class SavePrepareJobException extends Exception {
		private static final long serialVersionUID = 1L;

		public SavePrepareJobException(String detailMessage) {
			super(detailMessage);
		}
	}

	public static class SaveTranslateLangNotSupportedException extends SaveTranslateException {
		private static final long serialVersionUID = 1L;

		public SaveTranslateLangNotSupportedException(String detailMessage) {
			super(detailMessage, null);
		}
	}

	public static class SaveTranslateIdentifyException extends SaveTranslateException {
		private static final long serialVersionUID = 1L;

		public SaveTranslateIdentifyException(String detailMessage, Exception exception) {
			super(detailMessage, exception);
		}
	}

	public static class SaveTranslateException extends Exception {
		private static final long serialVersionUID = 1L;

		public SaveTranslateException(String detailMessage, Exception exception) {
			super(detailMessage, exception);
		}
	}

	public static class SaveApiKeyException extends Exception {
		private static final long serialVersionUID = 1L;

		public SaveApiKeyException(Exception exception) {
			super(exception);
		}
	}

	/**
	 * prepareJob builds bitmaps and JSON and writes a file, so it runs on its own thread while the
	 * caller polls the returned result.
	 */
	protected AsyncResult<RunpodRequest> prepareJobAsync(String prompt, String negativePrompt, int resultCount) {
		final AsyncResult<RunpodRequest> result = new AsyncResult<RunpodRequest>();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					RunpodRequest request = prepareJob(prompt, negativePrompt, resultCount);
					result.setValue(request);
				} catch (Exception e) {
					result.setError(e);
				}
			}
		}).start();
		return result;
	}

	protected void reportPromptError(Throwable e, String prompt) {
		Map<String, String> args = new HashMap<String, String>();
		args.put("prompt", prompt);
		((TattooApp) context.getApplicationContext()).reportError(e, args);
	}

	/**
	 * Builds an 8×8 blank image and mask, with step count and scheduler from remote config
	 * (defaults 25 and "UniPCMultistep"), fixed 512×512 size, guidance 7.5 and strength 0.5. The
	 * request JSON is also written to lastJobInput.json, and a failed write deletes the file so it
	 * is not left partly written.
	 */
	protected RunpodRequest prepareJob(String prompt, String negativePrompt, int resultCount) throws SavePrepareJobException, JSONException {
		Bitmap mask = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		int steps = RemoteConfigHelper.getLong(context, "inference_iterations", 25L).intValue();
		String scheduler = RemoteConfigHelper.getString(context, "inference_scheduler", "UniPCMultistep");
		float guidanceScale = 7.5f;
		float strength = 0.5f;
		int width = 512;
		int height = 512;
		RunpodRequest request = new RunpodRequest(image, mask, prompt, negativePrompt, width, height, resultCount, imageCount, guidanceScale, steps, strength, scheduler, false, 1);
		publishProgressTick();
		request.prepareJson(context);
		File inputFile = getLastJobInputFile(context);
		try (PrintWriter out = new PrintWriter(new FileWriter(inputFile))) {
			out.write(request.getJson().toString());
		} catch (Exception e) {
			Logger.warn("InpaintingGenerateTask", "Saving input json to file failed", e);
			inputFile.delete();
		}
		publishProgressTick();
		return request;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		progress = 0;
		if(prepareTimer != null) {
			progress += prepareTimer.getProgress();
		}
		if(queueTimer != null) {
			progress += queueTimer.getProgress();
		}
		if(executeTimer != null) {
			progress += executeTimer.getProgress();
		}
		super.onProgressUpdate(values);
	}

	protected void scheduleStatusCheck(int delaySeconds) {
		// Replaces any pending background status check with a new delayed one
		cancelStatusCheckWork();
		OneTimeWorkRequest.Builder workBuilder = new OneTimeWorkRequest.Builder(RunpodStatusCheckWorker.class);
		// The casts are needed because the builder methods return the generic builder type. The
		// initial delay, linear 10 s backoff and tag are set before build.
		OneTimeWorkRequest work = ((OneTimeWorkRequest.Builder) ((OneTimeWorkRequest.Builder) ((OneTimeWorkRequest.Builder) workBuilder.setInitialDelay(delaySeconds, TimeUnit.SECONDS))
				.setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS))
				.addTag(STATUS_CHECK_WORK_NAME))
				.build();

		// REPLACE keeps at most one pending status check under this name.
		WorkManager.getInstance(context).enqueueUniqueWork(STATUS_CHECK_WORK_NAME, ExistingWorkPolicy.REPLACE, work);
	}

	@Override
	protected String getSaveErrorMessage() {
		return context.getString(R.string.generate_error);
	}

	@Override
	protected void onPreExecute() {
		TattooApp.sharedTracker.startTrace("InpaintingGenerateTask_working");
		super.onPreExecute();
		currentTask = this;
		setProgressMessage(context.getString(R.string.generatetask_prepare));
	}

	protected void publishProgressTick() {
		// Each call makes onProgressUpdate recompute the timer sum on the UI thread.
		publishProgress((Void) null);
	}

	protected void throwIfStopped() throws SaveTaskStoppedException {
		if (currentTask != this) {
			throw new SaveTaskStoppedException("New task appeared, stopping this one");
		}
	}

	protected LibraryItem findPictureForPrompt(String name, String pathToCheck) {
		return findPicture(getAppContext(), name, pathToCheck);
	}
}
