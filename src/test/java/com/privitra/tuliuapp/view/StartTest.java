/*
 * Exercises the launch path under Robolectric. WelcomeActivity finds the city through the
 * CityGeocoder shadow and a simulated GPS fix, writes the region table, reports the start to the
 * test server and moves on to GuideView or MainActivity. MainActivity's tab switching and its
 * back-to-exit dialog are covered too. setUp clears every static piece of state the launch reads,
 * because static fields outlive a test in the same JVM: the DBHelper singleton, Consts' chosen
 * city and the geocoder fixtures. waitForNext polls for the next started screen while timers and
 * the server run.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.util.DBHelper;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The launcher's start: locate the city, fill the regions, the guide, then the main tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartTest.CityGeocoder.class)
public class StartTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	/** The host's geocoding: the device finds itself in the city a test names, and the places a test names where it puts them. */
	@Implements(Geocoder.class)
	public static class CityGeocoder {
		/**
		 * While this is null, reverse geocoding finds nothing, which is how
		 * withoutAFixTheCountdownStillMovesOn sees no city.
		 */
		public static String city;
		/**
		 * Keyed by the exact location name the app asks for. The value is {latitude, longitude},
		 * read as place[0] and place[1].
		 */
		public static final Map<String, double[]> places = new HashMap<String, double[]>();

		@Implementation
		protected static boolean isPresent() {
			// Reports geocoding as available, so the app goes on to call the two methods below
			// instead of treating the service as absent.
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			// One address holding only the locality, whatever coordinates are asked about.
			// maxResults is ignored, since at most one result exists.
			if (city != null) {
				Address address = new Address(Locale.CHINA);
				address.setLocality(city);
				found.add(address);
			}
			return found;
		}

		@Implementation
		protected List<Address> getFromLocationName(String locationName, int maxResults) {
			List<Address> found = new ArrayList<Address>();
			// A name that no test put in places gives an empty list, not null.
			double[] place = places.get(locationName);
			if (place != null) {
				Address address = new Address(Locale.CHINA);
				address.setLatitude(place[0]);
				address.setLongitude(place[1]);
				found.add(address);
			}
			return found;
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		server();
		// Granted up front, so the app's permission checks pass without a prompt that nothing in
		// the test could answer.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
		// a fresh install: no region database, no city chosen in this process
		ReflectionHelpers.setStaticField(DBHelper.class, "mInstance", null);
		Consts.CHOOSE_CITY_ID = "";
		Consts.CHOOSE_CITY_NAME = "";
		// Both geocoder fixtures are static and would otherwise carry one test's city or places
		// into the next.
		CityGeocoder.city = null;
		CityGeocoder.places.clear();
	}

	private boolean stored(String region) {
		// Opens a separate read-only connection and closes it through try-with-resources. The
		// app's own DBHelper connection is left alone, as the comment in the first test explains.
		try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("privitra").getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
			// Counts region rows whose name equals the argument. Any count above zero means the
			// launch has written that region.
			return DatabaseUtils.queryNumEntries(db, "region", "name = ?", new String[] { region }) > 0;
		}
	}

	private Intent next() {
		// Pops one intent from the application's queue of started activities, or returns null when
		// there is none. An intent read here is gone for later calls.
		return shadowOf(app).getNextStartedActivity();
	}

	private static void idle(int seconds) {
		// Advances the main looper's clock by the given seconds, running every delayed message
		// that falls due in that window, such as the welcome screen's countdown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** The next started screen, waiting for it while the app's timers and the server run. */
	private Intent waitForNext() {
		// The intent is gathered into a list because the lambda cannot assign to a local variable.
		// The first non-null intent is kept, since next() has already taken it off the queue.
		List<Intent> started = new ArrayList<Intent>();
		waitFor(() -> {
			Intent intent = next();
			if (intent != null) {
				started.add(intent);
			}
			return !started.isEmpty();
		});
		return started.get(0);
	}

	@Test
	public void firstRunFindsTheCityAndGuidesToTheHomeTabAndTheNextStartGoesStraightThere() {
		// The number of reports before this start, so the new report is the one at index starts
		// and is not confused with earlier tests' reports.
		int starts = server().home.appStarts().size();
		CityGeocoder.city = "长沙市";
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// the app writes the regions on a thread of its own, and its DBHelper closes the one
		// connection after each call, under that thread too: read them on a connection of our own
		waitFor(() -> server().home.appStarts().size() > starts && stored("长沙"));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.19);
		fix.setLongitude(112.97);
		// Delivers the fix to the LocationManager's listeners, and that is what lets the app look
		// up the city through CityGeocoder.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

		Intent guide = waitForNext();
		assertEquals(GuideView.class.getName(), guide.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertEquals("长沙", Consts.CHOOSE_CITY_NAME);
		// The chosen city id is persisted in the CITY preferences. The second start below gets the
		// city back from there, after Consts has been cleared.
		assertEquals("198", app.getSharedPreferences("CITY", Context.MODE_PRIVATE).getString("CHOOSE_CITY_ID", ""));
		// The report's version_sy must begin with "android". substring(0, 7) throws if the value
		// is shorter than seven characters.
		assertEquals("android", server().home.appStarts().get(starts).get("version_sy").substring(0, 7));

		GuideView guideView = Robolectric.buildActivity(GuideView.class, guide).setup().get();
		ViewPager pages = guideView.findViewById(R.id.guide_viewpager_layout);
		// The to-home button sits on the third guide page. findViewById on the pager then searches
		// that page's views.
		pages.setCurrentItem(2);
		tap(pages.findViewById(R.id.guide_to_home_tv));
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());

		// the next start: the city and the guide are remembered
		Consts.CHOOSE_CITY_NAME = "";
		Consts.CHOOSE_CITY_ID = "";
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Runs three seconds of the welcome screen's timers before polling, since on the second
		// start no fix is simulated.
		idle(3);
		Intent main = waitForNext();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("长沙", Consts.CHOOSE_CITY_NAME);
		MainActivity tabs = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// Started without extras, MainActivity shows the home tab first.
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
	}

	@Test
	public void withoutAFixTheCountdownStillMovesOn() {
		// No city and no fix are set here, so only the countdown can move the app on. The city id
		// therefore stays empty.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Intent guide = waitForNext();
		assertEquals(GuideView.class.getName(), guide.getComponent().getClassName());
		assertEquals("", Consts.CHOOSE_CITY_ID);
		assertEquals(PriviTraApplication.versionCode, 20);
	}

	@Test
	public void tabsSwitchToMineFromAnOrderScreenAndBackAsksThenExits() {
		// The to_mine extra makes MainActivity open on the Mine tab instead of home.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("to_mine", "ok")).setup();
		MainActivity main = controller.get();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MineActivity);
		tap(main.findViewById(R.id.rl_item_nearby));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LandNearbyActivity);
		tap(main.findViewById(R.id.rl_item_news));
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof NewsListActivity);
		tap(main.findViewById(R.id.rl_item_home));
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		assertTrue(main.findViewById(R.id.rl_item_home).isSelected());

		// The back key on the tabs shows a confirmation dialog instead of finishing at once.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(exit);
		tap(exit.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertTrue(!main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(main.isFinishing());
		// Confirming finishes the hosted home tab as well as MainActivity.
		assertTrue(home.isFinishing());
		// leaving takes the screens off the app's stack without ending them, out of closeScreens'
		// reach: end them here, so that the home tab's timers stop
		controller.destroy();
	}
}
