/*
 * Downloads a URI to a local file over a URLConnection, copying the stream in 10 KiB chunks. The
 * running byte count goes to an optional listener, which can cancel the download. Any failure or
 * cancellation closes both streams, deletes the partly written file and rethrows.
 */
package com.mobile.bizo.tattoolibrary;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader {

	public static File download(Context context, Uri uri, File file) throws IOException {

        return downloadWithProgress(context, uri, file, null);
	}

    public static File downloadWithProgress(Context context, Uri uri, File file, DownloadProgressListener listener) throws IOException {
        File dest = file;
        // When the target is a directory, the file name is the URI's last path segment; for
        // example, a URI ending in /a/b.png saved into dir gives dir/b.png.
        if (file.isDirectory()) {
            dest = new File(file, uri.getLastPathSegment());
        }

        InputStream is = null;
        OutputStream out = null;
        final int bufferSize = 1024 * 10;

        try {
            URL url = new URL(uri.toString());

            URLConnection conection = url.openConnection();
            // Both timeouts are 5000 ms, and the read timeout applies to each blocking read, not
            // to the whole download.
            conection.setConnectTimeout(5000);
            conection.setReadTimeout(5000);
            conection.connect();

            is = new BufferedInputStream(conection.getInputStream());
            out = new FileOutputStream(dest);

            byte[] data = new byte[bufferSize];

            int bytesRead = -1;
            int totalBytes = 0;
            while((bytesRead = is.read(data)) != -1) {
                totalBytes += bytesRead;
                out.write(data, 0, bytesRead);

                // totalBytes is cumulative: for a 25,000-byte body read as 10,240, 10,240 and
                // 4,520 bytes, the listener sees 10,240, 20,480 and 25,000. Returning true throws,
                // and the catch below removes the file.
                if (listener != null && listener.onDownloadProgress(uri, dest, totalBytes)) {
                    throw new IOException("Downloading cancelled");
                }
            }
            out.flush();
            return dest;

        } catch (Throwable t) {

            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t2) {

                }
                is = null;
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable t2) {

                }
                out = null;
            }

            // Deleting here means a failed or cancelled download leaves no truncated file at dest.
            dest.delete();

            throw t;
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable t2) {

                }
                is = null;
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable t2) {

                }
                out = null;
            }
        }
    }

    public interface DownloadProgressListener {
        // return true to stop downloading
        public boolean onDownloadProgress(Uri uri, File dest, int bytesRead);
    }
}
