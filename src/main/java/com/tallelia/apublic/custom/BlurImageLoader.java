/*
 * Extends Volley's ImageLoader so that a URL carrying the blur tag is served as a downsampled,
 * blurred bitmap. get() first looks for the unblurred bitmap in the shared cache; when it is
 * there, a copy is queued for blurring and an empty container is returned at once. Otherwise
 * Volley fetches the URL, and onGetImageSuccess queues the raw bitmap for blurring. One background
 * thread drains pendingQueue, and each result is posted to the main thread, which notifies the
 * listener and stores the blurred bitmap under the tagged key. pendingRequests, keyed by cache
 * key, stops a key from being queued twice while its blur is outstanding.
 */
package com.tallelia.apublic.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.ResponseDelivery;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.tallelia.apublic.R;
import com.tallelia.apublic.util.ImageLoader.BitmapLruCache;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class BlurImageLoader extends ImageLoader {

	/**
	 * Static so getCachedBitmap and the static listener factory can read it; it is null until the
	 * first loader is constructed, and each new loader replaces it.
	 */
	private static BitmapLruCache bitmapCache;
	private static Context appContext;
	private static SparseArray<Drawable> drawableCache;

	private static String TAG = "ImageLoader";

	private RenderScript renderScript;
	private ScriptIntrinsicBlur blurScript;

	private final ResponseDelivery delivery;
	private HashMap<String, BlurRequest> pendingRequests;
	private BlockingQueue<BlurRequest> pendingQueue;
	private Handler mainHandler;
	private Thread blurThread;
	private boolean blurring;

	/**
	 * The two delays are taken for the callers' sake; the loader has no setting for them.
	 */
	public BlurImageLoader(RequestQueue queue, BitmapLruCache imageCache, Context context, long boundsDelayMillis,
			long blurDelayMillis) {
		super(queue, imageCache);

		bitmapCache = imageCache;
		drawableCache = new SparseArray<Drawable>();
		delivery = queue.getResponseDelivery();
		appContext = context.getApplicationContext();

		pendingQueue = new LinkedBlockingDeque<BlurRequest>();
		pendingRequests = new HashMap<String, BlurRequest>();
		mainHandler = new Handler();
	}

	/**
	 * Same as the six-argument form with no delegate.
	 */
	public static ImageListener createBlurListener(final ImageView view, final int placeholder, final int sizeRes,
			final boolean hasNonBlurredView, final boolean doAnimation) {
		return createBlurListener(view, placeholder, sizeRes, hasNonBlurredView, doAnimation, null);
	}

	/**
	 * Builds a listener that shows the blurred bitmap in view and, if hasNonBlurredView, also
	 * fills a sibling tagged "NORMALVIEW" with the unblurred bitmap from the cache. The delegate
	 * is called after the views are updated, or alone when view is null.
	 */
	public static ImageListener createBlurListener(final ImageView view, final int placeholder, final int sizeRes,
			final boolean hasNonBlurredView, final boolean doAnimation, final ImageListener delegate) {

		return new ImageListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (delegate != null) {
					delegate.onErrorResponse(error);
				}

				if (view == null) {
					return;
				}

				int size = sizeRes;
			}

			@Override
			public void onResponse(final ImageContainer response, boolean isImmediate) {
				if (view == null) {
					if (delegate != null) {
						delegate.onResponse(response, isImmediate);
					}
					return;
				}

				if (response.getBitmap() != null) {
					if (hasNonBlurredView) {
						ViewGroup parent = (ViewGroup) view.getParent();
						View nonBlurredView = parent.findViewWithTag("NORMALVIEW");

						if (nonBlurredView != null && nonBlurredView instanceof ImageView) {
							// The request URL minus the blur tag, with zero bounds, gives the key
							// under which the unblurred image was cached, so the sibling shows the
							// sharp version of the same image.
							final String cleanedContentKey = cacheKey(response.getRequestUrl().replace(BlurRequest.BLUR_TAG, ""), 0, 0);
							((ImageView) nonBlurredView).setImageBitmap(bitmapCache.getBitmap(cleanedContentKey));

							nonBlurredView.setTag(R.id.tag_content, cleanedContentKey);

							// The fade runs from half to full opacity over 300 ms, on the sibling
							// when one is used and otherwise on the blurred view itself.
							if (doAnimation) {
								Animation animation = new AlphaAnimation(.5f, 1f);
								animation.setDuration(300);
								nonBlurredView.startAnimation(animation);
							}
						}
					}
					view.post(new Runnable() {

						@Override
						public void run() {
							view.setImageBitmap(response.getBitmap());
						}
					});

					if (doAnimation && (!hasNonBlurredView)) {
						Animation animation = new AlphaAnimation(.5f, 1f);
						animation.setDuration(300);
						view.startAnimation(animation);
					}

				} else if (placeholder != 0) {
					BlurImageLoader.setPlaceholder(appContext, view, placeholder);
				}

				if (delegate != null) {
					delegate.onResponse(response, isImmediate);
				}
			}
		};
	}

	/**
	 * Clears any image first so the background resource is what shows, and posts the background
	 * change to the view's message queue.
	 */
	public static void setPlaceholder(final Context context, final View view, final int resid) {
		if (resid == 0 || view == null || context == null) {
			return;
		}

		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(null);
		}

		view.post(new Runnable() {

			@Override
			public void run() {
				view.setBackgroundResource(resid);
			}
		});
	}

	@Override
	public ImageContainer get(String requestUrl, ImageListener imageListener) {

		return get(requestUrl, imageListener, 0, 0);
	}

	@Override
	public ImageContainer get(String requestUrl, ImageListener imageListener, int maxWidth, int maxHeight) {
		String cacheKey = cacheKey(requestUrl, maxWidth, maxHeight);

		// A blurred variant can be built from an already cached non-blurred bitmap
		if (cacheKey.contains(BlurRequest.BLUR_TAG) && bitmapCache.getBitmap(cacheKey) == null) {
			// When a blur for this key is already pending, the request falls through to Volley
			// instead of queuing a second blur.
			if (pendingRequests.get(cacheKey) == null) {
				String nonBlurredCacheKey = cacheKey(requestUrl.replace(BlurRequest.BLUR_TAG, ""), maxWidth, maxHeight);
				Bitmap bitmap = bitmapCache.getBitmap(nonBlurredCacheKey);
				if (bitmap != null) {
					bitmap = Bitmap.createBitmap(bitmap);
					// The container starts with no bitmap; the listener gets the blurred bitmap
					// later from processBlurQueue.
					ImageContainer container = new ImageContainer(null, requestUrl, cacheKey, imageListener);

					// This form stores the listener and container so processBlurQueue can answer
					// the caller directly; requests queued from onGetImageSuccess have neither and
					// rely on Volley's own delivery.
					BlurRequest blurRequest = new BlurRequest(cacheKey, bitmap, imageListener, container);
					pendingRequests.put(cacheKey, blurRequest);

					pendingQueue.add(blurRequest);

					startBlurWorker();

					return container;
				}

			}
		}

		return super.get(requestUrl, imageListener, maxWidth, maxHeight);
	}

	/**
	 * The key under which the loader caches an image: the same as Volley's ImageLoader builds for
	 * its default scale type.
	 */
	private static String cacheKey(String url, int maxWidth, int maxHeight) {
		return "#W" + maxWidth + "#H" + maxHeight + "#S" + ImageView.ScaleType.CENTER_INSIDE.ordinal() + url;
	}

	@Override
	protected void onGetImageSuccess(String cacheKey, Bitmap value) {
		if (value != null && cacheKey.contains(BlurRequest.BLUR_TAG)) {
			if (pendingRequests.get(cacheKey) == null) {
				BlurRequest blurRequest = new BlurRequest(cacheKey, value);
				pendingRequests.put(cacheKey, blurRequest);
				pendingQueue.add(blurRequest);
				startBlurWorker();
			}
			// The raw bitmap is handed to Volley under the untagged key, so the tagged request
			// stays in flight until the blurred result is delivered under its own key.
			super.onGetImageSuccess(cacheKey.replace(BlurRequest.BLUR_TAG, ""), value);
		} else {
			super.onGetImageSuccess(cacheKey, value);
		}
	}

	/**
	 * At most one worker thread is started at a time; a live worker picks up later requests
	 * because it keeps polling until the queue is empty.
	 */
	private void startBlurWorker() {
		if ((blurThread != null) && blurThread.isAlive()) {
			return;
		}

		blurThread = new Thread(new Runnable() {

			@Override
			public void run() {
				processBlurQueue();
			}
		});

		blurThread.start();
	}

	/**
	 * Takes one request, blurs it, and posts the result to the main thread, then calls itself
	 * again until poll returns null.
	 */
	private void processBlurQueue() {
		if (blurring) {
			return;
		}
		if (pendingQueue == null) {
			return;
		}

		final BlurRequest request = pendingQueue.poll();

		if (request == null) {
			return;
		}

		blurring = true;
		request.bitmap = blurBitmap(request.bitmap);

		mainHandler.post(new Runnable() {

			@Override
			public void run() {

				// Removing the key here, on the main thread, lets a later get() for the same key
				// start a new blur.
				pendingRequests.remove(request.cacheKey);

				if (request.listener != null && request.container != null) {
					request.listener.onResponse(new ImageContainer(request.bitmap, request.container.getRequestUrl(), request.cacheKey, null), false);
				}

				if (request.bitmap != null) {
					BlurImageLoader.super.onGetImageSuccess(request.cacheKey, request.bitmap);
				} else {
					// A null result from blurBitmap reaches Volley as an error for the tagged key.
					BlurImageLoader.super.onGetImageError(request.cacheKey, new VolleyError("Blur Pb"));
				}
			}
		});

		blurring = false;

		processBlurQueue();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	public synchronized Bitmap blurBitmap(Bitmap srcBitmap) {

		try {
			long time = System.currentTimeMillis();
			// Downsample by a factor of 10 before blurring
			Bitmap resultBitmap = Bitmap.createBitmap(Math.max(1, srcBitmap.getWidth() / 10), Math.max(1,
					srcBitmap.getHeight() / 10), Bitmap.Config.ARGB_8888);

			// Nearest-pixel downsampling: each output pixel copies every tenth source pixel, so
			// 1080 by 720 becomes 108 by 72, and a source narrower than 10 pixels still yields a
			// width of 1.
			for (int x = 0; x < resultBitmap.getWidth(); x++) {
				for (int y = 0; y < resultBitmap.getHeight(); y++) {
					// Clamping keeps the sample index inside the source bitmap.
					int realXCoord = x * 10;
					if (realXCoord >= srcBitmap.getWidth()) {
						realXCoord = srcBitmap.getWidth() - 1;
					}

					int realYCoord = y * 10;
					if (realYCoord >= srcBitmap.getHeight()) {
						realYCoord = srcBitmap.getHeight() - 1;
					}
					int color = srcBitmap.getPixel(realXCoord, realYCoord);
					resultBitmap.setPixel(x, y, color);
				}
			}

			try {
				if (renderScript == null) {
					renderScript = RenderScript.create(appContext);
					blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
				}
			} catch (Exception e) {
				Log.e(TAG, "Error init Blur");
				return resultBitmap;
			}
			// The blur runs in place: it reads the downsampled bitmap through input and copies
			// output back into the same bitmap.
			Allocation input = Allocation.createFromBitmap(renderScript, resultBitmap);
			Allocation output = Allocation.createTyped(renderScript, input.getType());

			blurScript.setRadius(20f);
			blurScript.setInput(input);
			blurScript.forEach(output);
			output.copyTo(resultBitmap);
			Log.i(TAG, "Blur TIMING = " + (System.currentTimeMillis() - time));
			return resultBitmap;

		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Returns null when no loader has been built yet or the key is null.
	 */
	public static Bitmap getCachedBitmap(String contentKey) {
		if (bitmapCache != null && contentKey != null) {
			return bitmapCache.getBitmap(contentKey);
		}
		return null;
	}

	private class BlurRequest {

		/**
		 * The query suffix that marks a URL as wanting the blurred variant; it appears both in
		 * request URLs and in the cache keys built from them.
		 */
		public static final String BLUR_TAG = "?custParam=blur";

		public String cacheKey;
		/**
		 * Holds the source bitmap until processBlurQueue replaces it with the blurred result.
		 */
		public Bitmap bitmap;
		public ImageContainer container;
		public ImageListener listener;

		public BlurRequest(String cacheKey, Bitmap bitmap, ImageListener listener, ImageContainer container) {
			this.cacheKey = cacheKey;
			this.bitmap = bitmap;
			this.listener = listener;
			this.container = container;
		}

		public BlurRequest(String cacheKey, Bitmap bitmap) {
			this.cacheKey = cacheKey;
			this.bitmap = bitmap;
		}
	}
}
