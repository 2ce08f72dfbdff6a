/*
 * Loads a library item's tattoo bitmap in the background and returns the item as the task result.
 * The static loader first decodes into a bitmap taken from the shared tattoo pool, using the
 * shared right bitmap as scratch. If that throws, the bitmap is removed from the pool, the error
 * is reported, and a plain decode runs, which reads the stream once for bounds and once for pixels
 * and downsamples to the screen unless full size is asked for. Either path can blur the result
 * with RenderScript, using one radius shared by all loads.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mobile.bizo.common.BitmapUtils;
import com.mobile.bizo.common.FileHelper;
import com.mobile.bizo.common.NotAvailableException;

import java.io.IOException;
import java.io.InputStream;

public class TattooLoadTask extends BaseLoaderTask {
    private LibraryItem item;
    /**
     * Static, so setBlurRadius affects every later load in the process.
     */
    private static float blurRadius = 1.0f;
    
    public TattooLoadTask(Context context, LibraryItem item) {
        super(context, context.getString(R.string.loading_wait));
        this.item = item;
    }

    private static boolean blurBitmap(Context context, Bitmap bitmap, float radius) {
        if (!isRenderScriptSupported()) {
            return false;
        }
        if (bitmap != null && radius > 0) {
            RenderScript rs = null;
            try {
                rs = RenderScript.create(context);
                // Blurred pixels go to a separate output allocation and are then copied back over
                // the input bitmap, so the caller sees the blur in place.
                Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
                Allocation output = Allocation.createTyped(rs, input.getType());
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                script.setRadius(radius);
                script.setInput(input);
                script.forEach(output);
                output.copyTo(bitmap);
                return true;
            } catch (RSRuntimeException ex) {
                // On a RenderScript error, false is returned and the caller goes on using the
                // bitmap as loaded.
                Log.e("TattooLoadTask", "Blur failed", ex);
            } finally {
                try {
                    rs.destroy();
                } catch (Throwable ex) {
                }
            }
        }
        return false;
    }

    public static float getBlurRadius() {
        return TattooLoadTask.blurRadius;
    }

    private static boolean isRenderScriptSupported() {
        String arch = System.getProperty("os.arch");
        // armv5 and armv6 CPUs are treated as lacking RenderScript support.
        if (arch.startsWith("armv6") || arch.startsWith("armv5")) {
            return false;
        } else {
            return true;
        }
    }

    public static boolean loadTattoo(Context context, LibraryItem item) {
        return loadTattooInternal(context, item, false, true);
    }

    public static boolean loadTattooInternal(final Context context, final LibraryItem item, boolean fullSize, boolean applyBlur) {
        boolean loaded = false;

        // Try to load using bitmap pool
        if(MainActivity.getTattooCache()!=null&&MainActivity.getRightBitmap()!=null){
        	Bitmap bitmap = MainActivity.getTattooCache().obtain();
        	try {
        		BitmapUtils.decodeScaledInto(new BitmapUtils.InputStreamProvider() {
					@Override
					public InputStream open() throws NotAvailableException, IOException {
						return item.readStream(context);
					}
        		}, bitmap, MainActivity.getRightBitmap());
        		if(applyBlur)
        			blurBitmap(context, bitmap, blurRadius);
        		item.setBitmap(bitmap, false);
        		return true;
        	} catch(Exception ex) {
        		// If some error occurred remove item from pool and try plain loading
        		MainActivity.getTattooCache().removeItem(bitmap);
        		((TattooApp)context.getApplicationContext()).reportError(ex, null);
        		Log.e("TattooLoadTask", "reusableLoading failed", ex);
        	}
        }
        // If we can't load using pool then use plain loading
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled off, density scaling cannot resize the decode, so only inSampleSize
        // changes the size.
        options.inScaled = false;
        options.inJustDecodeBounds = true;
        // Bounds come from one stream and pixels from a second, because the first has been
        // consumed.
        InputStream boundsStream = item.readStream(context);
        try {
            BitmapFactory.decodeStream(boundsStream, null, options);
        } finally {
            FileHelper.closeQuietly(boundsStream);
        }
        if(fullSize) {
            options.inSampleSize = 1;
        } else {
            computeSampleSize(context, options);
        }
        options.inJustDecodeBounds = false;

        Bitmap tattooBitmap;
        InputStream decodeStream = item.readStream(context);
        try {
            tattooBitmap = BitmapFactory.decodeStream(decodeStream, null, options);
        } finally {
            FileHelper.closeQuietly(decodeStream);
        }
        if (applyBlur) {
            blurBitmap(context, tattooBitmap, blurRadius);
        }
        item.setBitmap(tattooBitmap, true);
        if (tattooBitmap != null) {
            loaded = true;
        }

        return loaded;
    }

    private static double log2(double x) {
        return (Math.log(x) / Math.log(2));
    }

    private static void computeSampleSize(Context context, BitmapFactory.Options options) {
        // When the bounds decode found no size, inSampleSize stays at its default.
        if(options.outWidth > 0 || options.outHeight > 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // Picks the smallest power of two that brings the pixel count within a square
            // two-thirds of the shorter screen side. On a 1080x1920 screen the side is 723.6 px,
            // so a 3000x2000 tattoo gives sqrt(6,000,000 / 523,597) ≈ 3.39 and log2 ≈ 1.76, which
            // rounds up to 2 for a sample size of 4. Smaller images give a fraction, which is
            // clamped to 1.
            float tattooTargetSize = 0.67f * Math.min(metrics.widthPixels, metrics.heightPixels);
            float factor = (float)Math.pow(tattooTargetSize, 2.0f);
            double diff = Math.sqrt((options.outWidth * options.outHeight) / factor);
            double power = Math.ceil(log2(diff));
            options.inSampleSize = Math.max(1, (int) Math.pow(2, power));
            Log.i("test", "tattoo width="+options.outWidth+", height="+options.outHeight+", sampleSize="+options.inSampleSize);
        }
    }

    public static void setBlurRadius(float radius) {
        TattooLoadTask.blurRadius = radius;
    }

    @Override
    protected Void doInBackground(Void... obj) {
        // The item is the result even when loading failed; in that case taskInfo also carries an
        // error message.
        boolean loaded = TattooLoadTask.loadTattoo(context, item);
        taskInfo = new TaskInfo(true, loaded, loaded ? null : "Error while decoding bitmap");
        taskInfo.setResult(item);
        return null;
    }
}
