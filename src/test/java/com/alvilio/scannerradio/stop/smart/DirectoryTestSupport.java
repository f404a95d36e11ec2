/*
 * Base for the Robolectric tests that need the feed directory. Before each test it makes sure one
 * FeedDirectoryServer is running, kept in a static field for the rest of the run, and points
 * AppController.streamBaseUrl at it. Its helpers run the main looper until a list screen has
 * answered, and read feed rows back as joined text.
 */
package com.alvilio.scannerradio.stop.smart;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.appsjmonline.portlandpolicescanner.R;

import feeddirectory.FeedDirectoryServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.Before;

/** Points the app at the feed directory replacement, started once, and waits on the app's main looper. */
public abstract class DirectoryTestSupport {

	static FeedDirectoryServer directory;

	@Before
	public void pointAtDirectory() throws IOException {
		// The URL is reset before every test because some tests overwrite streamBaseUrl to provoke
		// failures.
		if (directory == null)
			directory = new FeedDirectoryServer(0);
		AppController.streamBaseUrl = directory.baseUrl();
	}

	/** Runs the main looper, where Volley delivers its answers, until done holds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms and fails the test once 10 seconds pass without done holding.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Waits until a list screen has shown a new level or its error view. */
	static ListView loaded(View screen, Adapter before) throws InterruptedException {
		ListView list = (ListView) screen.findViewById(R.id.listView1);
		View error = screen.findViewById(R.id.linearLayout1);
		// A load counts as finished when the list holds an adapter other than before, since each
		// successful load attaches a new one, or when the error view shows.
		idleUntil(() -> list.getAdapter() != before || error.getVisibility() == View.VISIBLE);
		return list;
	}

	static ListView loaded(Fragment tab) throws InterruptedException {
		return loaded(tab.getView(), null);
	}

	/** The texts of one feed row: name, location, status, genre, listeners. */
	static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder texts = new StringBuilder();
		// Example result: "Portland Police Bureau | Oregon - Multnomah | Online | Public Safety |
		// 1250 listeners".
		for (int id : new int[] { R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5 })
			texts.append(texts.length() == 0 ? "" : " | ").append(((TextView) row.findViewById(id)).getText());
		return texts.toString();
	}
}
