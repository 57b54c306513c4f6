/*
 * Drives the land-finding screens under Robolectric against the fake server. Lands are published
 * through publish with form strings, and a city is chosen by writing Consts.CHOOSE_CITY_ID and
 * CHOOSE_CITY_NAME. Each screen is then built and read through its lists, toasts, result intents
 * and started intents. The helpers page, list and rows reach the supply list on page 0 and the
 * demand list on page 1 inside a ViewPager. Pickers are checked by the extras they return, list
 * screens by row counts, titles and paging, the nearby map by its Baidu map overlays and popup,
 * and the price index by its rows and chart.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.loadRegions;
import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.publish;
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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;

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

/** Land type picker, search, nearby and its map, price index, city and region pickers, service centres. */
@RunWith(RobolectricTestRunner.class)
public class LandFindTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		server();
		loadRegions();
	}

	/** The fragment view of page 0 (supply) or 1 (demand) of a screen whose ViewPager holds land lists. */
	static View page(FragmentActivity activity, int page) {
		// FragmentPagerAdapter tags each page fragment "android:switcher:<pager id>:<position>",
		// so the fragment is found by rebuilding that tag; this throws if the page has not been
		// created yet.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + page).getView();
	}

	static ListView list(FragmentActivity activity, int page) {
		return (ListView) page(activity, page).findViewById(R.id.pv_list);
	}

	/** Rows a list shows, without its loading footer; -1 before it has an adapter. */
	static int rows(ListView list) {
		// -1 keeps "no adapter yet" apart from an empty list, so a wait on a row count can't pass
		// early; 15 items plus a footer count 16 and give 15 rows.
		return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	static String title(ListView list, int row) {
		// Rows are JSON objects, and a missing title reads as an empty string.
		return ((JSONObject) list.getAdapter().getItem(row)).optString("title");
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void city(String id, String name) {
		// The list, nearby and price screens read these statics as the chosen city; tests set them
		// directly instead of going through the city list.
		Consts.CHOOSE_CITY_ID = id;
		Consts.CHOOSE_CITY_NAME = name;
	}

	@Test
	public void landTypePickerReturnsTheChosenSubtype() {
		TabLandTypeActivity activity = Robolectric.buildActivity(TabLandTypeActivity.class, new Intent()).setup().get();
		// Group row 0, then subtype row 1, gives typeid "3" and a name joining group and subtype
		// with a hyphen.
		shadowOf((ListView) activity.findViewById(R.id.lv_one_type)).performItemClick(0);
		shadowOf((ListView) activity.findViewById(R.id.lv_two_type)).performItemClick(1);

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra("typeid"));
		assertEquals("农业用地-水田", shadowOf(activity).getResultIntent().getStringExtra("typename"));
	}

	@Test
	public void landTypePickerReturnsTheGroupForItsNoLimitRow() {
		TabLandTypeActivity activity = Robolectric.buildActivity(TabLandTypeActivity.class, new Intent()).setup().get();
		// Row 0 of the second list is the group's no-limit row, so the result is the group itself,
		// id "11", with no subtype in the name.
		shadowOf((ListView) activity.findViewById(R.id.lv_one_type)).performItemClick(1);
		shadowOf((ListView) activity.findViewById(R.id.lv_two_type)).performItemClick(0);

		assertEquals("11", shadowOf(activity).getResultIntent().getStringExtra("typeid"));
		assertEquals("林业用地", shadowOf(activity).getResultIntent().getStringExtra("typename"));
	}

	@Test
	public void searchKeepsTheKeywordAndListsTheMatchingLandsOfTheCity() {
		String sid = logIn("13900003001", "secret1").optString("sid");
		// Sixteen matching supplies in locid 5 with areas of 10 to 25 mu, one matching supply in
		// locid 199 and one matching demand in locid 6; with city 4 chosen, the locid 199 land
		// stays out, since paging ends at 16 supply rows.
		for (int i = 0; i < 16; i++) {
			publish("/mylands/trfsave", sid, "tid=3&locid=5&rent_type=1&mj_num=" + (10 + i) + "&mj_type=1&price=20&field_droit=10&detail=靠近蓝湖村");
		}
		publish("/mylands/trfsave", sid, "tid=3&locid=199&rent_type=1&mj_num=9&mj_type=1&detail=蓝湖村");
		publish("/mylands/reqsave", sid, "tid=4&locid=6&rent_type=6&mj_num=30&mj_type=1&detail=求租蓝湖村附近");
		city("4", "石家庄");

		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
		((EditText) search.findViewById(R.id.et_land_keywords)).setText("蓝湖村");
		// Searching starts LandSearchActivity and finishes the search screen, and a fresh search
		// screen lists the keyword first in its history.
		tap(search.findViewById(R.id.tv_land_search));
		Intent results = shadowOf(search).getNextStartedActivity();
		assertEquals(LandSearchActivity.class.getName(), results.getComponent().getClassName());
		assertTrue(search.isFinishing());
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
		assertEquals("蓝湖村", ((ListView) again.findViewById(R.id.lv_search_record_list)).getAdapter().getItem(0));

		LandSearchActivity activity = Robolectric.buildActivity(LandSearchActivity.class, results).setup().get();
		// The first page holds 15 of the 16 supply rows, along with the one demand row.
		waitFor(() -> rows(list(activity, 0)) == 15 && rows(list(activity, 1)) == 1);
		// Newest first: the top row is the last land published, i = 15, so 10 + 15 = 25 mu.
		assertEquals("长安区25亩水田转包", title(list(activity, 0), 0));
		assertEquals("正定县30亩水浇地求租", title(list(activity, 1), 0));
		ListView transfer = list(activity, 0);
		// Selecting the last row, index 14, scrolls to the footer, which loads the next page with
		// the 16th row.
		transfer.setSelection(14);
		waitFor(() -> rows(transfer) == 16);

		// A keyword that matches nothing shows the empty layout on both pages.
		Intent none = new Intent(search, LandSearchActivity.class).putExtra("keywords", "无此地块").putExtra("page", 0);
		LandSearchActivity empty = Robolectric.buildActivity(LandSearchActivity.class, none).setup().get();
		waitFor(() -> page(empty, 0).findViewById(R.id.rl_search_null_layout).getVisibility() == View.VISIBLE
				&& page(empty, 1).findViewById(R.id.rl_search_null_layout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void searchRefusesPunctuationAndDoesNotKeepAnEmptyKeyword() {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
		((EditText) search.findViewById(R.id.et_land_keywords)).setText("水田#");
		// A keyword with "#" is refused with a toast and starts nothing.
		tap(search.findViewById(R.id.tv_land_search));
		assertEquals(string(R.string.keywords_error_tip), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());

		((EditText) search.findViewById(R.id.et_land_keywords)).setText("  ");
		tap(search.findViewById(R.id.tv_land_search));
		assertEquals("", shadowOf(search).getNextStartedActivity().getStringExtra("keywords"));
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
		ListView history = again.findViewById(R.id.lv_search_record_list);
		// The loop also passes when there is no adapter, that is, with no history at all.
		for (int i = 0; history.getAdapter() != null && i < history.getAdapter().getCount(); i++) {
			assertFalse("".equals(history.getAdapter().getItem(i)) || "水田#".equals(history.getAdapter().getItem(i)));
		}
	}

	@Test
	@Config(shadows = StartTest.CityGeocoder.class)
	public void nearbyListsTheCitysLandsAndShowsTheSuppliesOnTheMap() {
		// The geocoder shadow places 株洲 at 27.83, 113.15, which is where the map's centre button
		// later goes.
		StartTest.CityGeocoder.places.put("株洲", new double[] { 27.83, 113.15 });
		String sid = logIn("13900003002", "secret2").optString("sid");
		// Two supplies with map points and one demand without; baidu_map_x is read as latitude, as
		// the marker check shows.
		int first = publish("/mylands/trfsave", sid, "tid=8&locid=202&rent_type=8&mj_num=12&mj_type=1&price=600&baidu_map_x=27.83&baidu_map_y=113.13");
		publish("/mylands/trfsave", sid, "tid=9&locid=202&rent_type=8&mj_num=40&mj_type=1&price=800&baidu_map_x=27.85&baidu_map_y=113.16");
		publish("/mylands/reqsave", sid, "tid=5&locid=202&rent_type=7&mj_num=20&mj_type=1");
		city("201", "株洲");

		LandNearbyActivity activity = Robolectric.buildActivity(LandNearbyActivity.class, new Intent()).setup().get();
		assertEquals("株洲", text(activity, R.id.tv_city));
		// The lists get the two supplies and the one demand of locid 202 under city 201.
		waitFor(() -> rows(list(activity, 0)) == 2 && rows(list(activity, 1)) == 1);
		tap(activity.findViewById(R.id.btn_land_map));
		Intent mapIntent = shadowOf(activity).getNextStartedActivity();
		assertEquals(LandTransferMapActivity.class.getName(), mapIntent.getComponent().getClassName());

		LandTransferMapActivity map = Robolectric.buildActivity(LandTransferMapActivity.class, mapIntent).setup().get();
		// a volume key leaves the map open
		map.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(map.isFinishing());
		BaiduMap baiduMap = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// There are two overlays, and the one at index 1 sits at the first supply's point.
		assertEquals(2, baiduMap.getOverlays().size());
		Marker marker = (Marker) baiduMap.getOverlays().get(1);
		assertEquals(27.83, marker.getPosition().latitude, 1e-9);
		assertEquals(113.13, marker.getPosition().longitude, 1e-9);
		// Clicking the marker opens a popup with that land's title, and tapping the popup opens
		// its detail with the land id and land_type 1.
		baiduMap.performMarkerClick(marker);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("天元区12亩果园租赁", ((TextView) popup.getContentView().findViewById(R.id.tv_land_title)).getText().toString());
		tap(popup.getContentView());
		Intent detail = shadowOf(map).getNextStartedActivity();
		assertEquals(LandDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(String.valueOf(first), detail.getStringExtra("landId"));
		assertEquals(1, detail.getIntExtra("land_type", 0));
		// The map is moved onto the marker first, so the centre button's effect shows as the
		// longitude going back to the geocoded 113.15.
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(marker.getPosition()));
		tap(map.findViewById(R.id.btn_map_center));
		assertEquals(113.15, baiduMap.getMapStatus().target.longitude, 1e-9);
	}

	@Test
	public void nearbyWithoutACityAsksForOne() {
		// An empty city id makes the nearby screen toast and open the city list instead of loading
		// lands.
		city("", "");
		LandNearbyActivity activity = Robolectric.buildActivity(LandNearbyActivity.class, new Intent()).setup().get();
		assertEquals(string(R.string.gps_city_null), ShadowToast.getTextOfLatestToast());
		assertEquals(CityListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void priceIndexShowsTheDistrictPricesAndChart() {
		String sid = logIn("13900003003", "secret3").optString("sid");
		// The older land is pushed 40 days back so there is an earlier period; per mu it went from
		// 200 / 4 = 50 to 110 / 2 = 55, which matches the 10.00% the row shows.
		int older = publish("/mylands/trfsave", sid, "tid=30&locid=8&rent_type=3&mj_num=4&mj_type=1&price=200");
		server().lands.land(older).time -= 40L * 24 * 3600 * 1000;
		publish("/mylands/trfsave", sid, "tid=30&locid=8&rent_type=3&mj_num=2&mj_type=1&price=110");
		// A tid 25 land in the same district feeds the other category, shown under rd2.
		publish("/mylands/trfsave", sid, "tid=25&locid=8&rent_type=3&mj_num=2&mj_type=1&price=30");
		city("7", "保定");

		QueryPriceActivity activity = Robolectric.buildActivity(QueryPriceActivity.class, new Intent()).setup().get();
		ListView prices = activity.findViewById(R.id.lvQueryPrice);
		waitFor(() -> prices.getAdapter() != null);
		// One district row, locid 8 being 莲池区, and one chart view.
		assertEquals(1, prices.getAdapter().getCount());
		View row = prices.getAdapter().getView(0, null, prices);
		assertEquals("莲池区", ((TextView) row.findViewById(R.id.view_queryprice_list_item_property_name)).getText().toString());
		assertEquals("550000.0", ((TextView) row.findViewById(R.id.view_queryprice_list_item_property_curprice)).getText().toString());
		assertEquals("10.00%", ((TextView) row.findViewById(R.id.view_queryprice_list_item_property_priceadd)).getText().toString());
		assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.llChart)).getChildCount());

		// rd2 reloads for the other category, whose row shows 150000.0.
		tap(activity.findViewById(R.id.rd2));
		waitFor(() -> prices.getAdapter() != null && prices.getAdapter().getCount() == 1
				&& "150000.0".equals(((TextView) prices.getAdapter().getView(0, null, prices).findViewById(R.id.view_queryprice_list_item_property_curprice)).getText().toString()));

		// rd1 has no lands in this city, so the screen toasts land_price_null and empties the
		// list.
		tap(activity.findViewById(R.id.rd1));
		waitForToast(string(R.string.land_price_null));
		assertEquals(0, prices.getAdapter().getCount());

		// A city with no published lands gets the same toast on its first load.
		city("198", "长沙");
		Robolectric.buildActivity(QueryPriceActivity.class, new Intent()).setup();
		waitForToast(string(R.string.land_price_null));
	}

	@Test
	public void priceIndexTakesARentPerMuAsItIsAndARentPerSquareMetrePerMu() {
		String sid = logIn("13900003004", "secret4").optString("sid");
		// Both are rent type 8: 1500 per mu for 10 mu, and 3 per square metre for 1000 m², which
		// is 3 × 666.67 = 2000 per mu; (1500 + 2000) / 2 = 1750 is the district's value.
		int perMu = publish("/mylands/trfsave", sid, "tid=25&locid=5&rent_type=8&mj_num=10&mj_type=1&price=1500");
		int perMetre = publish("/mylands/trfsave", sid, "tid=73&locid=5&rent_type=8&mj_num=1000&mj_type=2&price=3");
		// older than any other industrial land of the city, so that its district is the first row
		server().lands.land(perMu).time -= 40L * 24 * 3600 * 1000;
		server().lands.land(perMetre).time -= 40L * 24 * 3600 * 1000;
		city("4", "石家庄");

		QueryPriceActivity activity = Robolectric.buildActivity(QueryPriceActivity.class, new Intent()).setup().get();
		// Each load shows a dialog, and the test waits for the latest one to be hidden before
		// reading the list.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		tap(activity.findViewById(R.id.rd2));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		ListView prices = activity.findViewById(R.id.lvQueryPrice);
		View row = prices.getAdapter().getView(0, null, prices);
		assertEquals("长安区", ((TextView) row.findViewById(R.id.view_queryprice_list_item_property_name)).getText().toString());
		assertEquals("1750.0", ((TextView) row.findViewById(R.id.view_queryprice_list_item_property_curprice)).getText().toString());
	}

	@Test
	public void landListShowsARentPerSquareMetreInTheUnitOfTheReleaseForm() {
		String sid = logIn("13900003005", "secret5").optString("sid");
		// Both rent per square metre (mj_type 2, rent_type 8) and differ only in land type; the
		// row shows per month for tid 73 and per year for tid 31.
		publish("/mylands/trfsave", sid, "tid=73&locid=6&rent_type=8&mj_num=800&mj_type=2&price=12&detail=临街出租");
		publish("/mylands/trfsave", sid, "tid=31&locid=6&rent_type=8&mj_num=200&mj_type=2&price=30&detail=临街出租");
		city("4", "石家庄");

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LandSearchActivity.class).putExtra("keywords", "临街出租").putExtra("page", 0);
		LandSearchActivity activity = Robolectric.buildActivity(LandSearchActivity.class, intent).setup().get();
		ListView lands = list(activity, 0);
		waitFor(() -> rows(lands) == 2);
		// Row 0 is the later published land.
		assertEquals("￥30元/平方米/年", LandViewTest.rowText(lands.getAdapter().getView(0, null, lands), R.id.tv_item_land_price));
		assertEquals("￥12元/平方米/月", LandViewTest.rowText(lands.getAdapter().getView(1, null, lands), R.id.tv_item_land_price));
	}

	@Test
	public void cityListSetsTheCityThatTheListsUse() {
		CityListActivity activity = Robolectric.buildActivity(CityListActivity.class, new Intent()).setup().get();
		ListView cities = activity.findViewById(R.id.lv_city);
		// The list starts with 保定; filtering on 长 leaves only 长沙, and picking it writes id 198 to
		// Consts and to the city preferences, then finishes.
		assertEquals("保定", cities.getAdapter().getItem(0));
		((EditText) activity.findViewById(R.id.filter_edit)).setText("长");
		assertEquals(1, cities.getAdapter().getCount());
		shadowOf(cities).performItemClick(0);

		assertEquals("198", Consts.CHOOSE_CITY_ID);
		assertEquals("长沙", Consts.CHOOSE_CITY_NAME);
		assertEquals("198", activity.getSharedPreferences(Consts.SHAREDPREFERENCES_CITY, Context.MODE_PRIVATE)
				.getString(Consts.SHAREDPREFERENCES_KEYNAME_CITY_ID, ""));
		assertTrue(activity.isFinishing());
	}

	private static Intent pickRegion(int province, int... rows) {
		// Taps the province row, then one row of the sub list and the third list in turn;
		// rows.length decides how deep the pick goes, and by then the picker must have returned
		// RESULT_OK.
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("showAll", true)).setup().get();
		shadowOf((ListView) activity.findViewById(R.id.t2_firstListView)).performItemClick(province);
		int[] lists = { R.id.t2_subListView, R.id.t2_thirdListView };
		for (int i = 0; i < rows.length; i++) {
			shadowOf((ListView) activity.findViewById(lists[i])).performItemClick(rows[i]);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		return shadowOf(activity).getResultIntent();
	}

	@Test
	public void regionPickerReturnsProvinceCityAndDistrict() {
		// Province 2, city row 1 and district row 1 give 河北-保定-莲池区 with the district id 8.
		Intent result = pickRegion(2, 1, 1);
		assertEquals("河北-保定-莲池区", result.getStringExtra("chooseName"));
		assertEquals("8", result.getStringExtra("chooseId"));
	}

	@Test
	public void regionPickerEndsEarlyForNoLimitRowsAndSpecialRegions() {
		// Row 0 of a sub list is its no-limit row, so the pick ends one level up: at the province,
		// or at 保定 with its city id 7.
		assertEquals("河北", pickRegion(2, 0).getStringExtra("chooseName"));
		Intent city = pickRegion(2, 1, 0);
		assertEquals("河北-保定", city.getStringExtra("chooseName"));
		assertEquals("7", city.getStringExtra("chooseId"));
		// The second-to-last province ends on its first tap, with no city rows, and returns id
		// 3251.
		Intent hongKong = pickRegion(Consts.provinceList.length - 2);
		assertEquals("香港", hongKong.getStringExtra("chooseName"));
		assertEquals("3251", hongKong.getStringExtra("chooseId"));

		// once the province is tapped again, its blank district row picks nothing
		LocationActivity activity = Robolectric.buildActivity(LocationActivity.class, new Intent().putExtra("showAll", true)).setup().get();
		ListView provinces = activity.findViewById(R.id.t2_firstListView);
		shadowOf(provinces).performItemClick(2);
		shadowOf((ListView) activity.findViewById(R.id.t2_subListView)).performItemClick(1);
		// After the province is tapped again, district row 0 sets no result, so the picker stays
		// open.
		shadowOf(provinces).performItemClick(2);
		shadowOf((ListView) activity.findViewById(R.id.t2_thirdListView)).performItemClick(0);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void serviceCentresOfACityOpenTheirDetail() {
		// topid "4" with an empty centre name lists the centres of city 4.
		Intent intent = new Intent().putExtra("topid", "4").putExtra("flow_center_name", "");
		FlowCenterAgentActivity activity = Robolectric.buildActivity(FlowCenterAgentActivity.class, intent).setup().get();
		ListView centres = activity.findViewById(R.id.pv_flow);
		waitFor(() -> centres.getAdapter() != null);
		// Two centres, the second still in preparation; tapping the first opens its detail with
		// tid "1".
		assertEquals(2, centres.getAdapter().getCount());
		View second = centres.getAdapter().getView(1, null, centres);
		assertEquals("正定县土地流转服务站", ((TextView) second.findViewById(R.id.tv_flow_center_name)).getText().toString());
		assertEquals("筹备中", ((TextView) second.findViewById(R.id.tv_flow_center_type)).getText().toString());
		shadowOf(centres).performItemClick(0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals("1", detail.getStringExtra("tid"));

		FlowCenterDetailActivity centre = Robolectric.buildActivity(FlowCenterDetailActivity.class, detail).setup().get();
		// The detail fills its text views after loading, and the phone number follows the
		// flow_center_tel label.
		waitFor(() -> text(centre, R.id.tv_flow_center_comp_name).length() > 0);
		assertEquals("石家庄市土地流转服务中心", text(centre, R.id.tv_flow_center_comp_name));
		assertEquals(string(R.string.flow_center_tel) + "0311-86001234", text(centre, R.id.tv_flow_center_tel));
	}
}
