/*
 * An ImageView that shows an image from an http URI through two caches. The first is a static
 * in-memory map of soft bitmap references keyed by the URI's hashCode, and the second is a ".vri"
 * file in the app cache directory. Set the remote URI, and any progress bar, default image or
 * listener, before calling loadImage. A memory miss falls back to the file. A file miss queues one
 * ImageHTTPThread, and when it posts a message to mHandler, setFromLocal decodes the file, caches
 * the bitmap and displays it, reflected if that option is on.
 */
package com.cyterix.gifting.ui.remoteimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

@SuppressWarnings("ucd")
public class RemoteImageView extends ImageView {

    /**
     * Non-null while a download is queued. setFromLocal clears it, so a later loadImage can queue
     * a new one.
     */
    private ImageHTTPThread _thread = null;
    private String _remote;
    /**
     * loadImage overwrites this on every memory-cache miss, so a value set through setLocalURI is
     * replaced at that point.
     */
    private String _local;
    private boolean _createReflectedImage = false;

    private ProgressBar _progressBar = null;
    /**
     * -1 means no default image. Only values greater than zero are ever used.
     */
    private int _defaultImageRes = -1;
    private boolean _isThumbnail = true;
    /**
     * This and _isThumbnail are only passed on to ImageHTTPThread.
     */
    private boolean _isEncoded = true;

    /**
     * Shared by every instance. Soft references let the garbage collector reclaim bitmaps, and a
     * reclaimed entry then counts as a miss.
     */
    public static HashMap<Integer, SoftReference<Bitmap>> _cache = new HashMap<Integer, SoftReference<Bitmap>>(20, (float) 0.75);

    private ImageLoadingListener _loadingListener;

    public interface ImageLoadingListener {
        void onFinishLoadingImage();
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public RemoteImageView(Context context) {
        super(context);

    }

    public void setLocalURI(String uri) {
        _local = uri;
    }

    public void setDefualImageRes(int imageRes) {
        _defaultImageRes = imageRes;
    }

    public void setRemoteURI(String uri) {
        // A null URI or one not starting with "http" is ignored, and the previous URI is kept.
        if (uri != null && uri.startsWith("http")) {
            _remote = uri;
        }
    }

    public String getRemoteURI() {
        return _remote;
    }

    public void showReflectedImages(boolean bool) {
        _createReflectedImage = bool;
    }

    public void loadImage() {
        if (_remote != null) {
            SoftReference<Bitmap> ref = getFromCache(_remote.hashCode());
            if (ref == null || ref.get() == null) {

                // The cache file name comes from the URI hash and is appended to the cache
                // directory path after a separator.
                _local = this.getContext().getCacheDir().getAbsolutePath() + File.separator + _remote.hashCode() + ".vri";
                File local = new File(_local);
                // A disk hit is decoded at once on the calling thread, with no download.
                if (local.exists()) {
                    setFromLocal();

                } else {

                    if (_progressBar != null) {
                        _progressBar.setVisibility(VISIBLE);
                    }

                    // Makes sure the cache directory exists before the download writes the file
                    // into it.
                    local.getParentFile().mkdirs();
                    queue();
                }
            } else {
                // On a memory hit the listener fires at once and the progress bar is left as it
                // was.
                setImageBitmap(ref.get());
                if (_loadingListener != null) {
                    _loadingListener.onFinishLoadingImage();
                }
            }
        } else {
            // Without a remote URI only the default image can be shown, and the listener is not
            // called.
            if (_defaultImageRes > 0) {
                setImageResource(_defaultImageRes);
            }
        }
    }

    @Override
    public void finalize() {
        // When the view is garbage collected, a still-pending download is removed from the shared
        // queue.
        if (_thread != null) {
            HTTPQueue queue = HTTPQueue.getInstance();
            queue.dequeue(_thread);
        }
    }

    private void queue() {
        // Keeps a second loadImage call from queuing a duplicate download while one is pending.
        if (_thread == null) {
            _thread = new ImageHTTPThread(_remote, _local, mHandler, _isThumbnail, _isEncoded);
            HTTPQueue queue = HTTPQueue.getInstance();
            queue.enqueue(_thread, 1);
        }
    }

    private void setFromLocal() {
        if (_progressBar != null) {
            _progressBar.setVisibility(INVISIBLE);
        }
        // Marks the download as finished for queue() and setLoadingListener.
        _thread = null;
        Bitmap d = null;
        try

        {
            // decodeFile returns null for a file it cannot decode. That null is still cached
            // inside a SoftReference, which loadImage treats as a miss.
            d = BitmapFactory.decodeFile(_local);
            putToCache(_remote.hashCode(), new SoftReference<Bitmap>(d));
        } catch (

                Exception e
                )

        {
            d = null;
        }

        try

        {
            if (d != null) {
                if (_createReflectedImage) {
                    Bitmap bm = createReflectedImages(d);
                    if (bm != null) {
                        setImageBitmap(bm);
                    }
                } else {
                    setImageBitmap(d);
                }
            } else {
                // With a default image, the bad file is deleted so the next loadImage downloads it
                // again. Without one, the file stays and the view is left unchanged.
                if (_defaultImageRes > 0) {
                    deleteFile(_local);
                    setImageResource(_defaultImageRes);
                }
            }

            // The listener fires whether the image, the default image or nothing was shown. The
            // only exception is when a step above throws.
            if (_loadingListener != null) {
                _loadingListener.onFinishLoadingImage();
            }
        } catch (

                Exception ex
                )

        {
            Log.d(this.getClass().getName(), "Loacl path = " + _local + ", " + ex);
        }

    }

    private void deleteFile(String local) {
        try {
            new File(local).delete();
        } catch (Exception e) {
            Log.d("", e.getMessage());
        }
    }

    /**
     * Traced with a 200x300 bitmap: the output is 200x400, with the original in rows 0-299 and a
     * 2-row gap painted with a default Paint. Below that, rows 100-199 of the original are drawn
     * flipped from y=302, and a vertical alpha gradient fades them out.
     */
    private Bitmap createReflectedImages(Bitmap d) {
        final int reflectionGap = 2;

        Bitmap originalImage = d;
        int width = originalImage.getWidth();
        int height = originalImage.getHeight();

        Matrix matrix = new Matrix();
        matrix.preScale(1, -1);

        // The source rectangle is the middle third of the image, and preScale(1, -1) flips it
        // upside down.
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height / 3, width, height / 3, matrix, false);

        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height / 3) + height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmapWithReflection);
        canvas.drawBitmap(originalImage, 0, 0, null);

        Paint deafaultPaint = new Paint();
        canvas.drawRect(0, height, width, height + reflectionGap, deafaultPaint);

        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

        // Safe to recycle here because its pixels have already been drawn onto the new bitmap.
        reflectionImage.recycle();

        Paint paint = new Paint();
        LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0, bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        // DST_IN keeps the pixels already drawn and scales their alpha by the gradient's alpha.
        // The reflection therefore goes from partly opaque at its top to fully transparent at its
        // bottom.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + reflectionGap, paint);
        return bitmapWithReflection;
    }

    public void setProgressBar(ProgressBar bar) {
        _progressBar = bar;
    }

    public ProgressBar getProgressBar() {
        return _progressBar;
    }

    public void setThumbnail(boolean v) {
        _isThumbnail = v;
    }

    public boolean isThumbnail() {
        return _isThumbnail;
    }

    public void setEncoded(boolean bool) {
        _isEncoded = bool;
    }

    /**
     * Locks both the class and the map, so every reader and writer of the cache is serialised.
     */
    public static synchronized SoftReference<Bitmap> getFromCache(Integer hc) {
        synchronized (_cache) {
            return _cache != null ? _cache.get(hc) : null;
        }
    }

    public static synchronized void putToCache(Integer hc, SoftReference<Bitmap> bm) {
        synchronized (_cache) {
            if (_cache != null) {
                _cache.put(hc, bm);
            }
        }
    }

    public static synchronized void removeFromCahce(Integer hc) {
        synchronized (_cache) {
            _cache.remove(hc);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the view. Any message it receives just runs setFromLocal there, and the message
     * content is ignored.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            setFromLocal();
        }

    };

    public ImageLoadingListener getLoadingListener() {
        return _loadingListener;
    }

    public void setLoadingListener(ImageLoadingListener listener) {
        _loadingListener = listener;
        // A caller that attaches a listener after the image has already loaded, with no download
        // pending, is notified at once.
        if (getDrawable() != null) {
            if (_thread == null) {
                listener.onFinishLoadingImage();
            }
        }
    }

    /**
     * @see android.view.View#onVisibilityChanged(android.view.View, int)
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
    }

    public synchronized void destroyBitmap() {

        if (getDrawable() != null) {

            // Assumes the current drawable is a BitmapDrawable. Any other drawable type would make
            // this cast throw.
            Bitmap bm = ((BitmapDrawable) getDrawable()).getBitmap();
            if (bm != null) {
                // The view drops the bitmap and the cache entry is removed before recycling, so
                // neither keeps using a recycled bitmap. A bitmap held by the cache may be shown
                // by other views, so it is not recycled.
                setImageBitmap(null);
                Bitmap cached = null;
                if (_remote != null) {
                    SoftReference<Bitmap> ref = getFromCache(_remote.hashCode());
                    cached = ref != null ? ref.get() : null;
                    removeFromCahce(_remote.hashCode());
                }
                if (bm != cached) {
                    bm.recycle();
                }
            }

        }
    }
}
