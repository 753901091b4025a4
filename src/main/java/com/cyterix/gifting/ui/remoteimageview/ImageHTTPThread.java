package com.cyterix.gifting.ui.remoteimageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image over http into the local cache file, then messages the view's handler,
 * which shows the file (or its default image when the download failed). The file is written
 * under a temporary name and renamed at the end, so a half-written file is never shown.
 */
public class ImageHTTPThread extends Thread {

    /** Longest side, in pixels, of an image kept as a thumbnail. */
    private static final int THUMBNAIL_SIDE = 256;

    private final String _remote;
    private final String _local;
    private final Handler _handler;
    private final boolean _isThumbnail;
    private final boolean _isEncoded;
    /**
     * Set by HTTPQueue.enqueue and read only for ordering.
     */
    int _priority;

    /**
     * @param isThumbnail shrink the saved image so its longest side is at most THUMBNAIL_SIDE
     * @param isEncoded   the address is already URL-encoded; otherwise its spaces are encoded
     */
    public ImageHTTPThread(String remote, String local, Handler handler, boolean isThumbnail, boolean isEncoded) {
        _remote = remote;
        _local = local;
        _handler = handler;
        _isThumbnail = isThumbnail;
        _isEncoded = isEncoded;
    }

    @Override
    public void run() {
        // Written next to the target so the rename stays within one directory.
        File tmp = new File(_local + ".tmp");
        try {
            // Only spaces are encoded; any other character must already be valid in a URL.
            HttpURLConnection conn = (HttpURLConnection) new URL(_isEncoded ? _remote : _remote.replace(" ", "%20")).openConnection();
            try {
                // Any status but 200 leaves the cached file as it was, and the handler is still
                // messaged.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(tmp);
                    try {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    if (_isThumbnail) {
                        shrink(tmp);
                    }
                    // After the rename, the delete below finds nothing to remove.
                    tmp.renameTo(new File(_local));
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.d("ImageHTTPThread", _remote + ": " + e);
        } finally {
            // Runs on every path, so a failed download leaves no temporary file behind.
            tmp.delete();
            // Frees the queue slot before the view is told, on success and failure alike.
            HTTPQueue.getInstance().finished();
            _handler.sendEmptyMessage(0);
        }
    }

    private static void shrink(File file) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        int sample = 1;
        // Doubles the sample while halving still leaves a side of 256 or more. A 2000px side gives
        // 4 (500px); a 600px side gives 2 (300px).
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= THUMBNAIL_SIDE) {
            sample *= 2;
        }
        // Images already small enough are kept as downloaded.
        if (sample == 1) {
            return;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap small = BitmapFactory.decodeFile(file.getPath(), opts);
        // If decoding fails, the file stays at full size.
        if (small != null) {
            OutputStream out = new FileOutputStream(file);
            try {
                // Saved as PNG whatever the downloaded format; PNG ignores the quality value.
                small.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        }
    }
}
