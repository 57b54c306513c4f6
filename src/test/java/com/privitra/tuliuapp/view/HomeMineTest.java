/*
 * Robolectric tests drive the main screen's home tab and mine tab against the server from
 * TestSupport, which tests seed through logIn, publish and direct calls on server(). tab builds
 * MainActivity and hands back the tab screen embedded in it, and opens taps a view and reports
 * which screen that tap started. Content arrives asynchronously, so tests poll with waitFor before
 * asserting. The chosen city lives in static fields, which setUp resets before every test.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.publish;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.string;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.RedTipImageView;
import com.privitra.tuliuapp.dam.MapActivity;
import com.privitra.tuliuapp.dam.MeasureListActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/** The home and mine tabs of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeMineTest {

	/**
	 * Runs after every test and leaves the closing of the screens that test built to
	 * TestSupport.closeScreens.
	 */
	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() {
		// Called for its effect only, so the TestSupport server is in place before any screen is
		// built in the test.
		server();
		// Screens read the city from these static fields, and static state outlives a test, so
		// they are set again each time; city id "4" is why home_city reads 石家庄 in the first test.
		Consts.CHOOSE_CITY_ID = "4";
		Consts.CHOOSE_CITY_NAME = "石家庄";
	}

	/**
	 * The "to_mine" extra with value "ok" selects the mine tab, and no extra gives the home tab.
	 * MainActivity hosts its tabs as embedded activities, so the tab's views are found in the
	 * LocalActivityManager's current activity, not in MainActivity itself.
	 */
	private static Activity tab(boolean mine) {
		Intent intent = new Intent();
		if (mine) {
			intent.putExtra("to_mine", "ok");
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Throws ClassCastException if the id names a view that is not a TextView.
	 */
	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a view and returns the screen it opened. */
	private static String opens(Activity activity, int id) {
		// peekNextStartedActivity only looks, so waitFor can poll until a start is recorded.
		// getNextStartedActivity then consumes that intent, so the next call to opens sees only
		// the start its own tap caused.
		tap(activity.findViewById(id));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeShowsTheServersBannerNewsCentreRecommendationsAndUnreadDot() throws Exception {
		// The pushed member message is what should turn on the unread dot, and the published land
		// gives the recommendation list something to show.
		JSONObject user = logIn("13000000001", "secret1");
		server().member.push(server().accounts.byPhone("13000000001"), "0", "", "欢迎", "欢迎使用土地流转");
		publish("/mylands/trfsave", user.getString("sid"), "tid=3&locid=5&rent_type=1&mj_num=30&mj_type=1&price=900");
		Activity home = tab(false);
		ViewPager banner = home.findViewById(R.id.home_viewpager_layout);
		ListView news = home.findViewById(R.id.lv_news);
		RedTipImageView dot = home.findViewById(R.id.iv_home_msg);
		// Banner, news, flow-centre block and dot load separately, so the test waits for all four.
		// The dot's state is read from its isShow field by reflection.
		waitFor(() -> banner.getAdapter() != null && news.getAdapter() != null
				&& home.findViewById(R.id.ll_fc_layout).getVisibility() == View.VISIBLE
				&& (Boolean) ReflectionHelpers.getField(dot, "isShow"));

		assertEquals("石家庄", text(home, R.id.home_city));
		assertEquals(2, banner.getAdapter().getCount());
		assertEquals(3, news.getAdapter().getCount());
		assertEquals("石家庄市土地流转服务中心", text(home, R.id.tv_flow_center_name));
		assertTrue(text(home, R.id.tv_flow_center_ad).endsWith("石家庄市长安区中山东路88号"));
		assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_land_type)).getAdapter().getCount());
		ViewGroup recommended = home.findViewById(R.id.vp_recommend_land);
		ListView lands = recommended.findViewById(R.id.pv_list);
		// Recommended lands load on their own, so the test waits until the list holds at least one
		// row beyond its loading footer.
		waitFor(() -> lands.getAdapter().getCount() - lands.getFooterViewsCount() > 0);

		View page = banner.findViewById(R.id.wv_ad_image);
		tap(page);
		Intent ad = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		// The ad screen receives the whole ad as a JSON string under "ad", and its url must point
		// at the server's /hpage/ads/ path.
		assertTrue(new JSONObject(ad.getStringExtra("ad")).getString("url").contains("/hpage/ads/"));
		assertEquals(NewsListActivity.class.getName(), opens(home, R.id.ll_news_layout));
		tap(home.findViewById(R.id.ll_flow_center_layout));
		Intent centre = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FlowCenterDetailActivity.class.getName(), centre.getComponent().getClassName());
		// The centre's detail screen is keyed by the string tid "1", the same centre the
		// service-centre test in LandFindTest opens for city 4.
		assertEquals("1", centre.getStringExtra("tid"));
	}

	@Test
	public void homeEntriesOpenTheirScreensAndAssessingAsksToLogInFirst() {
		Activity home = tab(false);
		// No one has logged in yet, so assessing is redirected to LoginActivity with the to_login
		// toast.
		assertEquals(LoginActivity.class.getName(), opens(home, R.id.ll_home_land_assess));
		assertEquals(string(R.string.to_login), ShadowToast.getTextOfLatestToast());
		assertEquals(MapActivity.class.getName(), opens(home, R.id.ll_home_land_measure));
		assertEquals(ReleaseActivity.class.getName(), opens(home, R.id.ll_home_land_release));
		assertEquals(QueryPriceActivity.class.getName(), opens(home, R.id.ll_home_land_value));
		assertEquals(SearchActivity.class.getName(), opens(home, R.id.ll_home_search));
		assertEquals(CityListActivity.class.getName(), opens(home, R.id.home_city));
		assertEquals(FlowCenterAgentActivity.class.getName(), opens(home, R.id.tv_view_other_flow_center));
		// Home was built before this login and the same tap now reaches LandAssessActivity, so the
		// login check is made when the entry is tapped.
		logIn("13000000002", "secret2");
		assertEquals(LandAssessActivity.class.getName(), opens(home, R.id.ll_home_land_assess));
	}

	@Test
	public void mineOffersLoginToAVisitor() {
		Activity mine = tab(true);
		assertEquals("点击登录", text(mine, R.id.tv_mine_name));
		// Both the header and the funds row send a visitor to LoginActivity, so every one of them
		// must be checked.
		assertEquals(LoginActivity.class.getName(), opens(mine, R.id.rl_mine_head));
		assertEquals(LoginActivity.class.getName(), opens(mine, R.id.rl_mine_funds));
	}

	@Test
	public void mineShowsTheUsersCountsAndEachEntryOpensItsScreen() throws Exception {
		JSONObject user = logIn("13000000003", "secret3");
		publish("/mylands/trfsave", user.getString("sid"), "tid=3&locid=5&rent_type=1&mj_num=12&mj_type=1&price=700");
		Activity mine = tab(true);
		// The count comes from the server after the tab opens; one published land gives "(1)",
		// while no assessment gives "(0)".
		waitFor(() -> "(1)".equals(text(mine, R.id.tv_mine_publish_num)));
		assertEquals("欢迎您, 13000000003", text(mine, R.id.tv_mine_name));
		assertEquals("(0)", text(mine, R.id.tv_appraisal_record_num));

		// LinkedHashMap keeps insertion order, so rows are tapped, and any failure reported, in
		// the listed order.
		Map<Integer, Class<?>> entries = new LinkedHashMap<Integer, Class<?>>();
		entries.put(R.id.rl_mine_publish, MyLandReleaseActivity.class);
		entries.put(R.id.rl_mine_browse, MyBrowseRecordActivity.class);
		entries.put(R.id.rl_mine_collect, MyLandFavActivity.class);
		entries.put(R.id.rl_mine_funds, MyFundsActivity.class);
		entries.put(R.id.rl_mine_order, MyOrderActivity.class);
		entries.put(R.id.rl_mine_appraisal_record, MyEvaluationActivity.class);
		entries.put(R.id.rl_mine_measure_record, MeasureListActivity.class);
		entries.put(R.id.rl_mine_subscribe, SubscribeListActivity.class);
		entries.put(R.id.rl_mine_tradeland, MyTradeLandActivity.class);
		entries.put(R.id.rl_mine_head, UserInfoActivity.class);
		entries.put(R.id.tv_icon, ConfigActivity.class);
		entries.put(R.id.rl_mine_msg, MsgCenterActivity.class);
		for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
			assertEquals(entry.getValue().getName(), opens(mine, entry.getKey()));
		}
	}
}
