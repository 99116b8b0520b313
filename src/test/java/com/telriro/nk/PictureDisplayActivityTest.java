/*
 * Tests PictureDisplayActivity against a local JDK HttpServer that makes its images on request: a
 * path "WxH.png" is answered with a blank PNG of that size, so the shown bitmap's size proves
 * which response arrived. shown polls until the loading3 placeholder is replaced, and touch sends
 * events at one fixed point to check that releasing a touch, not pressing it, closes the viewer.
 */
package com.telriro.nk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.gqm.nk.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import javax.imageio.ImageIO;

/** The picture viewer as the host starts it, its images served on loopback. */
@RunWith(RobolectricTestRunner.class)
public class PictureDisplayActivityTest {
	static Intent intent(String imgurl) {
		// The viewer reads its address from the "imgurl" extra.
		return new Intent(RuntimeEnvironment.getApplication(), PictureDisplayActivity.class).putExtra("imgurl", imgurl);
	}

	static PictureDisplayActivity show(String imgurl) {
		return Robolectric.buildActivity(PictureDisplayActivity.class, intent(imgurl)).setup().get();
	}

	/** Waits for the viewer to show a served image and gives its width and height. */
	static String shown(PictureDisplayActivity viewer) throws InterruptedException {
		ImageView image = viewer.findViewById(R.id.picture_display_image);
		// The placeholder must be showing right after setup, before any response arrives.
		assertEquals(R.drawable.loading3, shadowOf(image.getDrawable()).getCreatedFromResId());
		// Each of up to 100 rounds sleeps 50 ms of real time for the network thread, then advances
		// the main looper's clock.
		for (int i = 0; i < 100 && shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.loading3; i++) {
			Thread.sleep(50);
			// Volley hands out its images in batches, 100 ms apart.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// Once the placeholder is gone, the drawable must be a BitmapDrawable or the cast fails.
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		return bitmap.getWidth() + "x" + bitmap.getHeight();
	}

	static void touch(PictureDisplayActivity viewer, int action) {
		// On the picture, below the action bar.
		viewer.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 160, 300, 0));
	}

	@Test
	public void showsTheServedImageAndClosesWhenATouchIsReleased() throws Exception {
		// Port 0 picks a free port, read back later with getAddress; a backlog of 0 uses the
		// system default.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// For "/7x5.png" the path without its slash splits on "x" into "7" and "5.png", and
			// the suffix is dropped before parsing.
			String[] size = exchange.getRequestURI().getPath().substring(1).split("x");
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(Integer.parseInt(size[0]), Integer.parseInt(size[1].replace(".png", "")),
					BufferedImage.TYPE_INT_RGB), "png", png);
			// The declared length is the exact PNG size, so the client reads the complete body.
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			PictureDisplayActivity viewer = show(base + "7x5.png");
			assertEquals("7x5", shown(viewer));
			// A second URL must give its own size, not the first image again.
			assertEquals("9x3", shown(show(base + "9x3.png")));

			touch(viewer, MotionEvent.ACTION_DOWN);
			assertFalse(viewer.isFinishing());
			touch(viewer, MotionEvent.ACTION_UP);
			// isFinishing turns true once finish has been called.
			assertTrue(viewer.isFinishing());

			HomeTest.closingEndsItsThreads(PictureDisplayActivity.class, intent(base + "7x5.png"));
		} finally {
			// Runs even when an assertion fails, freeing the port.
			server.stop(0);
		}
	}
}
