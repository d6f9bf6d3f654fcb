/*
 * Decodes an image file at reduced resolution. A bounds-only pass reads the image size, then an
 * integer sample factor is chosen so the decoded bitmap is scaled down toward the requested size,
 * and any failure yields null.
 */
package com.pelsavio.amway.boku.logic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calneren.android.utils.log.LogUtil;

public class BitmapUtil {

	public static Bitmap decodeSampledBitmap(Context context, String path, int width, int height) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			// 第一次不加载图片而获取图片
			options.inJustDecodeBounds = true;

			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;
			int outputWidth = options.outWidth;
			int outputHeight = options.outHeight;

			// The image is smaller than the target in both dimensions, so it is decoded at full
			// size.
			if (outputWidth < width && outputHeight < height) {
				bitmap = BitmapFactory.decodeFile(path);

			} else {
				// A zero target width or height throws ArithmeticException here, which the catch
				// below turns into a null result.
				int widthSmapleSize = outputWidth / width;
				int heightSmapleSize = outputHeight / height;
				LogUtil.info("ImageUtil", "outputWidth = " + outputWidth
						+ " widthSmapleSize = " + widthSmapleSize);
				LogUtil.info("ImageUtil", "outputHeight = " + outputHeight
						+ " heightSmapleSize = " + heightSmapleSize);
				// The larger ratio wins, e.g. a 4000x3000 image for a 1000x1000 target gives
				// ratios 4 and 3, so inSampleSize is 4.
				options.inSampleSize = (int) (widthSmapleSize < heightSmapleSize ? heightSmapleSize
						: widthSmapleSize);
				bitmap = BitmapFactory.decodeFile(path, options);
			}

		} catch (OutOfMemoryError error) {
			// On out of memory a collection is requested and null is returned.
			System.gc();
		} catch (Throwable e) {
		}
		return bitmap;
	}

}
