/*
 * Runs the app's start under Robolectric, from WelcomeActivity through GuideView to MainActivity's
 * first tab, then prints the visible texts and saves a PNG of the screen. Robolectric does not
 * launch started activities by itself. The test takes each next started intent and builds that
 * activity from it. Each step that depends on StandInServer's answers uses TestSupport.waitFor,
 * which pumps the main looper until the condition holds.
 */
package com.privitra.tuliuapp;

import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privitra.tuliuapp.service.CityServices;
import com.privitra.tuliuapp.view.GuideView;
import com.privitra.tuliuapp.view.MainActivity;
import com.privitra.tuliuapp.view.StartTest;
import com.privitra.tuliuapp.view.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/**
 * The README's start command (mvn test -Dtest=RunApp), left out of the test run: starts the
 * launcher under Robolectric with the stand-in server running, lets the app's own start run to
 * the home tab (the device's fix is in 长沙; the user taps through the guide), prints the texts
 * on the screen and saves a screenshot to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.CityGeocoder.class, qualifiers = "w411dp-h731dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void start() throws Exception {
		server();
		Application app = RuntimeEnvironment.getApplication();
		// Grants both permissions before any screen starts, so the app's checks for them succeed
		// without a prompt.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		// Sets fields on the StartTest.CityGeocoder shadow named in @Config before the welcome
		// screen is created.
		StartTest.CityGeocoder.city = "长沙市";
		StartTest.CityGeocoder.places.put("长沙", new double[] { 28.19, 112.97 });
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The fix uses the same coordinates as the entry just put into places.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.19);
		fix.setLongitude(112.97);
		// The location is simulated only after CityServices finds a nearby city for this name.
		waitFor(() -> new CityServices(app).getNearlyCity("长沙市") != null);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// Waits until the welcome screen has queued the next activity's intent.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		// Consumes that queued intent to build GuideView, so the next getNextStartedActivity
		// returns what the guide starts.
		Activity guide = Robolectric.buildActivity(GuideView.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ViewPager pages = guide.findViewById(R.id.guide_viewpager_layout);
		// Moves to page index 2, where the button that goes to the home screen is found.
		pages.setCurrentItem(2);
		tap(pages.findViewById(R.id.guide_to_home_tv));
		Intent main = shadowOf(app).getNextStartedActivity();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		View screen = home.getWindow().getDecorView();
		// The home tabs are activities hosted by LocalActivityManager; the current one holds the
		// banner pager and the news list.
		Activity tab = home.getLocalActivityManager().getCurrentActivity();
		// Both adapters being set means the home screen's requests have been answered and applied.
		waitFor(() -> ((ViewPager) tab.findViewById(R.id.home_viewpager_layout)).getAdapter() != null
				&& ((ListView) tab.findViewById(R.id.lv_news)).getAdapter() != null);

		StringBuilder texts = new StringBuilder();
		collect(screen, texts);
		System.out.println("The screen shows:" + texts);
		// Measures and lays out with EXACTLY specs at the decor view's current size before
		// drawing, so the bitmap has the screen's width and height.
		screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, screen.getWidth(), screen.getHeight());
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		// The relative path resolves against the working directory; Files.write throws if the
		// target directory does not exist.
		File file = new File("target/home.png");
		Files.write(file.toPath(), png.toByteArray());
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}

	/**
	 * Walks the tree depth first and skips any view that is not VISIBLE, together with all its
	 * children. It appends each TextView's non-empty text on its own indented line; buttons and
	 * edit fields count too, since they extend TextView.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append("\n  ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
