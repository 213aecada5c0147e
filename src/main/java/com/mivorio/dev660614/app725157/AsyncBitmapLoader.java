/*
 * Loads bitmaps from the app's assets on a background thread and delivers them to callbacks on the
 * handler's thread, keeping decoded bitmaps in a soft-reference memory cache. load answers a cache
 * hit at once; otherwise it queues a request, makes sure a worker thread runs and returns null.
 * The worker takes requests in order, posts a callback for each one found cached or newly decoded,
 * and ends when the queue is empty. The queue and the thread field are read and changed only under
 * the loader's monitor.
 */
package com.mivorio.dev660614.app725157;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AsyncBitmapLoader {
    private static final String LOG_TAG = AsyncBitmapLoader.class.getName();

    public interface LoadCallback {
        public void onBitmapLoaded(BitmapDrawable bmp);
    }

    protected interface BitmapCache {
        public Bitmap get(String url);
        public void put(String url, Bitmap bmp);
        public boolean contains(String url);
    }

    protected static final class MemoryBitmapCache implements BitmapCache {
        private final HashMap<String, SoftReference<Bitmap>> cacheMap;

        public MemoryBitmapCache() {
            cacheMap = new HashMap<String, SoftReference<Bitmap>>();
        }

        @Override
        public final Bitmap get(String key) {
            // Callers check contains first; the soft reference yields null once the bitmap has
            // been reclaimed.
            return cacheMap.get(key).get();
        }

        @Override
        public final void put(String key, Bitmap bmp) {
            cacheMap.put(key, new SoftReference<Bitmap>(bmp));
        }

        @Override
        public final boolean contains(String key) {
            // Stays true after the bitmap is reclaimed, so a hit also needs a non-null get.
            return cacheMap.containsKey(key);
        }
    }

    final class LoadRequest {
        final LoadCallback listener;
        final String url;

        public LoadRequest(String url, LoadCallback listener) {
            this.url = url;
            this.listener = listener;
        }
    }

    private final Handler handler;
    private final LoaderTask worker;
    private WeakReference<Context> contextRef = null;
    private Thread thread;
    final BitmapCache cache;
    private final ArrayList<LoadRequest> pendingRequests;

    private AsyncBitmapLoader(final BitmapCache cache, final Context context) {
        // Binds to the Looper of the thread calling create, so callbacks run there and that thread
        // must have one.
        handler = new Handler();
        worker = new LoaderTask();
        thread = new Thread(worker);
        this.cache = cache;
        this.pendingRequests = new ArrayList<LoadRequest>();
        this.contextRef = new WeakReference<Context>(context);
    }

    public static AsyncBitmapLoader create(final Context context) {
        return new AsyncBitmapLoader(new MemoryBitmapCache(), context);
    }

    /**
     * Synchronized on the loader, the same monitor the worker holds while touching the queue and
     * the thread field.
     */
    public final synchronized BitmapDrawable load(final String url, final LoadCallback listener) {
        if (cache.contains(url)) {
            Bitmap bmp = cache.get(url);
            // A reclaimed entry falls through and is loaded again.
            if (bmp != null) {
                return new BitmapDrawable(bmp);
            }
        }

        final LoadRequest request = new LoadRequest(url, listener);
        pendingRequests.add(request);

        // A running worker will still take this request; a NEW thread is the spare left by the
        // constructor or by the last worker.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        } else if (thread.getState() == Thread.State.TERMINATED) {
            thread = new Thread(worker);
            thread.start();
        }

        // Null means the drawable, if any, arrives later through the listener; an unreadable or
        // undecodable asset yields no callback.
        return null;
    }

    final class LoaderTask implements Runnable {
        @Override
        public final void run() {
            // Every thread runs this same LoaderTask, so this lock keeps an old and a new worker
            // from draining the queue together.
            synchronized (this) {
                while (true) {
                    final LoadRequest request;
                    synchronized (AsyncBitmapLoader.this) {
                        // A worker that finds the queue empty leaves a new thread for the next
                        // load to start, as this one may not have ended by then.
                        if (pendingRequests.isEmpty()) {
                            thread = new Thread(worker);
                            return;
                        }
                        request = pendingRequests.remove(0);
                    }
                    if (request == null) {
                        break;
                    }

                    // A url queued twice is read once; the later request is served from the cache.
                    if (cache.contains(request.url) && cache.get(request.url) != null) {
                        handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                if (request.listener != null) {
                                    // Read again on the handler thread; if the bitmap was
                                    // reclaimed meanwhile, the listener is not called.
                                    Bitmap bmp = cache.get(request.url);
                                    if (bmp != null) {
                                        request.listener.onBitmapLoaded(new BitmapDrawable(bmp));
                                    }
                                }
                            }
                        });
                        continue;
                    }

                    // Once the context is collected, requests are still removed but dropped
                    // without any callback.
                    final Context context = (contextRef != null) ? contextRef.get() : null;
                    if (context != null) {
                        try {
                            // The url is an asset path, opened through the asset manager.
                            final InputStream stream = context.getResources().getAssets().open(request.url);
                            try {
                                final Bitmap bmp = ImageUtils.decodeBitmap(stream);
                                if (bmp != null) {
                                    cache.put(request.url, bmp);
                                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);
                                    handler.post(new Runnable() {
                                        @Override
                                        public final void run() {
                                            if (request.listener != null) {
                                                request.listener.onBitmapLoaded(drawable);
                                            }
                                        }
                                    });
                                }
                            } finally {
                                // Closed even when decoding throws.
                                stream.close();
                            }
                        } catch (IOException ioex) {
                            // assets that cannot be read are skipped
                        }
                    }
                }
            }
        }
    }
}
