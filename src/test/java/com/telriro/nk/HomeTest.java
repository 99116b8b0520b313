/*
 * Robolectric tests drive the launcher end to end. Each one starts the app through start, which
 * writes the online parameters into SharedPreferences before MainActivity is built, so the home
 * screen finds them during setup. Helpers read the home views, follow the next started intent with
 * opened, and read a WebView's last URL with page. Slideshow checks run on real time, and
 * closingEndsItsThreads verifies that a screen's own threads stop once it is destroyed.
 */
package com.telriro.nk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gqm.nk.R;
import com.telriro.adapter.Constants;
import com.telriro.funtion.update_app;
import com.youku.cloud.mnsj.sp_MainList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.HashSet;
import java.util.Set;

/** The home screen as the launcher starts it, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/** Puts the online parameters (name, value, ...) where the app reads them, then starts the app. */
	static MainActivity start(String... params) {
		SharedPreferences.Editor online = RuntimeEnvironment.getApplication()
				.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit();
		// Arguments alternate name and value; an odd count throws ArrayIndexOutOfBoundsException
		// on reading the last value.
		for (int i = 0; i < params.length; i += 2) {
			online.putString(params[i], params[i + 1]);
		}
		// commit writes synchronously, so the values are in place before setup runs onCreate.
		online.commit();
		// setup runs create, start, postCreate, resume and visible, so the fragment's views exist
		// on return.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Starts the screen that the activity opened, as Android would. */
	static Activity opened(Activity from, Class<? extends Activity> screen) throws Exception {
		// Removes the oldest unconsumed started intent, so each call consumes one; a later null
		// proves nothing else was launched.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// Built with the captured intent, so the screen sees exactly the extras the home screen
		// set.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The address that an article or result screen loaded. */
	static String page(Activity screen) {
		// Works for sp_MainList too, since it extends Web_Content.
		return shadowOf(((Web_Content) screen).webView).getLastLoadedUrl();
	}

	static String title(Activity home) {
		return ((TextView) home.findViewById(R.id.NewsTitle)).getText().toString();
	}

	static int dot(Activity home, int index) {
		ImageView dot = (ImageView) ((LinearLayout) home.findViewById(R.id.dotgroup)).getChildAt(index);
		// Compares the resource the dot was drawn from; the assertions treat dot2 as the current
		// slide and dot1 as the others.
		return shadowOf(dot.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void startShowsSearchBannerAndGridFittedToItsRows() {
		MainActivity home = start();
		assertEquals("可搜索视频~", ((EditText) home.findViewById(R.id.myet)).getHint().toString());
		assertEquals(4, ((ViewPager) home.findViewById(R.id.view_pager)).getAdapter().getCount());
		assertEquals(4, ((LinearLayout) home.findViewById(R.id.dotgroup)).getChildCount());
		assertEquals(R.drawable.dot2, dot(home, 0));
		assertEquals(R.drawable.dot1, dot(home, 1));
		assertEquals("奶块更新内容详细介绍", title(home));
		GridView grid = home.findViewById(R.id.maingridview);
		assertEquals(6, grid.getCount());
		assertEquals(3, grid.getNumColumns());
		// Six items at three columns give 6 / 3 = 2 rows, so the fitted height is twice the first
		// child's height.
		assertEquals(2 * grid.getChildAt(0).getHeight(), grid.getLayoutParams().height);
		assertNull(shadowOf(home).getNextStartedActivity());

		// A grid of a GridView subclass is fitted the same way.
		GridView custom = new GridView(home) {};
		custom.setNumColumns(3);
		// Without layout params, reading getLayoutParams().height below would throw
		// NullPointerException.
		custom.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		custom.setAdapter(grid.getAdapter());
		Home_Frame2.setGridViewHeightBasedOnChildren(custom);
		assertEquals(grid.getLayoutParams().height, custom.getLayoutParams().height);
	}

	@Test
	public void onlineParametersReplaceSlidesAndLandInConstants() throws Exception {
		StringBuilder images = new StringBuilder();
		for (int i = 1; i <= 4; i++) {
			// Each slide is three fields, image URL, page URL and title; four slides give twelve
			// entries once substring(1) drops the leading comma.
			images.append(",http://127.0.0.1:9/" + i + ".jpg,http://127.0.0.1:9/" + i + ".html,slide" + i);
		}
		// The tests expect the first field of each pair in an app constant and the second in a
		// banner constant; a third field in "mnsj" is ignored.
		MainActivity home = start("home_images", images.substring(1), "mnsj_app_banner_id", "app1,banner1",
				"mnsj", "app2,banner2,extra", "mnsj_app_banner_id_oppo", "app3,banner3",
				"game_download", "http://127.0.0.1:9/game.apk", "mnsj_download", "http://127.0.0.1:9/app.apk");
		assertEquals("slide1", title(home));
		((ViewPager) home.findViewById(R.id.view_pager)).getChildAt(0).performClick();
		Activity article = opened(home, Web_Content.class);
		assertEquals("http://127.0.0.1:9/1.html", page(article));
		assertEquals("slide1", article.getTitle().toString());
		assertEquals("banner1", Constants.BannerPosID);
		assertEquals("app1", Constants.APPID);
		assertEquals("banner2", Constants.SDK_BANNER_AD_ID);
		assertEquals("app2", Constants.SDK_APP_KEY);
		assertEquals("banner3", Constants.BANNER_POS_ID_TEST);
		assertEquals("banner3", Constants.BANNER_POS_ID_RELEASE);
		assertEquals("app3", Constants.APP_ID_TEST);
		assertEquals("app3", Constants.APP_ID_RELEASE);
		assertEquals("http://127.0.0.1:9/game.apk", Constants.GAME_DOWNLOAD);
		assertEquals("http://127.0.0.1:9/app.apk", Constants.APP_DOWNLOAD);

		// Eleven entries keep every default slide.
		assertEquals("奶块更新内容详细介绍", title(start("home_images", images.substring(images.indexOf(",", 1) + 1))));
	}

	@Test
	public void gridEntryOpensItsArticle() throws Exception {
		MainActivity home = start();
		GridView grid = home.findViewById(R.id.maingridview);
		// Position 2 is the third entry; the clicked view and the id are both passed, the id equal
		// to the position.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Activity article = opened(home, Web_Content.class);
		assertEquals("http://news.4399.com/naikuai/xinde/m/778406.html", page(article));
		assertEquals("怎么种葡萄", article.getTitle().toString());
	}

	/** Lets the slideshow's own timer run until the banner shows the given slide. */
	static void waitForSlide(MainActivity home, int slide) throws InterruptedException {
		ViewPager pager = home.findViewById(R.id.view_pager);
		// The slideshow advances from its own thread, as closingEndsItsThreads requires, so each
		// round sleeps 100 ms of real time and then idles the main looper; 100 rounds allow about
		// ten seconds.
		for (int i = 0; i < 100 && pager.getCurrentItem() != slide; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(slide, pager.getCurrentItem());
	}

	/** Starts the screen, closes it and checks that each thread that it started has ended. */
	static void closingEndsItsThreads(Class<? extends Activity> screen, Intent intent) throws InterruptedException {
		// A snapshot of live threads, so the ones the screen adds are found by difference.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		Set<Thread> started = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		started.removeAll(before);
		// The platform's AsyncTask threads are shared by the whole process.
		started.removeIf(thread -> thread.getName().startsWith("AsyncTask"));
		// The screen must start at least one thread, so the join check below cannot pass with
		// nothing to check.
		assertFalse(started.isEmpty());
		controller.pause().stop().destroy();
		for (Thread thread : started) {
			// join returns after five seconds even if the thread lives, so isAlive decides, with
			// the thread name as the failure message.
			thread.join(5000);
			assertFalse(thread.getName(), thread.isAlive());
		}
	}

	@Test
	public void slideshowAdvancesWrapsAndOpensTheCurrentSlide() throws Exception {
		MainActivity home = start();
		waitForSlide(home, 1);
		assertEquals(R.drawable.dot1, dot(home, 0));
		assertEquals(R.drawable.dot2, dot(home, 1));
		assertEquals("新手攻略", title(home));
		ViewPager pager = home.findViewById(R.id.view_pager);
		// Setting the page directly updates the title at once, without waiting for the timer.
		pager.setCurrentItem(2);
		assertEquals("速领！《奶块》公测4399首发礼包限量发放中！", title(home));
		// The pager's first child is clicked while slide 2 is current, and slide 2's page opens,
		// so the click goes by the current item.
		pager.getChildAt(0).performClick();
		Activity article = opened(home, Web_Content.class);
		assertEquals("http://news.4399.com/xinwen/naikuai/m/777815.html", page(article));
		pager.setCurrentItem(3);
		// From the last slide, index 3, the next advance wraps to 0.
		waitForSlide(home, 0);
		assertEquals(R.drawable.dot2, dot(home, 0));
		assertEquals(R.drawable.dot1, dot(home, 3));

		// A null intent starts MainActivity with no extras, as the launcher would.
		closingEndsItsThreads(MainActivity.class, null);
	}

	/** Types a keyword, presses search and shows the result screen it opens. */
	static sp_MainList search(MainActivity home, String keyword) throws Exception {
		((EditText) home.findViewById(R.id.myet)).setText(keyword);
		home.findViewById(R.id.search).performClick();
		return (sp_MainList) opened(home, sp_MainList.class);
	}

	@Test
	public void searchOpensResultsForTheKeywordWithTheGameWordOnce() throws Exception {
		MainActivity home = start();
		sp_MainList results = search(home, "矿石");
		String url = page(results);
		// The game word goes first: "矿石" searches "奶块矿石", URL-encoded in UTF-8 into the path,
		// while the title keeps the typed text.
		assertTrue(url, url.startsWith("http://www.soku.com/search_video/q_" + URLEncoder.encode("奶块矿石", "UTF-8") + "?"));
		assertEquals("矿石", results.getTitle().toString());
		// The "midurl" extra must end with "page=", leaving the page number off.
		assertTrue(results.getIntent().getStringExtra("midurl").endsWith("page="));

		// A keyword that already contains the game word has it moved to the front, not doubled:
		// "坐骑奶块" searches "奶块坐骑".
		results = search(home, "坐骑奶块");
		url = page(results);
		assertTrue(url, url.startsWith("http://www.soku.com/search_video/q_" + URLEncoder.encode("奶块坐骑", "UTF-8") + "?"));
		assertEquals("坐骑奶块", results.getTitle().toString());

		((EditText) home.findViewById(R.id.myet)).setText("");
		home.findViewById(R.id.search).performClick();
		// An empty box shows a toast and launches nothing.
		assertEquals("没发现你要查找什么哦。。", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void newerOnlineVersionOpensUpdateScreenThatOffersTheDownload() throws Exception {
		// A value of 5 opens the update screen and 1 does not, so the installed version code the
		// check compares lies between them.
		MainActivity home = start("update", "5", "mnsj_download", "http://127.0.0.1:9/new.apk");
		Activity update = opened(home, update_app.class);
		// Startup launches only the update screen, nothing after it.
		assertNull(shadowOf(home).getNextStartedActivity());
		update.findViewById(R.id.download).performClick();
		Intent download = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(Uri.parse("http://127.0.0.1:9/new.apk"), download.getData());
		assertNull(shadowOf(start("update", "1")).getNextStartedActivity());
		// A value that is not a whole number keeps the default and starts the app.
		assertNull(shadowOf(start("update", "v5")).getNextStartedActivity());
	}
}
