package com.garbenor.zsyct;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garbenor.zsyct.activity.GuideActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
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
		JSONObject at = find(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed/home.json")),
				StandardCharsets.UTF_8)));
		if (at != null) { // the location stand-in reports this fix
			System.setProperty("zsyct.lat", at.optString("lat"));
			System.setProperty("zsyct.lng", at.optString("lng"));
		}
		Activity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		settle();
		show("guide", guide);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.vp_guide);
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			settle();
		}
		Intent next = shadowOf(guide).getNextStartedActivity();
		Activity host = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
				.asSubclass(Activity.class), next).setup().get();
		settle();
		show("home", host);
	}

	/** A place of the home seed: the first object in it with "lat" and "lng". */
	private static JSONObject find(Object o) throws Exception {
		if (o instanceof JSONObject && ((JSONObject) o).has("lat") && ((JSONObject) o).has("lng"))
			return (JSONObject) o;
		JSONArray items = o instanceof JSONObject ? ((JSONObject) o).toJSONArray(((JSONObject) o).names())
				: o instanceof JSONArray ? (JSONArray) o : null;
		for (int i = 0; items != null && i < items.length(); i++) {
			JSONObject at = find(items.opt(i));
			if (at != null)
				return at;
		}
		return null;
	}

	private static void show(String name, Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		System.out.println("==== " + name + ": " + activity.getClass().getSimpleName());
		print(decor);
		File dir = new File("target/screens");
		dir.mkdirs();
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
		if (!v.isShown())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
