/*
 * Produces screens to look at rather than assertions. The guide is paged to its last page, which
 * is expected to start MainActivity; next() then builds that activity and waits for it. show()
 * prints the texts of the visible view tree and draws the decor view into an ARGB bitmap of the
 * configured 360 by 640 dp xhdpi screen.
 */
package com.garbenor.zsyct;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.zsyct.activity.GuideActivity;
import com.garbenor.zsyct.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app (not a test): mvn -q test -Dtest=AppStart. Goes through the guide to the host, waits for the
 *  home tab, prints the texts on screen and saves target/screens/*.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTestBase {
	@Test
	public void start() throws Exception {
		locateInTianhe(); // the location stand-in reports a fix
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		settle();
		show("guide", guide);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		// The loop starts at page 1 because the guide opens on page 0. Each step settles, so any
		// work a page starts finishes before the next page.
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			settle();
		}
		show("home", next(guide, MainActivity.class));
	}

	private static void show(String name, Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("==== " + name + ": " + activity.getClass().getSimpleName());
		print(decor);
		File dir = new File("target/screens");
		dir.mkdirs();
		// Math.max keeps the bitmap at least 1 by 1, because createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
				Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File(dir, name + ".png");
		try (OutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("==== saved " + png.getPath());
	}

	private static void print(View v) {
		// A hidden view and everything under it are skipped, so only what is on screen is printed.
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
