/*
 * Parcelable holder for a picked photo: its URI, an optional loaded bitmap, its pixel size, an
 * orientation value and an optional transform matrix. setBitmap keeps width and height in step
 * with the bitmap. The parcel carries only the URI, size, orientation and matrix, so a restored
 * item has no bitmap until one is set again, though its size survives.
 */
package com.mobile.bizo.tattoolibrary;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable {

    /**
     * This flag is written before the matrix, so the reader knows whether nine floats follow.
     */
    private static final int MATRIX_NONE = 0;
    private static final int MATRIX_PRESENT = 1;
    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {

        @Override
        public PhotoItem createFromParcel(Parcel source) {
            return new PhotoItem(source);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };
    private Bitmap bitmap;
    private Uri uri;
    private int width;
    private int height;
    private int orientation;
    private Matrix matrix;

    public PhotoItem(Uri uri) {
        this.uri = uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getHeight() {
        return height;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getWidth() {
        return width;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public Uri getUri() {
        return uri;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        updateSize();
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * A null bitmap resets both dimensions to 0.
     */
    public void updateSize() {
        setWidth(bitmap != null ? bitmap.getWidth() : 0);
        setHeight(bitmap != null ? bitmap.getHeight() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly: uri, width, height,
        // orientation, matrix flag, then the matrix values.
        dest.writeParcelable(uri, flags);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(orientation);

        if (matrix != null) {
            dest.writeInt(MATRIX_PRESENT);
            // The matrix is flattened to its nine 3x3 values with getValues and restored with
            // setValues.
            float[] values = new float[9];
            matrix.getValues(values);
            dest.writeFloatArray(values);
        } else {
            dest.writeInt(MATRIX_NONE);
        }
    }

    /**
     * Reads the fields in write order. With the MATRIX_NONE flag no floats are read and matrix
     * stays null, and bitmap is always null after this constructor.
     */
    public PhotoItem(Parcel source) {
        this((Uri) source.readParcelable(Uri.class.getClassLoader()));
        width = source.readInt();
        height = source.readInt();
        orientation = source.readInt();
        int matrixPresent = source.readInt();
        if (matrixPresent == MATRIX_PRESENT) {
            float[] values = source.createFloatArray();
            matrix = new Matrix();
            matrix.setValues(values);
        }
    }
}
