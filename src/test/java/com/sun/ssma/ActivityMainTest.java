/*
 * Launches the app through the package manager's launcher intent and checks the home tiles, their
 * visibility and which screen each tile starts. One test also lays the home window out at a fixed
 * size and saves it as a PNG.
 */
package com.sun.ssma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as its host does, from the manifest's launcher intent. README's start command
 * runs this class; it also draws the home screen into target/ActivityMain.png.
 */
@RunWith(SsmaTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ActivityMainTest {

	private Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.sun.ssma");
		assertNotNull(intent);
		// The class named by the launcher intent must be an Activity; asSubclass throws if it is
		// not. setup() then runs the activity up to resumed and visible.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void launcherShowsTheTilesAndDrawsThem() throws Exception {
		Activity activity = launch();
		assertTrue(activity instanceof ActivityMain);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_reserve).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_personal).getVisibility());
		// With no login the favourites count stays hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.tv_my_collection_count).getVisibility());

		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 by 800 so that it fills the
		// bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws and the test fails.
		FileOutputStream out = new FileOutputStream(new File("target", "ActivityMain.png"));
		// PNG is lossless, so the quality value of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void tilesOpenTheirScreens() throws Exception {
		Activity activity = launch();
		// Each click only starts the next activity, so the home screen stays current for the
		// following clicks.
		activity.findViewById(R.id.rl_reserve).performClick();
		assertEquals(SelHospitalActivity.class.getName(), Ui.nextStarted(activity));
		activity.findViewById(R.id.rl_personal).performClick();
		assertEquals(PersonalCenterActivity.class.getName(), Ui.nextStarted(activity));
		// Without a token the favourite-doctor tile opens login instead of the favourites list.
		Ui.click(activity, activity.getString(R.string.favorite_doctor_title));
		assertEquals(LoginActivity.class.getName(), Ui.nextStarted(activity));
	}
}
