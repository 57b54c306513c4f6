/*
 * Exercises the list, detail, edit and delete screens for saved measures against records planted
 * by saved(). saved() writes each Measure to the phone through MeasureService and to the test
 * server through the save endpoint. Screens are built with Robolectric and chained by hand: the
 * intent the list starts opens the detail, and results are fed back with receiveResult so each
 * screen refreshes as it does on return. Each test logs in first, and checks that the server, the
 * phone's copy and the list agree.
 */
package com.privitra.tuliuapp.dam;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.post;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.string;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.Measure;
import com.privitra.tuliuapp.service.MeasureService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.net.URLEncoder;
import java.util.UUID;

/** The saved measures: list, detail, rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class MeasureRecordsTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}
	/**
	 * The context MeasureService reads and writes the phone's copies through.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/** The intent the list opened the last detail screen with. */
	private Intent detailIntent;

	@Before
	public void setUp() {
		server();
	}

	/** A measure the user saved earlier from the map: kept on the phone and on the server. */
	private Measure saved(JSONObject user, String title, String timeStart) throws Exception {
		// One random id goes to both the phone and the server, so later checks can look the
		// measure up in either.
		Measure measure = new Measure();
		measure.setmId(UUID.randomUUID().toString());
		measure.setuId(user.getString("uid"));
		measure.setTitle(title);
		measure.setTimeStart(timeStart);
		// The end is the start with ":00:" replaced by ":20:", twenty minutes later for starts on
		// the hour: "09:00:00" becomes "09:20:00", which the list row shows without seconds.
		measure.setTimeEnd(timeStart.replace(":00:", ":20:"));
		measure.setLength("300.00");
		measure.setArea("5000.00");
		measure.setAream("7.50");
		measure.setSlope("2.5");
		measure.setAltitude("30.0");
		measure.setCoordinateType("0");
		measure.setCoordinateNum("40");
		measure.setIsUpload("1");
		MeasureService.Save(app, measure);
		// Title and start time are URL-encoded because they hold non-ASCII text and a space; the
		// numbers go as they are and match the phone's copy.
		post("/dam/measuresave", "sid=" + user.getString("sid") + "&mid=" + measure.getmId() + "&title="
				+ URLEncoder.encode(title, "UTF-8") + "&time_start=" + URLEncoder.encode(timeStart, "UTF-8")
				+ "&length=300.00&area=5000.00");
		return measure;
	}

	/** Opens the list as the mine screen does. */
	private static MeasureListActivity openList() {
		return Robolectric.buildActivity(MeasureListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MeasureListActivity.class)).setup().get();
	}

	private static ListView list(MeasureListActivity activity) {
		return (ListView) activity.findViewById(R.id.list);
	}

	private static View row(MeasureListActivity activity, int position) {
		ListView list = list(activity);
		// Asks the adapter for a fresh row view instead of reading an attached child, so the row
		// reflects the adapter's current data whatever is laid out.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps a row and returns the detail screen it opens. */
	private MeasureDetailActivity openDetail(MeasureListActivity activity, int position) {
		// The item click makes the list start the detail; the intent is kept in detailIntent so
		// the rename test can hand the detail's result back under it.
		list(activity).performItemClick(row(activity, position), position, 0);
		detailIntent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(MeasureDetailActivity.class, detailIntent).setup().get();
	}

	/**
	 * An empty list shows the empty hint; after logging back in as the first user, the other
	 * user's measure is left out and row 0 is the earlier of the two.
	 */
	@Test
	public void theListShowsTheUsersMeasuresAndARowOpensItsDetail() throws Exception {
		JSONObject user = logIn("13600000011", "secret11");
		MeasureListActivity empty = openList();
		assertEquals(0, list(empty).getAdapter().getCount());
		assertEquals(View.VISIBLE, empty.findViewById(R.id.tv_measure_null).getVisibility());

		saved(user, "东头那块地", "2024-04-01 09:00:00");
		saved(user, "河边水田", "2024-04-02 09:00:00");
		saved(logIn("13600000012", "secret12"), "别人的地", "2024-04-03 09:00:00");
		logIn("13600000011", "secret11");
		MeasureListActivity activity = openList();
		assertEquals(2, list(activity).getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.tv_measure_null).getVisibility());
		View first = row(activity, 0);
		assertEquals("东头那块地", text(first, R.id.measure_list_item_tv_name));
		// The date column shows the end time to the minute.
		assertEquals("2024-04-01 09:20", text(first, R.id.measure_list_item_tv_date));
		assertEquals("5000.00平方米 ｜ 7.50亩", text(first, R.id.measure_list_item_tv_area));

		MeasureDetailActivity detail = openDetail(activity, 1);
		assertEquals("河边水田", text(detail.getWindow().getDecorView(), R.id.tv_measuretitle));
		assertEquals("300.00", text(detail.getWindow().getDecorView(), R.id.tv_perimeter));
		assertEquals("5000.00", text(detail.getWindow().getDecorView(), R.id.tv_area_meter));
		assertEquals("7.50", text(detail.getWindow().getDecorView(), R.id.tv_area_mu));
	}

	/**
	 * Rename runs edit, detail, list, each result passed back by hand; the new title must reach
	 * the server, the detail header, the list row and the phone's copy.
	 */
	@Test
	public void renamingChangesTheTitleOnTheServerOnThePhoneAndInTheList() throws Exception {
		JSONObject user = logIn("13600000013", "secret13");
		Measure measure = saved(user, "东头那块地", "2024-04-01 09:00:00");
		MeasureListActivity list = openList();
		MeasureDetailActivity detail = openDetail(list, 0);

		tap(detail.findViewById(R.id.rl_title));
		ShadowActivity.IntentForResult toEdit = shadowOf(detail).getNextStartedActivityForResult();
		MeasureEditActivity edit = Robolectric.buildActivity(MeasureEditActivity.class, toEdit.intent).setup().get();
		assertEquals("东头那块地", ((EditText) edit.findViewById(R.id.et_new_title)).getText().toString());
		((EditText) edit.findViewById(R.id.et_new_title)).setText("东头麦地");
		tap(edit.findViewById(R.id.tv_save));
		waitForToast(string(R.string.title_update_success));
		assertEquals("东头麦地", server().measures.get(measure.getmId()).getString("title"));

		shadowOf(detail).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals("东头麦地", text(detail.getWindow().getDecorView(), R.id.tv_measuretitle));
		tap(detail.findViewById(R.id.tv_back));
		shadowOf(list).receiveResult(detailIntent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());

		assertEquals("东头麦地", text(row(list, 0), R.id.measure_list_item_tv_name));
		assertEquals("东头麦地", MeasureService.getMeasure(app, measure.getmId()).getTitle());
	}

	@Test
	public void deleteModeRemovesAMeasureFromTheServerThePhoneAndTheList() throws Exception {
		JSONObject user = logIn("13600000014", "secret14");
		Measure first = saved(user, "东头那块地", "2024-04-01 09:00:00");
		saved(user, "河边水田", "2024-04-02 09:00:00");
		MeasureListActivity list = openList();
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_delete).getVisibility());

		// On the list the top-right button switches to delete mode, changing the header and
		// showing each row's delete icon, which is hidden otherwise.
		tap(list.findViewById(R.id.tv_save));
		assertEquals(string(R.string.header_title_measurelistdelete), ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_delete).getVisibility());
		tap(row.findViewById(R.id.iv_delete));
		waitForToast(string(R.string.delete_success));

		// Deleting drops the row at once, moving the other measure to position 0.
		assertEquals(1, list(list).getAdapter().getCount());
		assertEquals("河边水田", text(row(list, 0), R.id.measure_list_item_tv_name));
		assertNull(server().measures.get(first.getmId()));
		assertNull(MeasureService.getMeasure(app, first.getmId()));
	}
}
