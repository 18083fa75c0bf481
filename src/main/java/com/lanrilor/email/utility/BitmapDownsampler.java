/*
 * Decodes images at reduced resolution to roughly fit a target width and height. decodeFromSource
 * opens the source twice: the first stream is read only for the image dimensions, which give the
 * sample size, and a fresh stream is then decoded with that sample size. InputStreamSource exists
 * because the first pass uses up its stream.
 */
package com.lanrilor.email.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class BitmapDownsampler {

	private final Point size;

	public BitmapDownsampler(int width, int height) {
		size = new Point(width, height);
	}

	public interface InputStreamSource {

		public InputStream open() throws FileNotFoundException;
	}

	public Bitmap decodeFromSource(InputStreamSource source)
			throws FileNotFoundException {

		int sample = calculateSampleSize(source.open());

		return decodeStream(source.open(), sample);
	}

	public Bitmap decodeFile(File file) throws FileNotFoundException {
		return decodeFromSource(new FileStreamSource(this, file));
	}

	public Bitmap decodeStream(InputStream stream, int sampleSize) {
		assert sampleSize >= 1;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;

		return BitmapFactory.decodeStream(stream, null, options);
	}

	public Point readBounds(InputStream stream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// With inJustDecodeBounds set, BitmapFactory returns no bitmap and only fills outWidth and
		// outHeight. These are -1 when decoding fails, which makes calculateSampleSize return 1.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(stream, null, options);
		return new Point(options.outWidth, options.outHeight);
	}

	/**
	 * Uses whole-number division and the smaller of the two axis ratios. For a 200x100 target and
	 * a 1000x350 image this gives min(5, 3) = 3. An image smaller than the target gives 0, and the
	 * result is raised to 1. BitmapFactory rounds inSampleSize down to a power of two, so 3
	 * decodes as 2.
	 */
	public int calculateSampleSize(InputStream stream) {
		Point bounds = readBounds(stream);

		int oversizeFactor = (int) Math.min(bounds.x / size.x, bounds.y
				/ size.y);
		return Math.max(oversizeFactor, 1);
	}

}
