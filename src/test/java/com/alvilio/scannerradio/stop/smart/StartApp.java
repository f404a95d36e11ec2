/*
 * Boots MainActivity under Robolectric and takes the Top 50 tab's list through
 * MainActivityTest.tab and the inherited loaded helper. It then prints the action bar title and
 * each row, and renders the whole window to a PNG.
 */
package com.alvilio.scannerradio.stop.smart;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.alvilio.scannerradio.stop.smart.fragments.TopFeedsFragment;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app here, where Robolectric is its host: the feed directory replacement, then MainActivity until
 * the Top 50 list is filled. Prints the rows shown and writes target/main-screen.png. Not run by `mvn test`;
 * README names the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends DirectoryTestSupport {

	@Test
	public void start() throws Exception {
		// setupActivity takes the activity through create, start, resume and visible, so its
		// window has a laid-out decor view to draw below.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ListView list = loaded(MainActivityTest.tab(activity, TopFeedsFragment.class));
		System.out.println(activity.getSupportActionBar().getTitle() + ", Top 50:");
		for (int position = 0; position < list.getCount(); position++)
			System.out.println("  " + row(list, position));

		View screen = activity.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// Real pixels land in the bitmap only because the class asks for native graphics mode.
		screen.draw(new Canvas(picture));
		try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
			// PNG is lossless, so the quality of 100 is ignored.
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
