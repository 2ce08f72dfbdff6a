/*
 * Renders a photo with its tattoos, filter preset and aspect ratio into a reused bitmap, makes a
 * thumbnail, and saves the image, reporting the outcome through taskInfo. doInBackground borrows a
 * bitmap from the ScaledBitmapPair, resizes it to the photo, renders with
 * TattooEditView.renderInto, then saves. From Android Q it saves through a temporary internal file
 * handed to the MediaStore; before that it saves to a public file and falls back to an internal
 * one. Success yields a SaveResult, and any failure yields a SaveException through onSaveFailed.
 * The borrowed bitmap gets its old size back in every case.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.mobile.bizo.common.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class SaveImageTask extends BaseLoaderTask {

    protected PhotoItem photo;
    protected List<TattooEditor> tattoos;
    protected ScaledBitmapPair pair;
    protected FilterPreset preset;
    protected AspectRatio ratio;
    protected TutorialHighlight callback;
    /**
     * Passed to renderInto only. File compression in saveBitmap always uses 100. It stays 0 unless
     * setQuality is called.
     */
    protected int quality;
    protected Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    protected Point thumbSize;

    /**
     * Wraps the failure cause and becomes the result of the error TaskInfo built by onSaveFailed.
     */
    public class SaveException extends Exception {
        private static final long serialVersionUID = 1L;

        public SaveException(Throwable cause) {
            super(cause);
        }
    }

    public SaveImageTask(Context context, PhotoItem photo, List<TattooEditor> tattoos,
                         ScaledBitmapPair pair, FilterPreset preset, AspectRatio ratio) {
        // Thumbnails default to fitting within 256 by 256.
        this(context, photo, tattoos, pair, preset, ratio, new Point(256,256));
    }

    public SaveImageTask(Context context, PhotoItem photo, List<TattooEditor> tattoos,
                         ScaledBitmapPair pair, FilterPreset preset, AspectRatio ratio, Point thumbSize) {
        super(context, context.getString(R.string.save_wait));
        this.photo = photo;
        this.tattoos = tattoos;
        this.pair = pair;
        this.preset = preset;
        this.ratio = ratio;
        this.thumbSize = thumbSize;
    }

    // Saves the bitmap as JPEG into the given file and returns the file
    private File writeBitmap(Bitmap bitmap, File tempFile, boolean setReadable) throws IOException {
        saveBitmap(context, bitmap, tempFile, Bitmap.CompressFormat.JPEG, setReadable);
        return tempFile;
    }

    /**
     * Writes the bitmap at compression quality 100. A false return from compress becomes an
     * IOException, and any partial file is left for the caller to delete. With setReadable, the
     * file is made readable to all and passed to the media scanner. The stream is closed in every
     * case, and errors from close are ignored.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, File tempFile, Bitmap.CompressFormat format, boolean setReadable) throws IOException {
        OutputStream out = null;
        try {
            out = new FileOutputStream(tempFile);
            if (!bitmap.compress(format, 100, out)) {
                throw new IOException("Bitmap could not be compressed");
            }
            out.flush();
            if(setReadable) {
                tempFile.setReadable(true, false);
                FileHelper.scanFile(context, tempFile.getAbsoluteFile());
            }
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Scales the bitmap to fit inside thumbSize while keeping its aspect ratio. For 1024x768 into
     * 256x256 the factor is max(4, 3) = 4, giving 256x192. Smaller images keep their size, and
     * createScaledBitmap may then return the same object, so a separate immutable copy is made.
     * Any exception yields null.
     */
    protected Bitmap createThumbnail(Bitmap normalBitmap) {
        Bitmap result = null;
        try {
            Point thumbAdjustedSize = new Point(normalBitmap.getWidth(), normalBitmap.getHeight());
            if(thumbAdjustedSize.x > thumbSize.x || thumbAdjustedSize.y > thumbSize.y) {
                float multiplier = Math.max(
                        thumbAdjustedSize.x * 1.0f / thumbSize.x,
                        thumbAdjustedSize.y * 1.0f / thumbSize.y);
                thumbAdjustedSize.set((int) (thumbAdjustedSize.x / multiplier),
                        (int) (thumbAdjustedSize.y / multiplier));
            }

            result = Bitmap.createScaledBitmap(normalBitmap, thumbAdjustedSize.x, thumbAdjustedSize.y, false);
            if (result == normalBitmap) {
                result = result.copy(normalBitmap.getConfig(), false);
            }
        }
        catch(Exception ex) {
            Log.e("SaveImageTask","Exception while creating thumb", ex);
            result = null;
        }
        return result;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Bitmap origin = photo.getBitmap();

        Bitmap bitmap = pair.findOtherBitmap(origin.getHeight(), origin.getWidth(), origin);
        // Size to restore after rendering, since the bitmap is borrowed from the pair.
        Point oldbitmapsize = new Point(bitmap.getWidth(), bitmap.getHeight());

        Bitmap thumb = null;
        try {
            progressMessage = getSaveWaitMessage();
            publishProgress((Void) null);

            // The borrowed bitmap takes the photo's size and config. If it cannot hold them,
            // reconfigure throws and the save goes through onSaveFailed.
            bitmap.reconfigure(origin.getWidth(), origin.getHeight(), origin.getConfig());

            TattooEditView.renderInto(origin, bitmap, photo.getMatrix(), tattoos, preset, ratio, callback, quality);

            thumb = createThumbnail(bitmap);

            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                taskInfo = saveToMediaStore(bitmap, format, thumb);
            }
            else {
                taskInfo = saveToExternalFiles(bitmap, format, thumb);
            }

            // Both save paths return null when nothing was written; throwing sends that case
            // through the same failure handling.
            if(taskInfo == null) {
                throw new Exception("Image could not be saved anywhere");
            }
        }
        catch (Throwable e) {
            // Catches Throwable, so out-of-memory errors also end up as a SaveException result.
            taskInfo = onSaveFailed(e, thumb);
        } finally {
            // the reused bitmap gets its previous size back
            if(bitmap.getWidth() != oldbitmapsize.x || bitmap.getHeight() != oldbitmapsize.y) {
                // The restore always uses ARGB_8888, whatever config the bitmap had before.
                bitmap.reconfigure(oldbitmapsize.x, oldbitmapsize.y, Bitmap.Config.ARGB_8888);
            }
        }
        // The outcome travels in taskInfo; the return value is always null.
        return null;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public Bitmap.CompressFormat getFormat() {
        return format;
    }

    public void setFormat(Bitmap.CompressFormat format) {
        this.format = format;
    }

    protected String getSaveErrorMessage() {
        return context.getString(R.string.save_error);
    }

    protected String getSaveWaitMessage() {
        return context.getString(R.string.save_wait);
    }

    public TutorialHighlight getCallback() {
        return callback;
    }

    public void setCallback(TutorialHighlight callback) {
        this.callback = callback;
    }


    @Override
    protected void onProgressUpdate(Void... values) {
        if(listener != null) {
            // Forwards progressMessage, set at the start of doInBackground, to the listener.
            listener.onProgress(progressMessage, progress);
        }
    }

    /**
     * The thumbnail is recycled because it will not be delivered. The exception is logged to the
     * app logger. The returned TaskInfo differs from the success one in its second flag and
     * carries the error message.
     */
    protected TaskInfo onSaveFailed(Throwable e, Bitmap thumbnailBitmap) {
        Log.e("SaveImageTask","Exception while saving", e);
        if(thumbnailBitmap != null) {
            thumbnailBitmap.recycle();
        }
        ((TattooApp) context.getApplicationContext()).getLogger().logException(e);

        TaskInfo info = new TaskInfo(true, false, getSaveErrorMessage());
        info.setResult(new SaveException(e));

        return info;
    }

    /**
     * Tries the public picture file first and the internal one second, skipping any that could not
     * be created. The first successful write returns. A failed write deletes that file and moves
     * on, and null means neither worked. Written files are made readable and scanned.
     */
    protected TaskInfo saveToExternalFiles(Bitmap bitmap, Bitmap.CompressFormat format, Bitmap thumbnailBitmap) {
        String suffix = (format == Bitmap.CompressFormat.PNG) ? ".png" : ".jpg";
        File[] destinationFiles = new File[2];
        destinationFiles[0] = PictureFilesManager.createPublicPictureFile(context, suffix);
        destinationFiles[1] = PictureFilesManager.createInternalPictureFile(context, suffix);
        for (int i = 0; i < destinationFiles.length; i++) {
            try {
                File destinationFile = destinationFiles[i];
                if (destinationFile != null) {
                    saveBitmap(context, bitmap, destinationFile, format, true);
                    SaveResult saveResult = new SaveResult(Uri.fromFile(destinationFile), bitmap.getWidth(), bitmap.getHeight(), thumbnailBitmap);
                    TaskInfo info = new TaskInfo(true, true, null);
                    info.setResult(saveResult);
                    return info;
                }
            } catch (IOException e1) {
                destinationFiles[i].delete();
            }
        }
        return null;
    }

    protected TaskInfo saveToMediaStore(Bitmap bitmap, Bitmap.CompressFormat format, Bitmap thumbnailBitmap) {
        String suffix = (format == Bitmap.CompressFormat.PNG) ? ".png" : ".jpg";

        // the bitmap is written to an internal file first and then handed to the gallery
        File tempFile = PictureFilesManager.createInternalPictureFile(context, suffix);
        // No internal file could be created, so the caller treats the save as failed.
        if (tempFile == null) {
            return null;
        }
        try {
            // Not made readable or scanned, since this file is only staging for the gallery.
            saveBitmap(context, bitmap, tempFile, format, false);
        } catch (IOException e) {
            tempFile.delete();
            return null;
        }
        String albumPath = PictureFilesManager.getRelativeGalleryPath(context);
        String mimeType = (format == Bitmap.CompressFormat.PNG) ? "image/png":"image/jpeg";

        Uri resultUri = null;
        try {
            // An IOException leaves resultUri null, which selects the fallback below.
            resultUri = FileHelper.saveImage(context, tempFile, albumPath, tempFile.getName(), mimeType);
        }
        catch(IOException ex) {
            // the internal file is used below instead
        }

        TaskInfo info = new TaskInfo(true, true, null);
        if(resultUri == null) {
            // keep the internal file as the result
            resultUri = Uri.fromFile(tempFile);
            // The internal file is scanned because it is now the delivered result.
            FileHelper.scanFile(context, tempFile);

        }
        else {
            // the gallery holds its own copy now
            tempFile.delete();
        }

        info.setResult(new SaveResult(resultUri, bitmap.getWidth(), bitmap.getHeight(), thumbnailBitmap));
        return info;
    }

    /**
     * Carries the saved image's URI, its full width and height, and the thumbnail, which is null
     * when thumbnail creation failed.
     */
    public static class SaveResult implements Parcelable {
        public final Uri uri;
        public final int width;
        public final int height;
        public final Bitmap bitmap;

        public SaveResult(Uri uri, int width, int height, Bitmap bitmap) {
            this.uri = uri;
            this.width = width;
            this.height = height;
            this.bitmap = bitmap;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the same order the Parcel constructor reads them; the two must
            // stay in step.
            dest.writeParcelable(this.uri, flags);
            dest.writeInt(this.width);
            dest.writeInt(this.height);
            dest.writeParcelable(this.bitmap, flags);
        }

        protected SaveResult(Parcel in) {
            this.uri = in.readParcelable(Uri.class.getClassLoader());
            this.width = in.readInt();
            this.height = in.readInt();
            this.bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        }

        /**
         * Required by Parcelable so SaveResult can be rebuilt from a Parcel.
         */
        public static final Parcelable.Creator<SaveResult> CREATOR = new Parcelable.Creator<SaveResult>() {
            @Override
            public SaveResult createFromParcel(Parcel source) {
                return new SaveResult(source);
            }

            @Override
            public SaveResult[] newArray(int size) {
                return new SaveResult[size];
            }
        };
    }
}
