/*
 * Loads a photo for the clothes flow and then, still in the background, runs a clothes detector on
 * it to get an erase polygon. Detection downloads the detector model and installs a dynamic
 * module. It then builds the detector class by name through reflection and calls its detect
 * method. The resulting area, or null when detection fails or finds nothing, goes to
 * InpaintingMainActivity.setSharedInstance, and an event named by the status is logged.
 */
package com.mobile.bizo.inpainting.clothes;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.mobile.bizo.common.AppUtils;
import com.mobile.bizo.common.Logger;
import com.mobile.bizo.inpaintinglibrary.InpaintingBaseActivity;
import com.mobile.bizo.inpaintinglibrary.InpaintingLoadPhotoTask;
import com.mobile.bizo.inpaintinglibrary.InpaintingMainActivity;
import com.mobile.bizo.tattoolibrary.ImageLoadTask;
import com.mobile.bizo.tattoolibrary.MainActivity;
import com.mobile.bizo.tattoolibrary.ScratchBitmapBuffer;
import com.mobile.bizo.tattoolibrary.TattooEditView;
import com.mobile.bizo.tattoolibrary.inpainting.DetectorModelManager;
import com.mobile.bizo.tattoolibrary.inpainting.DynamicModuleInstaller;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClothesLoadPhotoTask extends InpaintingLoadPhotoTask {
  public ClothesLoadPhotoTask(Uri uri, Context context, ScratchBitmapBuffer scratchBuffer) {
    super(uri, context, scratchBuffer);
  }

  public ClothesLoadPhotoTask(Uri uri, Context context, Bitmap srcBitmap, Bitmap effectBitmap) {
    super(uri, context, srcBitmap, effectBitmap);
  }

  /**
   * Every path, including each caught failure, ends by passing area to setSharedInstance; area is
   * null unless detect returned a non-empty list.
   */
  protected void detectClothes(Bitmap bitmap) {
    InpaintingBaseActivity app = (InpaintingBaseActivity) context.getApplicationContext();
    DetectorModelManager modelManager = app.getInpaintingModels();
    String status = null;
    TattooEditView.PolygonEraseArea area = null;
    // failures are not reported when neither a model manager nor a module installer is available
    boolean reportFailure = true;

    try {
      if (modelManager != null) {
        modelManager.downloadModel();
        DynamicModuleInstaller moduleInstaller = app.getModuleInstaller();
        moduleInstaller.install(10);

        File model = modelManager.getDownloadedModel();
        if(model != null) {
          status = "detector_install_ok";
          // Because of reflection, a missing class or a changed constructor or detect signature
          // fails only at run time, and lands in the catch below.
          Class<?> cls = Class.forName("com.mobile.bizo.inpainting.clothes.detector.ClothesDetector");
          Object instance = cls
              .getConstructor(Context.class, File.class)
              .newInstance(context.getApplicationContext(), model);
          List points = (List) instance.getClass()
              .getMethod("detect", Bitmap.class, Bitmap.class)
              .invoke(instance, bitmap, MainActivity.getMenuBitmap());
          // A null or empty list leaves area null, while status stays "detector_install_ok".
          if(points != null && !points.isEmpty()) {
            TattooEditView.PolygonEraseArea polygonEraseArea = new TattooEditView.PolygonEraseArea(points);
            area = polygonEraseArea;
          }
        } else {
          status = "detector_model_error_timeout";
          throw new RuntimeException("Detector model downloader timeout");
        }
      } else {
        status = "detector_model_error_null";
        DynamicModuleInstaller moduleInstaller = app.getModuleInstaller();
        // This is the only branch where reporting can be switched off: a null module installer as
        // well suppresses reportError, though the status event is still logged.
        reportFailure = moduleInstaller != null;
        throw new RuntimeException("Detector model downloader null");
      }
    } catch(Throwable t) {
      if(reportFailure) {
        Map<String, String> exceptionMap = new HashMap<>();
        exceptionMap.put("detectException", AppUtils.stackTraceToString(t));
        if(t.getCause() != null) {
          exceptionMap.put("detectExceptionCause", AppUtils.stackTraceToString(t.getCause()));
        }
        app.reportError(t, exceptionMap);
      }

      // An InstallException replaces the status with one carrying its error code. Other failures
      // keep whatever status was set before the throw, so a failure inside detect still logs
      // "detector_install_ok".
      if(t instanceof DynamicModuleInstaller.InstallException) {
        status = "detector_install_error_" + ((DynamicModuleInstaller.InstallException) t).getErrorCode();
      }

      Logger.error("ClothesLoadPhotoTask", "Clothes detection failed", t);
    }

    InpaintingMainActivity.setSharedInstance(area);
    if(!TextUtils.isEmpty(status)) {
      app.logEvent(status);
    }
  }

  @Override
  protected Void doInBackground(Void... voids) {
        Void result = super.doInBackground(voids);
        // Detection runs only when the load's taskInfo is indeterminate and the task is not
        // cancelled; its result is cast to ImageLoadTask.LoadResult.
        if(taskInfo.isIndeterminate() && !isCancelled()) {
            Bitmap bitmap = ((ImageLoadTask.LoadResult) taskInfo.getResult()).bitmap;
            detectClothes(bitmap);
        }

        return result;
    }
}
