/*
 * Robolectric tests walk LandAssessActivity through its three pages, ll_layout1 to ll_layout3, up
 * to the price the server returns. Pickers are never really opened: each tap's started intent is
 * taken with next and answered through receiveResult with the extras that picker would return. A
 * land published by one user gives the server a price to assess from, and a second logged-in user
 * fills the form. AssessTradeTest's type and next and LandFindTest's text are shared helpers.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.publish;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.string;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static com.privitra.tuliuapp.view.AssessTradeTest.next;
import static com.privitra.tuliuapp.view.AssessTradeTest.type;
import static com.privitra.tuliuapp.view.LandFindTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

/** The three pages of the land assessment form. */
@RunWith(RobolectricTestRunner.class)
public class LandAssessFormTest {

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
		// Called for its effect only, so the TestSupport server is in place before the form is
		// built.
		server();
	}

	/** Picks the area as the area picker answers. */
	private static void pickArea(LandAssessActivity form, String id, String name) {
		// The area field must start ReleaseChoAreaChildActivity. The answer carries chooseName for
		// the label and chooseId for the region id.
		tap(form.findViewById(R.id.tv_land_area));
		Intent picker = next(form);
		assertEquals(ReleaseChoAreaChildActivity.class.getName(), picker.getComponent().getClassName());
		// Passing the started intent lets Robolectric match the result to its request, so the
		// form's onActivityResult gets the right request code.
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("chooseName", name).putExtra("chooseId", id));
	}

	/** Picks an attribute row as the attribute picker answers: its label and the whole attribute set. */
	private static Intent pickAttribute(LandAssessActivity form, int row, String label, String info) {
		// check_value becomes the row's label and info_choose is the whole attribute set as a JSON
		// string. The picker intent is returned so callers can check what the form sent it.
		tap(form.findViewById(row));
		Intent picker = next(form);
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("check_value", label).putExtra("info_choose", info));
		return picker;
	}

	@Test
	public void assessingALandGoesThroughTheThreePagesToTheServersPrice() throws Exception {
		// One user publishes the land whose price of 360 is later reported, and a second user does
		// the assessing.
		String owner = logIn("13100000040", "secret1").getString("sid");
		publish("/mylands/trfsave", owner, "tid=5&locid=5&rent_type=8&mj_num=8&mj_type=1&price=360&field_droit=10");
		logIn("13100000041", "secret2");
		LandAssessActivity form = Robolectric.buildActivity(LandAssessActivity.class, new Intent()).setup().get();
		tap(form.findViewById(R.id.tv_land_type));
		// check_index 2 must turn into the label 旱地.
		shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().putExtra("check_index", 2));
		assertEquals("旱地", text(form, R.id.tv_land_type));

		// With no area chosen, page one refuses to advance and shows the toast.
		tap(form.findViewById(R.id.btn_next1));
		waitForToast("请选择区域");
		pickArea(form, "5", "长安区");
		assertEquals("长安区", text(form, R.id.tv_land_area));
		type(form, R.id.et_area_size, "10");
		type(form, R.id.et_flow_year, "5");
		type(form, R.id.et_qznx_begin, "2010");
		type(form, R.id.et_qznx_end, "2040");
		tap(form.findViewById(R.id.btn_next1));
		// Page two opens with tv_center_item already selected, so btn_next2 can go on without a
		// choice.
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_layout2).getVisibility());
		assertTrue(form.findViewById(R.id.tv_center_item).isSelected());
		tap(form.findViewById(R.id.btn_next2));
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_layout3).getVisibility());

		// The product row stays refused until a land use has been picked.
		tap(form.findViewById(R.id.rl_dkcp));
		waitForToast(string(R.string.choose_dklyxz_first));
		Intent use = pickAttribute(form, R.id.rl_dkly, "种植", "{\"1001\":\"[2010,2040]\",\"1022\":\"[1]\"}");
		// The form sends each attribute picker its attribute string from Consts.HIGHPRO, index 15
		// for land use and 16 for product.
		assertEquals(Consts.HIGHPRO[15], use.getStringExtra("str"));
		Intent product = pickAttribute(form, R.id.rl_dkcp, "玉米", "{\"1001\":\"[2010,2040]\",\"1022\":\"[1]\",\"1023\":\"[3]\"}");
		assertEquals(Consts.HIGHPRO[16], product.getStringExtra("str"));
		assertEquals("玉米", text(form, R.id.tv_dkcp));

		tap(form.findViewById(R.id.btn_ok));
		Intent result = next(form);
		assertEquals(LandAssessResultActivity.class.getName(), result.getComponent().getClassName());
		// Unit price 360.00 matches the only comparable land. The total follows as 360 × 10 area ×
		// 5 years = 18000.00.
		assertEquals("360.00", result.getStringExtra("unit_price"));
		assertEquals("18000.00", result.getStringExtra("price"));
		JSONObject highpro = new JSONObject(server().orders.assessment(result.getStringExtra("aid")).highpro);
		// The picker answered 1023 with [3], yet the stored assessment holds [1003], while 1022 is
		// kept as [1].
		assertEquals("[1003]", highpro.get("1023").toString());
		assertEquals("[1]", highpro.get("1022").toString());

		// "assess again" comes back to page one; closing the result closes the form
		shadowOf(form).receiveResult(result, Activity.RESULT_OK, null);
		// RESULT_OK from the result screen sends the form back to page one.
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_layout1).getVisibility());
		// Earlier inputs are kept, so the pages can be passed again with no new entries.
		tap(form.findViewById(R.id.btn_next1));
		tap(form.findViewById(R.id.btn_next2));
		tap(form.findViewById(R.id.btn_ok));
		// RESULT_CANCELED from the result screen finishes the form itself.
		shadowOf(form).receiveResult(next(form), Activity.RESULT_CANCELED, null);
		assertTrue(form.isFinishing());
	}

	@Test
	public void aRegionWithoutLandsOfTheTypeHasNoPrice() throws Exception {
		// Nothing is published here, so region 202 holds no land of type index 1 to price from.
		logIn("13100000042", "secret1");
		LandAssessActivity form = Robolectric.buildActivity(LandAssessActivity.class, new Intent()).setup().get();
		tap(form.findViewById(R.id.tv_land_type));
		shadowOf(form).receiveResult(next(form), Activity.RESULT_OK, new Intent().putExtra("check_index", 1));
		pickArea(form, "202", "天元区");
		type(form, R.id.et_area_size, "3");
		type(form, R.id.et_flow_year, "2");
		// Only type, area, size and years are filled, and that is enough for page one to advance.
		tap(form.findViewById(R.id.btn_next1));
		tap(form.findViewById(R.id.btn_next2));
		tap(form.findViewById(R.id.btn_ok));
		waitForToast("该地区暂无同类土地的价格，无法评估");
		// A failed assessment leaves the form on page three rather than resetting it.
		assertEquals(View.VISIBLE, form.findViewById(R.id.ll_layout3).getVisibility());
	}
}
