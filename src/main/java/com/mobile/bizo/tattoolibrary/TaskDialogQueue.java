/*
 * Runs ImageLoadTask2 jobs one at a time behind a ProgressDialog and forwards each completion to a
 * listener. Every enqueue variant funnels into enqueueWithProgress, which appends a PendingTask
 * and calls startNextTask. The head entry stays in the pending list while its task runs, and
 * currentTask marks that a task is in flight. When the running task reports onLoaded, the dialog
 * is dismissed, the head entry is removed, its stored data goes to the listener and the next entry
 * starts. Each started task gets a new dialog built on the previous dialog's context.
 */
package com.mobile.bizo.tattoolibrary;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import java.util.LinkedList;

public class TaskDialogQueue implements LoadCallback {
	/**
	 * Upper bound of the progress bar; callers report progress in these units, so 5000 fills half
	 * of the horizontal bar.
	 */
	public static final int MAX_PROGRESS = 10000;
	
	/**
	 * Replaced for every started task; the constructor's initial dialog also supplies the Context
	 * used to build all later ones.
	 */
	private Dialog dialog;
	private LinkedList<PendingTask> pending = new LinkedList<PendingTask>();
	/**
	 * Set when a task starts and cleared in onLoaded; isBusy checks only this field.
	 */
	private ImageLoadTask2 currentTask;
	private LoadCallback listener;
	private Runnable cancelCallback;

	// Implementation

	private static class PendingTask {
		private ImageLoadTask2 task;
		private boolean dimBehind;
		private boolean blocking;
		private long delay;
		private String title;
		private Integer icon;
		/**
		 * Caller data kept with the task and handed to the listener instead of the data argument
		 * the task passes to onLoaded.
		 */
		private Object result;

		public PendingTask(ImageLoadTask2 task, boolean dimBehind, boolean blocking, long delay, String title, Integer icon, Object result) {
			this.task = task;
			this.dimBehind = dimBehind;
			this.blocking = blocking;
			this.delay = delay;
			this.title = title;
			this.icon = icon;
			this.result = result;
		}
		
		public Integer getIcon() {
			return icon;
		}

		public String getTitle() {
			return title;
		}

		public ImageLoadTask2 getTask() {
			return task;
		}
		
		public Object getResult() {
			return result;
		}
		
		public long getDelay() {
			return delay;
		}
		
		public boolean isDimBehind() {
			return dimBehind;
		}
		
		public boolean isBlocking() {
			return blocking;
		}
	}

	// API methods

	public TaskDialogQueue(Context context, LoadCallback listener) {
		this(context, listener, null);
	}

	public TaskDialogQueue(Context context, LoadCallback listener, Runnable cancelCallback) {
		this.listener = listener;
		this.cancelCallback = cancelCallback;

		// Create dialog
		dialog = createDialog(context, true, null);
	}
	
	public ImageLoadTask2 getCurrentTask() {
		return currentTask;
	}
	
	/**
	 * This only routes the task's callbacks to this queue; it does not add the task to the pending
	 * list or mark the queue busy.
	 */
	public void bindTask(ImageLoadTask2 task) {
		if(task != null) {
			task.setListener(this);
		}
	}
	
	public boolean isBusy() {
		return currentTask != null;
	}
	
	public void hideDialog() {
		dismissDialog();
	}
	
	/**
	 * Stops callbacks to this queue and closes its dialog.
	 */
	public void cancel() {
		// Detaching first means a late onLoaded from the task no longer reaches this queue after
		// the dialog is closed.
		detachTask();
		hideDialog();
	}

	public void showMessage(String message) {
		onProgress(message, null);
	}

	@SuppressWarnings({ "rawtypes" })
	public Object detachTask() {
		if(currentTask != null) {
			currentTask.setListener(null);
		}
		
		return currentTask;
	}
	
	public synchronized void enqueue(ImageLoadTask2 task, Object data) {
		// Defaults along the chain: dim behind, blocking spinner, zero delay, no title and no
		// icon.
		enqueueTask(task, true, data);
	}

	public synchronized void enqueueTask(ImageLoadTask2 task, boolean dimBehind, Object data) {
		enqueueImmediate(task, dimBehind, true, data);
	}
	
	public synchronized void enqueueDelayed(ImageLoadTask2 task, boolean dimBehind, boolean blocking, long delay, Object data) {
		enqueueWithProgress(task, dimBehind, blocking, delay, null, null, data);
	}
	
	/**
	 * blocking chooses a spinner over a horizontal bar, delay is the time in milliseconds the
	 * dialog stays transparent, and title and icon decorate it; the task starts at once if nothing
	 * else is running.
	 */
	public synchronized void enqueueWithProgress(ImageLoadTask2 task, boolean dimBehind, boolean blocking, long delay, String title, Integer icon, Object data) {
		PendingTask pending = new PendingTask(task, dimBehind, blocking, delay, title, icon, data);
		this.pending.add(pending);
		startNextTask();
	}
	
	public synchronized void enqueueImmediate(ImageLoadTask2 task, boolean dimBehind, boolean blocking, Object data) {
		enqueueDelayed(task, dimBehind, blocking, 0, data);
	}

	@Override
	public synchronized void onLoaded(ImageLoadTask2 task, TaskInfo info, Object data) {
		// Dismiss can throw when the dialog's window is already gone; the error is ignored so the
		// completion still reaches the listener.
		try {
			dialog.dismiss();
		} catch(Throwable t) {
			// Ignore
		}
		
		// Removing used task and pending data
		final PendingTask first = pending.removeFirst();
		// Cleared before notifying, so a listener that enqueues work can start it at once; the
		// startNextTask below then sees the queue busy and does nothing.
		currentTask = null;
		
		listener.onLoaded(task, info, first.getResult());

		// Start next task, if available
		startNextTask();
	}

	@Override
	public void onProgress(String message, Integer progress) {
		// Only a ProgressDialog takes the message and progress, and null arguments keep the
		// current values; unlike the enqueue methods, this is not synchronized.
		if (dialog instanceof ProgressDialog) {
			ProgressDialog progressDialog = (ProgressDialog) dialog;
			if (message != null) {
				progressDialog.setMessage(message);
			}
			if (progress != null) {
				progressDialog.setProgress(progress);
			}
		}

		// The first progress report or message shows the dialog; a failure to show is only logged.
		if (!dialog.isShowing()) {
			try {
				dialog.show();
			} catch(Throwable t) {
				Log.e("TaskManager", "Cannot show ProgressDialog: " + t.getMessage());
			}
		}
	}

	// Misc subroutines

	private boolean startNextTask() {
		// Only the head entry is started, and only while no task runs; it stays in the list until
		// onLoaded removes it.
		if (!pending.isEmpty() && !isBusy()) {
			final PendingTask first = pending.getFirst();
			currentTask = first.getTask();

			// Try to dismiss current dialog
			dismissDialog();

			// Create new dialog
			dialog = createDialog(dialog.getContext(), first.isBlocking(), first);
			
			// A positive delay keeps the dialog fully transparent for that many milliseconds
			// before restoring its alpha: with 300 ms, a task that finishes within 300 ms
			// dismisses the dialog before it becomes visible.
			if (first.getDelay() > 0) {
				final View view = dialog.getWindow().getDecorView();
				final float alpha = view.getAlpha();
				view.setAlpha(0);
				view.postDelayed(new Runnable() {
					@Override
					public void run() {
						view.setAlpha(alpha);
					}
				}, first.getDelay());
			}
			
			// Attach listener and start
			currentTask.setListener(TaskDialogQueue.this);
			setDimBehind(first.isDimBehind());
			currentTask.start();

			return true;
		}

		return false;
	}

	protected Dialog createDialog(Context context, boolean blocking, PendingTask task) {
		// Only a queue built with a cancel callback lets the back key cancel the dialog; touches
		// outside never cancel it.
		boolean cancelable = cancelCallback != null;

		// Create dialog with appropriate parameters
		final ProgressDialog progressDialog = new ProgressDialog(context);
		// A blocking task gets an indeterminate spinner; a non-blocking one gets a horizontal bar
		// driven by onProgress.
		progressDialog.setProgressStyle(blocking ? ProgressDialog.STYLE_SPINNER : ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(MAX_PROGRESS);
		progressDialog.setProgress(0);
		// A null number format hides the numeric progress text under the bar.
		progressDialog.setProgressNumberFormat(null);
		progressDialog.setCancelable(cancelable);
		progressDialog.setCanceledOnTouchOutside(false);
		
		// Applying elements from pending task if any
		if(task != null) {
			if (task.getIcon() != null) {
				progressDialog.setIcon(task.getIcon());
				
				progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
					@Override
					public void onShow(DialogInterface dialog) {
						// HACK: Find icon image view and set its size to 56dp
						
						ImageView v = (ImageView) progressDialog.findViewById(android.R.id.icon);
						if(v != null) {
							// 56dp converted to pixels for this screen, for example 112 px at
							// density 2.0.
							int size = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56, progressDialog.getContext().getResources().getDisplayMetrics()));
							v.getLayoutParams().width = size;
							v.getLayoutParams().height = size;
							v.requestLayout();
						}				
					}
				});
			}
			
			if (!TextUtils.isEmpty(task.getTitle())) {
				progressDialog.setTitle(task.getTitle());
			}
		}
		
		// Set handler for cancel events
		if (cancelable) {
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {					
					try {
						// The running task is cast to AsyncTask and asked to stop without
						// interruption; a failed cast or a null task is caught and logged, and the
						// cancel callback runs either way.
						AsyncTask task = (AsyncTask) getCurrentTask();
						task.cancel(false);
					} catch(Throwable t) {
						Log.e("TaskManager", "Cancelling current task has failed", t);
					}					
					cancelCallback.run();
				}
			});
		}

		return progressDialog;
	}

	private boolean setDimBehind(boolean dimRequested) {
		// Returns false and changes nothing when the dialog has no window.
		Window window = dialog.getWindow();
		if (window != null) {
			if (dimRequested) {
				window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			return true;
		}
		return false;
	}

	protected void dismissDialog() {
		try {
			dialog.dismiss();
		} catch(Throwable t) {
			// Ignore
		}
	}
}
