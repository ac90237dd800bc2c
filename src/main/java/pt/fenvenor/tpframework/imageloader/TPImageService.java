/*
 * Sets up the shared Universal Image Loader and offers two helpers that cut a photo to the shape
 * of a mask resource. initImageLoader initialises the ImageLoader singleton and builds
 * optionsListLoader from cacheEnabled, imageOnLoading and imageOnFail, so those fields must be set
 * before it runs. The listener pauses that same loader while a list scrolls or flings. Both
 * makeMaskPhoto overloads scale the source to the mask's size and keep it only where the mask is
 * opaque; one of them also draws a frame on top.
 */
package pt.fenvenor.tpframework.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class TPImageService {

	// Caching Image
	public static boolean cacheEnabled = true;
	/**
	 * Null until initImageLoader runs; it copies the cache flags and image ids at that moment, so
	 * later changes to those fields do not reach it.
	 */
	public static DisplayImageOptions optionsListLoader;
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static boolean pauseOnScroll = true;
	public static boolean pauseOnFling = true;
	/**
	 * Built when the class loads from the two flags above, so assigning them later does not change
	 * this listener.
	 */
	public static PauseOnScrollListener listener = new PauseOnScrollListener(
			imageLoader, pauseOnScroll, pauseOnFling);

	public static int imageOnLoading;
	public static int imageOnFail;

	/**
	 * Returns a new bitmap the size of the watermark resource, with the frame resource drawn last
	 * at the origin; src is left unchanged because the work is done on a copy.
	 */
	public static Bitmap makeMaskPhoto(Context ctx, Bitmap src, int watermark,
			int frame) {
		Resources rs = ctx.getResources();
		Bitmap resizedBitmap = null;

		Bitmap watermarkBitmap = BitmapFactory.decodeResource(rs, watermark);
		Bitmap frameBitmap = BitmapFactory.decodeResource(rs, frame);
		Bitmap.Config config = src.getConfig();
		// With no known config, the copy is ARGB_8888, which keeps colour and alpha.
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		Bitmap mutableBitmap = src.copy(config, true);

		Float wid = (float) mutableBitmap.getWidth();
		Float hei = (float) mutableBitmap.getHeight();

		// Landscape: the height becomes the mask height and the width keeps the ratio, so a
		// 400x200 source with a 100x100 mask becomes 200x100.
		if (wid > hei) {
			Float ratio = wid / hei;
			int newW = (int) (watermarkBitmap.getHeight() * ratio);

			resizedBitmap = Bitmap.createScaledBitmap(mutableBitmap, newW,
					watermarkBitmap.getHeight(), true);
		} else {
			// Portrait or square: the width becomes the mask width, so a 200x400 source with a
			// 100x100 mask becomes 100x200.
			Float ratio = hei / wid;
			int newH = (int) (watermarkBitmap.getWidth() * ratio);
			resizedBitmap = Bitmap.createScaledBitmap(mutableBitmap,
					watermarkBitmap.getWidth(), newH, true);
		}

		Bitmap mbit = Bitmap.createBitmap(watermarkBitmap.getWidth(),
				watermarkBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mbit);

		// Paint
		Paint mPaint = new Paint();
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		// The image is centred on its long axis, and a negative offset crops both ends: (100 -
		// 200) / 2 = -50.
		if (wid > hei) {
			mCanvas.drawBitmap(resizedBitmap, (watermarkBitmap.getWidth() - resizedBitmap
					.getWidth()) / 2, 0, null);
		} else {
			mCanvas.drawBitmap(resizedBitmap, 0, (watermarkBitmap.getHeight() - resizedBitmap
					.getHeight()) / 2, null);
		}
		// With DST_IN only the mask's alpha is applied to the photo already on the canvas, so the
		// mask's colours never show and its transparent parts erase the photo.
		mCanvas.drawBitmap(watermarkBitmap, 0, 0, mPaint);

		// Normal blending is restored so the frame paints over the masked photo instead of masking
		// it again.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		mCanvas.drawBitmap(frameBitmap, 0, 0, mPaint);
		return mbit;
	}

	/**
	 * Runs the same scale, centre and mask steps as above, without the frame.
	 */
	public static Bitmap makeMaskPhoto(Context ctx, Bitmap src, int watermark) {

		Resources rs = ctx.getResources();
		Bitmap watermarkBitmap = BitmapFactory.decodeResource(rs, watermark);
		Bitmap.Config config = src.getConfig();
		if (config == null) {
			config = Bitmap.Config.ARGB_8888;
		}
		Bitmap mutableBitmap = src.copy(config, true);

		Bitmap resizedBitmap = null;

		Float wid = (float) mutableBitmap.getWidth();
		Float hei = (float) mutableBitmap.getHeight();

		if (wid > hei) {
			Float ratio = wid / hei;
			int newW = (int) (watermarkBitmap.getHeight() * ratio);

			resizedBitmap = Bitmap.createScaledBitmap(mutableBitmap, newW,
					watermarkBitmap.getHeight(), true);
		} else {
			Float ratio = hei / wid;
			int newH = (int) (watermarkBitmap.getWidth() * ratio);
			resizedBitmap = Bitmap.createScaledBitmap(mutableBitmap,
					watermarkBitmap.getWidth(), newH, true);
		}

		Bitmap mbit = Bitmap.createBitmap(watermarkBitmap.getWidth(),
				watermarkBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(mbit);

		// Paint
		Paint mPaint = new Paint();
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

		if (wid > hei) {
			mCanvas.drawBitmap(resizedBitmap, (watermarkBitmap.getWidth() - resizedBitmap
					.getWidth()) / 2, 0, null);
		} else {
			mCanvas.drawBitmap(resizedBitmap, 0, (watermarkBitmap.getHeight() - resizedBitmap
					.getHeight()) / 2, null);
		}
		mCanvas.drawBitmap(watermarkBitmap, 0, 0, mPaint);

		return mbit;
	}

	public static void initImageLoader(Context appContext) {
		// One worker thread below normal priority, taking tasks last-in-first-out so the newest
		// requests load first; disc cache file names are MD5 hashes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				appContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache())
				.memoryCacheSize(2).threadPoolSize(1)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);

		// A reused view is cleared before loading, so it never shows its previous image.
		// Power-of-two subsampling and RGB_565 (two bytes per pixel) keep bitmaps small, and each
		// image fades in over 1500 ms.
		optionsListLoader = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(cacheEnabled)
				.cacheOnDisc(cacheEnabled).showImageOnFail(imageOnFail)
				.showImageOnLoading(imageOnLoading)
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.displayer(new FadeInBitmapDisplayer(1500))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
