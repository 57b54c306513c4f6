/*
 * Drives the GPS measuring screen under Robolectric. openMap starts GPSService and registers its
 * binder for the app's bind request, then sets up MapActivity. The at and walkTo helpers push GPS
 * fixes, given in metres off a fixed corner, through the shadow LocationManager and wait for the
 * polygon in MeasureKits to take them. Tests read results from the screen's text views, toasts and
 * dialogs, and from the static MeasureStatus and MeasureKits state that the screen and service
 * share. They cover closing a rectangle, pausing and remeasuring, a weak signal, a missing GPS
 * provider, saving through MeasureSaveActivity to the local store and the fake server, and
 * sharing.
 */
package com.privitra.tuliuapp.dam;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.string;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;
import android.widget.TextView;

import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.customview.ShareDialog1;
import com.privitra.tuliuapp.dam.global.MeasureStatus;
import com.privitra.tuliuapp.model.Measure;
import com.privitra.tuliuapp.service.GPSService;
import com.privitra.tuliuapp.service.MeasureService;
import com.privitra.tuliuapp.util.MeasureKits;
import com.privitra.tuliuapp.view.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

/** Measuring by walking with GPS fixes from the host's location provider, saving, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GpsStatusLocationManager.class)
public class MapActivityTest {
	/** The start corner of the walks, and the sphere the app projects on. */
	private static final double LAT = 31.8, LON = 117.2, ALTITUDE = 30, RADIUS = 6378137 + ALTITUDE;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Fixes are fed into this manager's shadow, and the test on the service's binder shows the
	 * service picks them up from there.
	 */
	private final LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
	/**
	 * Null until a test builds the activity or the service; tearDown checks each for null because
	 * the no-GPS test builds only the activity.
	 */
	private ActivityController<MapActivity> controller;
	private ServiceController<GPSService> gps;

	@Before
	public void setUp() {
		server();
		// Each test starts with no ShareSDK test accounts, so the share test's first QQ share has
		// no account to succeed with.
		ShareSDK.clearTestAccounts();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			// Runs the activity's lifecycle down in Android's order, so its own pause, stop and
			// destroy code runs before the next test.
			controller.pause().stop().destroy();
		}
		if (gps != null) {
			gps.destroy();
		}
		TestSupport.closeScreens();
	}

	/** Opens the map as the home screen does, with the GPS service running as the system runs it. */
	private MapActivity openMap() {
		// The service is created by hand and its binder is registered for the bind intent, because
		// Robolectric starts nothing on its own; the activity's bind request then receives this
		// binder.
		gps = Robolectric.buildService(GPSService.class).create();
		Intent service = new Intent(app, GPSService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(service,
				new ComponentName(app, GPSService.class), gps.get().onBind(service));
		// startCommand also runs it as a started service, before the activity is set up, so it is
		// already running when the map binds.
		gps.startCommand(0, 1);
		controller = Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class)).setup();
		return controller.get();
	}

	/** A GPS fix this many metres east and north of the start corner. */
	private void at(double east, double north) {
		at(east, north, 5);
	}

	private void at(double east, double north, float accuracy) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// North metres over the radius give radians of latitude; for example, 100 m north adds 100
		// / 6378167 ≈ 1.57e-5 rad, about 0.0009°.
		fix.setLatitude(LAT + Math.toDegrees(north / RADIUS));
		// A degree of longitude shrinks with the cosine of the latitude, so east metres are
		// divided by the radius of the latitude circle, RADIUS × cos(31.8°) ≈ 0.85 × RADIUS.
		fix.setLongitude(LON + Math.toDegrees(east / (RADIUS * Math.cos(Math.toRadians(LAT)))));
		fix.setAltitude(ALTITUDE);
		fix.setAccuracy(accuracy);
		// Wall-clock and elapsed-realtime stamps both come from the current clocks, so each fix is
		// newer than the one before.
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		shadowOf(locationManager).simulateLocation(fix);
		// Idling the main looper delivers the simulated fix to its listeners before the method
		// returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Walks there and waits until the map has taken the point. */
	private void walkTo(double east, double north) {
		at(east, north);
		// The wait compares the polygon's last distance to origo with the straight line from the
		// corner, within 0.5 m; walkTo(100, 50) waits for about 111.8 m.
		double distance = Math.hypot(east, north);
		waitFor(() -> Math.abs(MeasureKits.getPolygon().getLastDistanceToOrigo() - distance) < 0.5);
	}

	/** Stands at the start corner, where the fixes keep coming, and starts measuring. */
	private MapActivity startWalk() {
		MapActivity map = openMap();
		// A first fix comes before the start tap, and a second comes after it for the started run
		// to take; the wait then makes sure the first vertex is in.
		at(0, 0);
		tap(map.findViewById(R.id.activity_map_btn_measure_pause));
		at(0, 0);
		waitFor(() -> MeasureKits.getPolygon().getNumVertices() > 0);
		return map;
	}

	private static double number(MapActivity map, int id) {
		// Parses the view's whole text, so a unit or label added to the number would make it
		// throw.
		return Double.parseDouble(((TextView) map.findViewById(id)).getText().toString());
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void walkingRoundARectangleShowsItsAreaAndPerimeterAndFinishesBackAtTheStart() {
		MapActivity map = startWalk();
		assertEquals("开始测量", toast());
		// A 100 m by 50 m rectangle, walked anticlockwise and closed by coming back to the start
		// corner.
		walkTo(100, 0);
		walkTo(100, 50);
		walkTo(0, 50);
		walkTo(0, 0);

		// Reaching the start raises the finish dialog asynchronously, so the test waits until it
		// shows.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog backAtStart = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否完成测量？", shadowOf(backAtStart).getMessage().toString());
		backAtStart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the positive button posts to the main looper before the toast is
		// read.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("结束测量", toast());
		assertTrue(MeasureStatus.isStop());
		// Expected values: area 100 × 50 = 5000 m², which is 5000 / 666.67 = 7.5 mu, and perimeter
		// 2 × (100 + 50) = 300 m; each tolerance is about 0.5%.
		assertEquals(5000, number(map, R.id.activity_map_tv_area_mi), 25);
		assertEquals(7.5, number(map, R.id.activity_map_tv_area_mu), 0.04);
		assertEquals(300, number(map, R.id.activity_map_tv_perimeter), 1.5);
	}

	@Test
	public void theServiceHandsOnEachNewFixWithItsOwnAccuracy() {
		openMap();
		// Binding again with the same intent hands the test the service's binder, so it can read
		// the latest fix straight from the service.
		GPSService.GPSBinder binder = (GPSService.GPSBinder) gps.get().onBind(new Intent(app, GPSService.class));
		at(0, 0, 5);
		// The two fixes carry different accuracies, so each match shows the newest fix replaced
		// the stored one.
		assertEquals(5, binder.getLocation().getAccuracy(), 0);
		at(100, 0, 12);
		assertEquals(12, binder.getLocation().getAccuracy(), 0);
	}

	@Test
	public void pauseTakesNoPointsUntilContinuedRemeasureStartsAfreshAndLeavingAsksFirst() {
		MapActivity map = startWalk();
		walkTo(40, 0);
		tap(map.findViewById(R.id.activity_map_btn_measure_pause));
		assertEquals("暂停测量", toast());
		int points = MeasureKits.getPolygon().getNumVertices();
		// A paused run gives no event to wait for, so the test lets 1.5 s of real time pass after
		// the fix at (40, 30) and then checks that the vertex count has not changed.
		at(40, 30);
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(points, MeasureKits.getPolygon().getNumVertices());

		tap(map.findViewById(R.id.activity_map_btn_measure_pause));
		assertEquals("正在测量……", toast());
		// Once measuring continues, the position (40, 30) is taken, which is hypot(40, 30) = 50 m
		// from the corner.
		waitFor(() -> Math.abs(MeasureKits.getPolygon().getLastDistanceToOrigo() - 50) < 0.5);

		// Remeasure starts a new run, so its last vertex is 0 m from the new origo and the area
		// reads 0; waiting for more than two vertices makes sure points arrived after the restart.
		tap(map.findViewById(R.id.activity_map_btn_remeasure));
		assertEquals("开始测量", toast());
		assertTrue(MeasureStatus.isStarted());
		waitFor(() -> MeasureKits.getPolygon().getNumVertices() > 2);
		assertEquals(0, MeasureKits.getPolygon().getLastDistanceToOrigo(), 0.01);
		assertEquals(0, number(map, R.id.activity_map_tv_area_mi), 0.001);

		// Back while measuring asks first; the left button only closes the dialog, leaving the map
		// open and the run still started.
		tap(map.findViewById(R.id.activity_map_ib_back));
		Dialog leave = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.gps_dialog_return_onmeasure),
				((TextView) leave.findViewById(R.id.dialog_gps_with_two_btn_text)).getText().toString());
		tap(leave.findViewById(R.id.dialog_gps_left_btn));
		assertFalse(leave.isShowing());
		assertFalse(map.isFinishing());
		assertTrue(MeasureStatus.isStarted());

		// After a pause, back shows the paused wording, and the left button keeps the run paused.
		tap(map.findViewById(R.id.activity_map_btn_measure_pause));
		tap(map.findViewById(R.id.activity_map_ib_back));
		leave = ShadowDialog.getLatestDialog();
		assertEquals(string(R.string.gps_dialog_return_onpaused),
				((TextView) leave.findViewById(R.id.dialog_gps_with_two_btn_text)).getText().toString());
		tap(leave.findViewById(R.id.dialog_gps_left_btn));
		assertTrue(MeasureStatus.isPaused());
		// Only the right button leaves, finishing the map.
		tap(map.findViewById(R.id.activity_map_ib_back));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_gps_right_btn));
		assertTrue(map.isFinishing());
	}

	@Test
	public void aWeakSignalPausesTheRunAndAsksWhetherToGoOn() {
		MapActivity map = startWalk();
		// An accuracy of 80 m, against 5 m for every other fix, makes this the weak signal.
		at(3, 0, 80);
		// the run has gone on for nearly half a minute, when the app checks the signal
		MeasureStatus.setSliceNum(100);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog weak = ShadowDialog.getLatestDialog();
		// The dialog has already paused the run; its right button resumes measuring and keeps the
		// map open.
		assertTrue(MeasureStatus.isPaused());
		assertEquals(string(R.string.gps_dialog_weak_signal_first),
				((TextView) weak.findViewById(R.id.dialog_gps_with_two_btn_text)).getText().toString());
		assertEquals(string(R.string.gps_dialog_cancel), ((TextView) weak.findViewById(R.id.dialog_gps_left_btn)).getText().toString());
		TextView goOn = weak.findViewById(R.id.dialog_gps_right_btn);
		assertEquals(string(R.string.gps_dialog_measure), goOn.getText().toString());
		tap(goOn);
		assertTrue(MeasureStatus.isStarted());
		assertFalse(map.isFinishing());
	}

	@Test
	public void withoutAGpsDeviceTheMapSaysSoAndCloses() {
		// The GPS provider is removed before the activity is built, and openMap is not used, so
		// the map finds no GPS device from its first create and gps stays null.
		shadowOf(locationManager).removeProvider(LocationManager.GPS_PROVIDER);
		controller = Robolectric.buildActivity(MapActivity.class, new Intent(app, MapActivity.class)).setup();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(string(R.string.gps_dialog_no_signal),
				((TextView) dialog.findViewById(R.id.dialog_gps_with_a_btn_text)).getText().toString());
		// The dialog's single button closes the map.
		tap(dialog.findViewById(R.id.dialog_gps_a_btn));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void aFinishedMeasureIsSavedWithItsTitleLocallyAndOnTheServer() throws Exception {
		// The returned user's uid must end up on the saved measure.
		JSONObject user = logIn("13600000001", "secret1");
		MapActivity map = startWalk();
		// Corners (0,0), (30,0) and (30,40) make a right triangle that Done closes: perimeter 30 +
		// 40 + 50 = 120 m, area 30 × 40 / 2 = 600 m², or 600 / 666.67 = 0.9 mu, shown on the save
		// screen as area/mu.
		walkTo(30, 0);
		walkTo(30, 40);
		tap(map.findViewById(R.id.activity_map_btn_done));
		assertEquals("结束测量", toast());

		// Help opens the save screen for a result, carrying the measure in the serializable extra
		// "measure".
		tap(map.findViewById(R.id.activity_map_btn_help));
		ShadowActivity.IntentForResult started = shadowOf(map).getNextStartedActivityForResult();
		assertEquals(MeasureSaveActivity.class.getName(), started.intent.getComponent().getClassName());
		MeasureSaveActivity save = Robolectric.buildActivity(MeasureSaveActivity.class, started.intent).setup().get();
		assertEquals(120, Double.parseDouble(((TextView) save.findViewById(R.id.tvLength)).getText().toString()), 0.6);
		String[] area = ((TextView) save.findViewById(R.id.tvArea)).getText().toString().split("/");
		assertEquals(600, Double.parseDouble(area[0]), 3);
		assertEquals(0.9, Double.parseDouble(area[1]), 0.01);

		((EditText) save.findViewById(R.id.tvTitle)).setText("东头那块地");
		tap(save.findViewById(R.id.tv_save));
		waitForToast("保存成功");

		// The measure id from that intent is the key of the server's stored copy, which has the
		// corner's latitude 31.8 as its start, coordinate_type "0" and an end time.
		String mid = ((Measure) started.intent.getSerializableExtra("measure")).getmId();
		JSONObject stored = server().measures.get(mid);
		assertEquals("东头那块地", stored.getString("title"));
		assertEquals(user.getString("uid"), stored.getString("uid"));
		assertEquals(120, stored.getDouble("length"), 0.6);
		assertEquals(600, stored.getDouble("area"), 3);
		assertEquals(LAT, stored.getDouble("spot_startlat"), 1e-6);
		assertEquals("0", stored.getString("coordinate_type"));
		assertFalse(stored.getString("time_end").isEmpty());
		// The local copy carries the title and an isUpload of "1".
		Measure local = MeasureService.getMeasure(app, mid);
		assertEquals("东头那块地", local.getTitle());
		assertEquals("1", local.getIsUpload());

		// back on the map the saved measure is gone: there is nothing to save again
		shadowOf(map).receiveResult(started.intent, shadowOf(save).getResultCode(), shadowOf(save).getResultIntent());
		tap(map.findViewById(R.id.activity_map_btn_help));
		assertEquals("测量还没开始", toast());
	}

	@Test
	public void saveAsksToLogInFirstWaitsForDoneAndRefusesAnEmptyTitle() {
		MapActivity map = startWalk();
		// Without a login, help only toasts and opens LoginActivity; the check for a finished run
		// comes after this.
		tap(map.findViewById(R.id.activity_map_btn_help));
		assertEquals("保存请先登录。", toast());
		assertEquals(LoginActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());

		logIn("13600000002", "secret2");
		// Once logged in, help refuses while the run is still going; more than one vertex is
		// awaited before Done ends it.
		tap(map.findViewById(R.id.activity_map_btn_help));
		assertEquals("测量还没结束", toast());
		waitFor(() -> MeasureKits.getPolygon().getNumVertices() > 1);
		tap(map.findViewById(R.id.activity_map_btn_done));
		tap(map.findViewById(R.id.activity_map_btn_help));
		Intent intent = shadowOf(map).getNextStartedActivity();
		MeasureSaveActivity save = Robolectric.buildActivity(MeasureSaveActivity.class, intent).setup().get();
		// Saving with the title left empty toasts title_is_null, and the measure id is found
		// neither on the server nor locally.
		tap(save.findViewById(R.id.tv_save));
		assertEquals(string(R.string.title_is_null), toast());
		String mid = ((Measure) intent.getSerializableExtra("measure")).getmId();
		assertNull(server().measures.get(mid));
		assertNull(MeasureService.getMeasure(app, mid));
	}

	@Test
	public void shareFromTheMapTellsWhatThePlatformAnswered() {
		MapActivity map = openMap();
		tap(map.findViewById(R.id.activity_map_ib_share));
		ShareDialog1 sheet = (ShareDialog1) ShadowDialog.getLatestDialog();
		// With no QQ account the share fails, and the sheet is closed by the time the toast shows.
		tap(sheet.findViewById(R.id.share_qq));
		waitForToast("分享失败");
		assertFalse(sheet.isShowing());

		// A QQ test account makes the same tap report success; the second tap goes through a
		// freshly opened sheet.
		ShareSDK.setTestAccount(QQ.NAME, "qq-7", "QQ用户", "");
		tap(map.findViewById(R.id.activity_map_ib_share));
		tap(((ShareDialog1) ShadowDialog.getLatestDialog()).findViewById(R.id.share_qq));
		waitForToast("分享成功");
	}
}
