package com.mobile.bizo.tattoolibrary.inpainting;

import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.splitinstall.SplitInstallException;
import com.google.android.play.core.splitinstall.SplitInstallManager;
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory;
import com.google.android.play.core.splitinstall.SplitInstallRequest;
import com.google.android.play.core.splitinstall.model.SplitInstallErrorCode;

/**
 * Installs one on-demand feature module through Play Feature Delivery.
 */
public class DynamicModuleInstaller {

	/**
	 * The store's SplitInstallErrorCode, or NO_ERROR when the install timed out.
	 */
	public static class InstallException extends Exception {
		protected final int errorCode;

		public InstallException(String message, int errorCode, Throwable cause) {
			super(message + " (" + errorCode + ")", cause);
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}
	}

	protected final SplitInstallManager manager;
	protected final String moduleName;
	protected Task<Integer> installTask;

	public DynamicModuleInstaller(Context context, String moduleName) {
		this.manager = SplitInstallManagerFactory.create(context);
		this.moduleName = moduleName;
	}

	/**
	 * Asks the store for the module, unless a request is already running or done.
	 */
	public synchronized Task<Integer> startInstall() {
		if (installTask == null || (installTask.isComplete() && !installTask.isSuccessful())) {
			installTask = manager.startInstall(SplitInstallRequest.newBuilder().addModule(moduleName).build());
		}
		return installTask;
	}

	/**
	 * Blocks until the module is installed, for at most timeoutSec seconds. Call it off the main
	 * thread.
	 */
	public void install(int timeoutSec) throws InstallException {
		long deadline = SystemClock.elapsedRealtime() + timeoutSec * 1000L;
		Task<Integer> task = null;
		while (!manager.getInstalledModules().contains(moduleName)) {
			if (task == null) {
				task = startInstall();
			} else if (task.isComplete() && !task.isSuccessful()) {
				Exception e = task.getException();
				throw new InstallException("Module " + moduleName + " install failed",
						e instanceof SplitInstallException ? ((SplitInstallException) e).getErrorCode() : SplitInstallErrorCode.INTERNAL_ERROR, e);
			}
			if (SystemClock.elapsedRealtime() >= deadline) {
				throw new InstallException("Module " + moduleName + " install timed out", SplitInstallErrorCode.NO_ERROR, null);
			}
			SystemClock.sleep(100);
		}
	}
}
