/*
 * Opens a new FileInputStream on each call, which BitmapDownsampler's two-pass decode needs
 * because the bounds pass uses up its stream.
 */
package com.lanrilor.email.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

 class FileStreamSource implements BitmapDownsampler.InputStreamSource {

	final File file;
	final BitmapDownsampler decoder;

	FileStreamSource(BitmapDownsampler decoder, File file) {
		this.decoder = decoder;
		this.file = file;
	}

	@Override
	public InputStream open() throws FileNotFoundException {
		return new FileInputStream(file);
	}
}
