/*
 * Gathers every system property named "online.NAME" as a name and value pair, starts the app
 * through HomeTest.start with them, and renders the decor view into an ARGB bitmap saved as PNG.
 * The native graphics mode lets the Canvas draw real pixels under Robolectric.
 */
package com.telriro.nk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command, not a test: starts the app as its launcher does, with the online
 * parameters given as -Donline.NAME=VALUE, and draws the screen to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		List<String> params = new ArrayList<String>();
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith("online.")) {
				// -Donline.update=5 becomes "update" followed by "5", so HomeTest.start sees names
				// and values alternating.
				params.add(name.substring("online.".length()));
				params.add(System.getProperty(name));
			}
		}
		View screen = HomeTest.start(params.toArray(new String[0])).getWindow().getDecorView();
		// setup has already laid out the decor view; a zero width or height would make
		// createBitmap throw IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and its target folder must exist, or the
		// stream throws FileNotFoundException.
		File png = new File("target/home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The home screen is drawn to " + png.getAbsolutePath());
	}
}
