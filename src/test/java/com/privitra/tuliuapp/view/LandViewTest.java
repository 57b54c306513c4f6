/*
 * Robolectric tests drive the land detail screen, its map and photo gallery, the favourites list,
 * the browse history and two photo previewers against the in-process test server returned by
 * server(). Each test publishes lands or logs in over HTTP first, then builds an activity from an
 * intent and waits for its asynchronous replies with waitFor or waitForToast. It then checks both
 * the widgets and the server's stored state: land records, favourites and history. Tests share the
 * server instance and the "USER" shared preferences, which some tests clear so the app acts logged
 * out. Row and text reading is done by helpers borrowed from LandFindTest.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.post;
import static com.privitra.tuliuapp.TestSupport.publish;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.string;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static com.privitra.tuliuapp.view.LandFindTest.rows;
import static com.privitra.tuliuapp.view.LandFindTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.common.PriviTraApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.Lands;

/** Land detail, favourites, browse history and the photo previews. */
@RunWith(RobolectricTestRunner.class)
public class LandViewTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		// Called only for its effect of making the test server ready before any request; the
		// returned instance is discarded here.
		server();
	}

	/** Publishes a supply land with two photos, as the release form does (multipart). */
	private static int publishWithPhotos(String sid, String... fields) throws Exception {
		// The boundary must not occur inside any field value or in the photo bytes, or the server
		// would split the body in the wrong place.
		String boundary = "----browse";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		List<String> parts = new ArrayList<String>(Arrays.asList(fields));
		// The session id goes first as an ordinary form field, ahead of the caller's name=value
		// pairs.
		parts.add(0, "sid=" + sid);
		for (String field : parts) {
			// The limit of 2 keeps any later '=' inside the value, so "detail=a=b" gives name
			// "detail" and value "a=b"; a field with no '=' leaves pair[1] absent and throws.
			String[] pair = field.split("=", 2);
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0] + "\"\r\n\r\n" + pair[1] + "\r\n").getBytes("UTF-8"));
		}
		// The path is relative to the working directory, so the test must run from the module root
		// for the drawable to be found.
		byte[] photo = Files.readAllBytes(Paths.get("src/main/res/drawable/default_img_land.png"));
		// Two identical file parts under the same pic[] name give the land two photos, which the
		// detail screen later counts as "1/2".
		for (int i = 0; i < 2; i++) {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"pic[]\"; filename=\"p" + i + ".png\"\r\n\r\n").getBytes("UTF-8"));
			body.write(photo);
			body.write("\r\n".getBytes("UTF-8"));
		}
		// The closing boundary carries a trailing "--", which ends the multipart body.
		body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) new URL(server().baseUrl() + "/mylands/trfsave").openConnection();
		connection.setDoOutput(true);
		// The header must name the same boundary string that separates the parts in the body.
		connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		OutputStream out = connection.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		// Reading the input stream sends the request and blocks until the reply arrives; an HTTP
		// error status makes getInputStream throw, which fails the test.
		String reply = new String(connection.getInputStream().readAllBytes(), "UTF-8");
		// The reply is expected as JSON whose datas object holds the new land's id, which the
		// caller later uses to open the detail screen.
		return new JSONObject(reply).getJSONObject("datas").getInt("id");
	}

	/**
	 * Builds the intent LandDetailActivity reads: landId as a string and land_type as an int, with
	 * 1 used for lands saved through trfsave and 2 for those saved through reqsave.
	 */
	private static Intent detail(int landId, int landType) {
		Bundle bundle = new Bundle();
		bundle.putString("landId", String.valueOf(landId));
		bundle.putInt("land_type", landType);
		return new Intent(RuntimeEnvironment.getApplication(), LandDetailActivity.class).putExtras(bundle);
	}

	/**
	 * Returns the server-side record itself, so tests can compare it or change it directly, for
	 * example by setting its status.
	 */
	private static Lands.Land land(int id) {
		return server().lands.land(id);
	}

	@Test
	public void supplyDetailShowsItsPagePhotosMapFavouriteAndRecommendations() throws Exception {
		// The owner publishes both lands; a second account then logs in, so the favourite and
		// recommendation actions belong to the viewer rather than the owner.
		String owner = logIn("13900004001", "secret1").optString("sid");
		int id = publishWithPhotos(owner, "tid=3", "locid=199", "rent_type=1", "mj_num=30", "mj_type=1", "price=45", "field_droit=15",
				"baidu_map_x=28.19", "baidu_map_y=112.98", "detail=临近湘江，灌溉便利", "c_name=刘先生");
		// A second land from the same owner; the recommendation list is expected to show exactly
		// this one.
		int other = publish("/mylands/trfsave", owner, "tid=4&locid=200&rent_type=1&mj_num=8&mj_type=1&price=12");
		logIn("13900004002", "secret2");

		LandDetailActivity activity = Robolectric.buildActivity(LandDetailActivity.class, detail(id, 1)).setup().get();
		// The detail loads asynchronously, so the test waits for the title before reading any
		// other field.
		waitFor(() -> text(activity, R.id.tv_title).equals("芙蓉区30亩水田转包"));
		String page = shadowOf((WebView) activity.findViewById(R.id.wv_land_detail)).getLastLoadedUrl();
		// The web view loads the server page built from LAND_DETAIL plus the land id and type=1.
		assertEquals(Consts.LAND_DETAIL + "?id=" + id + "&type=1", page);
		// Stripping baseUrl leaves the path, which is posted directly to check that the page
		// contains the detail text sent with the land.
		assertTrue(post(page.substring(server().baseUrl().length()), null).contains("临近湘江，灌溉便利"));
		assertEquals("湖南长沙芙蓉区", text(activity, R.id.tv_land_location));
		assertEquals("1/2", text(activity, R.id.tv_land_image_sum));

		// Robolectric records the started intent instead of launching it, so the map activity is
		// built here by hand from the captured intent.
		tap(activity.findViewById(R.id.tv_land_location));
		Intent mapIntent = shadowOf(activity).getNextStartedActivity();
		LandDetailMapActivity map = Robolectric.buildActivity(LandDetailMapActivity.class, mapIntent).setup().get();
		// The first overlay is the land's marker; the posted baidu_map_x of 28.19 becomes its
		// latitude and baidu_map_y of 112.98 becomes its longitude.
		Marker marker = (Marker) ((MapView) map.findViewById(R.id.activity_land_detail_map_mv_map)).getMap().getOverlays().get(0);
		assertEquals(28.19, marker.getPosition().latitude, 1e-9);
		assertEquals(112.98, marker.getPosition().longitude, 1e-9);

		ViewPager photos = activity.findViewById(R.id.vp_land_detail);
		// Photo pages are added after the detail reply arrives, so the test waits for at least one
		// child before tapping it.
		waitFor(() -> photos.getChildCount() > 0);
		tap(photos.getChildAt(0).findViewById(R.id.wv_ad_image));
		Intent galleryIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LandDetailGalleryActivity.class.getName(), galleryIntent.getComponent().getClassName());
		LandDetailGalleryActivity gallery = Robolectric.buildActivity(LandDetailGalleryActivity.class, galleryIntent).setup().get();
		// The gallery opens on the tapped first photo, showing "1/2"; moving the pager to item 1
		// changes the counter to "2/2".
		assertEquals("1/2", text(gallery, R.id.tv_page_index));
		((ViewPager) gallery.findViewById(R.id.vp_image)).setCurrentItem(1);
		assertEquals("2/2", text(gallery, R.id.tv_page_index));

		// The first tap adds a favourite and the second removes it; after each toast the viewer's
		// favourites on the server show the matching change.
		tap(activity.findViewById(R.id.tv_collect));
		waitForToast(string(R.string.collect_success));
		assertEquals(land(id), server().lands.favourites(server().accounts.byPhone("13900004002")).get(0));
		tap(activity.findViewById(R.id.tv_collect));
		waitForToast(string(R.string.discollect_success));
		assertTrue(server().lands.favourites(server().accounts.byPhone("13900004002")).isEmpty());

		ListView recommend = activity.findViewById(R.id.lv_recommend);
		// A count of 1 means the list holds only the owner's other land and not the land being
		// shown.
		assertEquals(1, recommend.getAdapter().getCount());
		shadowOf(recommend).performItemClick(0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(String.valueOf(other), next.getStringExtra("landId"));
		// The recommendation opens another detail screen for a supply land, so land_type is 1.
		assertEquals(1, next.getIntExtra("land_type", 0));
	}

	@Test
	@Config(shadows = StartTest.CityGeocoder.class)
	public void demandDetailShowsItsPageAndLocatesItsArea() {
		String owner = logIn("13900004003", "secret3").optString("sid");
		// A demand land is saved without coordinates or photos.
		int id = publish("/mylands/reqsave", owner, "tid=5&locid=6&rent_type=7&mj_num=100&mj_type=1&price=5&detail=求购旱地");

		LandDetailActivity activity = Robolectric.buildActivity(LandDetailActivity.class, detail(id, 2)).setup().get();
		waitFor(() -> text(activity, R.id.tv_title).equals("正定县100亩旱地求购"));
		assertEquals(Consts.LAND_DETAIL + "?id=" + id + "&type=2",
				shadowOf((WebView) activity.findViewById(R.id.wv_land_detail)).getLastLoadedUrl());
		// With no photos, the counter shows the land_image_null text instead of a page index.
		assertEquals(string(R.string.land_image_null), text(activity, R.id.tv_land_image_sum));
		tap(activity.findViewById(R.id.tv_land_location));
		Intent map = shadowOf(activity).getNextStartedActivity();
		assertEquals(2, map.getIntExtra("land_type", 0));
		// For a demand land, the map intent carries the area name in place of coordinates, and the
		// map screen geocodes that name.
		assertEquals("河北石家庄正定县", map.getStringExtra("area_name"));

		// no geocode result: nothing is marked, and the mode still switches
		LandDetailMapActivity unknown = Robolectric.buildActivity(LandDetailMapActivity.class, map).setup().get();
		BaiduMap unknownMap = ((MapView) unknown.findViewById(R.id.activity_land_detail_map_mv_map)).getMap();
		tap(unknown.findViewById(R.id.statellite));
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, unknownMap.getMapType());
		assertTrue(unknownMap.getOverlays().isEmpty());

		// Once the area name resolves, a freshly built map screen marks the returned point; the
		// static places map persists beyond this test.
		StartTest.CityGeocoder.places.put("河北石家庄正定县", new double[] { 38.15, 114.57 });
		// The same captured intent is reused; each build creates a new activity that geocodes
		// again.
		LandDetailMapActivity located = Robolectric.buildActivity(LandDetailMapActivity.class, map).setup().get();
		Marker marker = (Marker) ((MapView) located.findViewById(R.id.activity_land_detail_map_mv_map)).getMap().getOverlays().get(0);
		assertEquals(38.15, marker.getPosition().latitude, 1e-9);
		assertEquals(114.57, marker.getPosition().longitude, 1e-9);
	}

	@Test
	public void detailAsksForLoginToKeepAFavouriteAndLeavesAMissingLand() {
		String owner = logIn("13900004004", "secret4").optString("sid");
		int id = publish("/mylands/trfsave", owner, "tid=3&locid=5&rent_type=1&mj_num=3&mj_type=1");
		// Clearing the "USER" preferences makes the app act logged out, while the land stays
		// stored on the server.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().clear().commit();

		LandDetailActivity activity = Robolectric.buildActivity(LandDetailActivity.class, detail(id, 1)).setup().get();
		// The collect button becomes visible only once the detail has loaded, so that is the
		// signal to wait for.
		waitFor(() -> activity.findViewById(R.id.tv_collect).getVisibility() == View.VISIBLE);
		tap(activity.findViewById(R.id.tv_collect));
		assertEquals(string(R.string.to_login), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// The same id asked for as type 2 is not a demand land, so the server reports it missing
		// and the screen shows a toast and finishes.
		LandDetailActivity missing = Robolectric.buildActivity(LandDetailActivity.class, detail(id, 2)).setup().get();
		waitForToast("该土地不存在");
		assertTrue(missing.isFinishing());
	}

	@Test
	public void favouritesListTheUsersSupplyAndDemandLands() throws Exception {
		String owner = logIn("13900004005", "secret5").optString("sid");
		int supply = publish("/mylands/trfsave", owner, "tid=3&locid=5&rent_type=1&mj_num=6&mj_type=1&price=9");
		int demand = publish("/mylands/reqsave", owner, "tid=15&locid=5&rent_type=6&mj_num=50&mj_type=1");
		// The screens act for the account logged in last, so the favourites screen lists this
		// second user's favourites.
		String sid = logIn("13900004006", "secret6").optString("sid");
		// Favourites are added directly through the API, type 1 for the supply land and type 2 for
		// the demand land; tab 0 lists supply lands and tab 1 demand lands.
		post("/myuser/addfav", "sid=" + sid + "&did=" + supply + "&type=1");
		post("/myuser/addfav", "sid=" + sid + "&did=" + demand + "&type=2");

		MyLandFavActivity activity = Robolectric.buildActivity(MyLandFavActivity.class, new Intent()).setup().get();
		// Each tab loads on its own, so the test waits until both hold one row.
		waitFor(() -> rows(LandFindTest.list(activity, 0)) == 1 && rows(LandFindTest.list(activity, 1)) == 1);
		assertEquals("长安区6亩水田转包", LandFindTest.title(LandFindTest.list(activity, 0), 0));
		assertEquals("长安区50亩草地求租", LandFindTest.title(LandFindTest.list(activity, 1), 0));
	}

	/**
	 * Each history tab is a pager page holding its own SwipeMenuListView with the id list.
	 */
	private static SwipeMenuListView history(MyBrowseRecordActivity activity, int page) {
		return (SwipeMenuListView) LandFindTest.page(activity, page).findViewById(R.id.list);
	}

	@Test
	public void browseHistoryListsOpenedLandsAndDeletesOne() {
		String owner = logIn("13900004007", "secret7").optString("sid");
		int supply = publish("/mylands/trfsave", owner, "tid=3&locid=5&rent_type=1&mj_num=7&mj_type=1&price=9");
		int demand = publish("/mylands/reqsave", owner, "tid=15&locid=5&rent_type=6&mj_num=70&mj_type=1");
		logIn("13900004008", "secret8");
		// Opening each land as the viewer records it in browse history; waiting for either title
		// suffix confirms that the load finished.
		for (Intent open : new Intent[] { detail(supply, 1), detail(demand, 2) }) {
			LandDetailActivity seen = Robolectric.buildActivity(LandDetailActivity.class, open).setup().get();
			waitFor(() -> text(seen, R.id.tv_title).endsWith("求租") || text(seen, R.id.tv_title).endsWith("转包"));
		}

		MyBrowseRecordActivity activity = Robolectric.buildActivity(MyBrowseRecordActivity.class, new Intent()).setup().get();
		// The supply visit lands in tab 0 and the demand visit in tab 1, one row each.
		waitFor(() -> rows(history(activity, 0)) == 1 && rows(history(activity, 1)) == 1);
		assertEquals("长安区7亩水田转包", rowText(history(activity, 0).getAdapter().getView(0, null, history(activity, 0)), R.id.tv_item_land_title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_clear).getVisibility());

		// clickMenuItem(0, 0) fires the first swipe-menu action of row 0, which deletes that
		// history entry.
		history(activity, 0).clickMenuItem(0, 0);
		waitForToast("删除成功");
		assertEquals(0, rows(history(activity, 0)));
		history(activity, 1).clickMenuItem(0, 0);
		waitFor(() -> rows(history(activity, 1)) == 0);
		// Both per-row deletions reached the server, so the viewer's stored history is empty.
		assertTrue(server().lands.history(server().accounts.byPhone("13900004008")).isEmpty());
	}

	/**
	 * Reads a label from a row view built by getView, which text(activity, id) cannot reach.
	 */
	static String rowText(View view, int id) {
		return ((android.widget.TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void browseHistoryClearsATabAndKeepsClosedLandsShut() {
		String owner = logIn("13900004009", "secret9").optString("sid");
		int supply = publish("/mylands/trfsave", owner, "tid=3&locid=5&rent_type=1&mj_num=5&mj_type=1");
		int demand = publish("/mylands/reqsave", owner, "tid=15&locid=5&rent_type=6&mj_num=55&mj_type=1");
		logIn("13900004010", "secret10");
		for (Intent open : new Intent[] { detail(supply, 1), detail(demand, 2) }) {
			LandDetailActivity seen = Robolectric.buildActivity(LandDetailActivity.class, open).setup().get();
			waitFor(() -> text(seen, R.id.tv_title).endsWith("求租") || text(seen, R.id.tv_title).endsWith("转包"));
		}
		// The status is changed on the server record after the visits; the history screen then
		// shows a close tip naming "暂停" instead of opening the land.
		land(demand).status = 5;

		MyBrowseRecordActivity activity = Robolectric.buildActivity(MyBrowseRecordActivity.class, new Intent()).setup().get();
		waitFor(() -> rows(history(activity, 0)) == 1 && rows(history(activity, 1)) == 1);
		shadowOf(history(activity, 1)).performItemClick(0);
		assertEquals(String.format(string(R.string.land_close_tip), "暂停"), ShadowToast.getTextOfLatestToast());

		// Clearing asks for confirmation; confirming empties only the current tab (tab 0), so the
		// demand record stays on the server and the clear button hides.
		tap(activity.findViewById(R.id.tv_clear));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.ok));
		waitForToast("删除成功");
		assertEquals(0, rows(history(activity, 0)));
		assertEquals(View.GONE, activity.findViewById(R.id.tv_clear).getVisibility());
		assertEquals(1, server().lands.history(server().accounts.byPhone("13900004010")).size());
	}

	@Test
	public void browseHistoryAsksForLoginFirst() {
		// With no session, the screen shows its toast and starts the login screen during creation,
		// so no wait is needed.
		RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).edit().clear().commit();
		MyBrowseRecordActivity activity = Robolectric.buildActivity(MyBrowseRecordActivity.class, new Intent()).setup().get();
		assertTrue(ShadowToast.showedToast(string(R.string.to_login)));
		assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void photoPreviewShowsTheChosenPhotosAndDeletesOne() {
		// These are static collections that outlive a test, so they are emptied before new entries
		// are added.
		Consts.webPicList.clear();
		PriviTraApplication.listPath.clear();
		Consts.delPic = "";
		// Key 0 holds a web photo and key 1 a local path; together they make two preview pages,
		// "1/2".
		Consts.webPicList.put(0, server().baseUrl() + "/files/0_land_tin.png");
		PriviTraApplication.listPath.put(1, "/sdcard/DCIM/field.jpg");

		PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, new Intent()).setup().get();
		assertEquals("1/2", text(activity, R.id.tv_title));
		// This button deletes the current web photo: its file name plus a comma is appended to
		// delPic, and it is removed from webPicList, leaving only the local photo, "1/1".
		tap(activity.findViewById(R.id.tv_share));
		assertEquals("1/1", text(activity, R.id.tv_title));
		assertEquals("0_land_tin.png,", Consts.delPic);
		assertTrue(Consts.webPicList.isEmpty());
		assertEquals(1, PriviTraApplication.listPath.size());
		tap(activity.findViewById(R.id.ll_back));
		// Going back returns RESULT_OK so the caller can reread the shared photo lists.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tradedLandPhotoOpensAtTheGivenIndex() {
		ArrayList<String> photos = new ArrayList<String>(Arrays.asList("a.jpg", "b.jpg", "c.jpg"));
		// The index is zero-based, so 2 opens the third of three photos, shown as "3/3".
		Intent intent = new Intent().putExtra("index", 2).putStringArrayListExtra("array", photos);
		TraLandPicPreviewActivity activity = Robolectric.buildActivity(TraLandPicPreviewActivity.class, intent).setup().get();
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_image)).getCurrentItem());
		assertEquals("3/3", text(activity, R.id.tv_title));
	}
}
