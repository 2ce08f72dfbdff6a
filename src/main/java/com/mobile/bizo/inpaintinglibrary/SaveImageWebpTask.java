/*
 * Background task that copies an existing image file, found by sourceUri's path, to a new .webp
 * picture and reports where it landed. From Android Q on, it copies to an internal file and
 * inserts that into the media store, keeping the internal file if the insert fails. Earlier
 * versions try a public file and then an internal one. The SaveResult holds the destination uri
 * and the given size limits. Any exception, including no destination working, is turned into
 * taskInfo by onSaveFailed.
 */
package com.mobile.bizo.inpaintinglibrary;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.tattoolibrary.PictureFilesManager;
import com.mobile.bizo.tattoolibrary.SaveImageTask;
import com.mobile.bizo.tattoolibrary.TaskInfo;

import java.io.File;
import java.io.IOException;

public class SaveImageWebpTask extends SaveImageTask {
  protected Uri sourceUri;
  protected int maxWidth;
  protected int maxHeight;

  public SaveImageWebpTask(Context context, Uri sourceUri, int maxWidth, int maxHeight) {
    super(context, null, null, null, null, null);

    this.sourceUri = sourceUri;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
  }

  @Override
  protected Void doInBackground(Void... params) {
    try {
      progressMessage = getSaveWaitMessage();

      publishProgress(new Void[]{null});

      // The uri's path is used as a file path, so sourceUri must point to a local file.
      File src = new File(sourceUri.getPath());

      //Android Q and higher store
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        //save image to standard media store
        taskInfo = saveToMediaStore(src);
      } else {
        //save image to public storage, falling back to internal storage
        taskInfo = saveToLegacyStorage(src);
      }

      if (taskInfo == null) {
        throw new Exception("Image could not be saved anywhere");
      }

    } catch (Throwable throwable) {
      taskInfo = onSaveFailed(throwable, null);
    }
    return null;
  }

  protected TaskInfo saveToLegacyStorage(File src) {
    File[] dstList = {
        PictureFilesManager.createPublicPictureFile(context, ".webp"),
        PictureFilesManager.createInternalPictureFile(context, ".webp")};

    // Destinations that could not be created are skipped. On a copy error the partial file is
    // deleted and the next one is tried, and null means both failed.
    for (File dst : dstList) {
      if (dst == null) continue;
      try {
        FileHelper.copyFile(src, dst);
        dst.setReadable(true, false);

        FileHelper.scanFile(context, dst.getAbsoluteFile());

        SaveResult finalResult = new SaveResult(Uri.fromFile(dst), maxWidth, maxHeight, null);
        TaskInfo res = new TaskInfo(true, true, null);
        res.setResult(finalResult);
        return res;
      } catch (IOException e) {
        //delete file if it was partially copied on the storage
        dst.delete();
      }
    }

    return null;
  }

  protected TaskInfo saveToMediaStore(File src) {
    File dst = PictureFilesManager.createInternalPictureFile(context, ".webp");
    if (dst == null) {
      return null;
    }
    try {
      //copy file to internal storage
      FileHelper.copyFile(src, dst);
    } catch (IOException e) {
      dst.delete();
      return null;
    }

    String relPath = PictureFilesManager.getRelativeGalleryPath(context);

    Uri publicDstUri = null;
    // An insert failure is swallowed and leaves publicDstUri null, so the internal copy is kept
    // and scanned instead. On success the internal copy is deleted, since the media store now
    // holds the image.
    try {
      publicDstUri = FileHelper.saveImage(context, dst, relPath, dst.getName(), "image/webp");
    } catch (IOException e) {
    }
    TaskInfo res = new TaskInfo(true, true, null);
    Uri dstUri;
    if (publicDstUri == null) {
      dstUri = Uri.fromFile(dst);
      FileHelper.scanFile(context, dst);
    } else {
      dstUri = publicDstUri;
      //delete internal copy
      dst.delete();
    }

    SaveResult finalResult = new SaveResult(dstUri, maxWidth, maxHeight, null);
    res.setResult(finalResult);

    return res;
  }
}
