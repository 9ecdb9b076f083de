package com.brinevik.horse.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes and scales pictures to a target size. FIT keeps the whole picture inside the target,
 * keeping its aspect ratio.
 */
public class ScanlingUtils {

	public static enum ScalingLogic {
		FIT
	}

	/** Decodes with a sample size that keeps the picture at least the target's size on its fitting side. */
	public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		if ((float) options.outWidth / options.outHeight > (float) dstWidth / dstHeight) {
			options.inSampleSize = Math.max(1, options.outWidth / dstWidth);
		} else {
			options.inSampleSize = Math.max(1, options.outHeight / dstHeight);
		}
		return BitmapFactory.decodeFile(path, options);
	}

	public static Bitmap createScaledBitmap(Bitmap unscaledBitmap, int dstWidth, int dstHeight, ScalingLogic scalingLogic) {
		float srcAspect = (float) unscaledBitmap.getWidth() / unscaledBitmap.getHeight();
		if (srcAspect > (float) dstWidth / dstHeight) {
			dstHeight = Math.max(1, Math.round(dstWidth / srcAspect));
		} else {
			dstWidth = Math.max(1, Math.round(dstHeight * srcAspect));
		}
		return Bitmap.createScaledBitmap(unscaledBitmap, dstWidth, dstHeight, true);
	}
}
