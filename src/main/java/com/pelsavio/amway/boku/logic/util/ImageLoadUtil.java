/*
 * Shows an image straight from the image loader's memory cache without starting a load, and
 * reports whether it could. The cache key is built from the URI and the view's target size, with
 * the screen size as the upper limit, so only a bitmap cached for that same size is found.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

public class ImageLoadUtil {

	/**
	 * Screen dimensions act as the maximum size when the view gives no size of its own.
	 */
	private static ImageSize createImageLoaderConfig(
			Context context) {
		return new ImageSize(ScreenUtil.getScreenWidth(context),
				ScreenUtil.getScreenHeight(context));
	}	

	public static boolean displayCachedImage(Context context , String uri , ImageView imageView ,ImageLoader imageLoader) {
		ImageViewAware imageAware = new ImageViewAware(imageView);
		ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(imageAware, createImageLoaderConfig(context));

		String memoryCacheKey = MemoryCacheUtils.generateKey(uri, targetSize);
		Bitmap bitmap = (Bitmap) imageLoader.getMemoryCache().get(memoryCacheKey);

		// A recycled bitmap can't be drawn, so it is treated as a cache miss.
		if (bitmap != null && !bitmap.isRecycled()){
			return imageAware.setImageBitmap(bitmap);
		}
		return false;
	}
}
