package com.mobile.bizo.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {
    @Test
    public void savedImageIsListedInTheMediaStore() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        byte[] image = {(byte) 0x89, 'P', 'N', 'G'};
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        ShadowContentResolver resolver = shadowOf(context.getContentResolver());
        // The shadow resolver numbers inserted rows from 1.
        Uri expected = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        resolver.registerOutputStream(expected, stored);

        Uri uri = FileHelper.saveImage(context, file, "Pictures/Clothes", "photo.png", "image/png");

        assertEquals(expected, uri);
        ContentValues listed = resolver.getInsertStatements().get(0).getContentValues();
        assertEquals("photo.png", listed.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        assertEquals("Pictures/Clothes", listed.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("image/png", listed.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertArrayEquals(image, stored.toByteArray());
        // The entry stops being pending once its bytes are written.
        assertEquals(Integer.valueOf(0), resolver.getUpdateStatements().get(0).getContentValues().getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }
}
