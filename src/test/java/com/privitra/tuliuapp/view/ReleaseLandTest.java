/*
 * Drives the land-publishing flows end to end under Robolectric: choosing a land kind, a region
 * and a map point, filling the supply or demand form, and submitting it with an SMS code. Screens
 * are chained by hand. open builds the activity that a parent last started for a result and
 * records its request code in requestCodes. back later delivers the finished child's result to the
 * parent under that code, so every back needs an earlier open for the same child. Gallery answers
 * MediaStore queries with two JPEGs written in setUp. CameraWithPicture makes takePicture return a
 * JPEG at once. Published lands are checked through the server's accounts and lands.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.loadRegions;
import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.string;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static com.privitra.tuliuapp.view.LandFindTest.rows;
import static com.privitra.tuliuapp.view.LandFindTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import server.Lands;

/** Publishing land: the supply and demand flows, land properties and photos. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseLandTest {

	@After
	public void closeScreens() {
		// Runs after every test so that activities left open by one test do not carry into the
		// next.
		TestSupport.closeScreens();
	}

	/** The device's photo gallery (MediaStore): the DATA column of the pictures it holds. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static, so setUp fills it and the provider instance reads it. A path's index doubles as
		 * its media id. It is cleared in each setUp, so it always holds exactly two files.
		 */
		static final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			String last = uri.getLastPathSegment();
			for (int i = 0; i < paths.size(); i++) {
				if (!last.matches("\\d+") || ContentUris.parseId(uri) == i) {
					cursor.addRow(new Object[] { paths.get(i) });
				}
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every URI reports the JPEG type; insert, delete and update change nothing.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The host's camera, taking a real picture. */
	@Implements(Camera.class)
	public static class CameraWithPicture extends ShadowCamera {
		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			jpeg.onPictureTaken(jpeg(320, 240), null);
		}
	}

	/**
	 * Maps each child built by open to the request code its parent used. back removes the entry,
	 * so each child can be returned only once, and a child not built by open has no code to unbox.
	 */
	private static final Map<Activity, Integer> requestCodes = new HashMap<Activity, Integer>();

	@Before
	public void setUp() throws Exception {
		server();
		loadRegions();
		// Clears the application's static picture list, because the photo tests count its entries.
		PriviTraApplication.resetPic();
		Consts.PUBLISH_SUPPLY = true;
		Gallery.paths.clear();
		// Writes two temporary JPEGs, 400×300 and 401×300, so that the two gallery files differ in
		// content.
		for (int i = 0; i < 2; i++) {
			File file = File.createTempFile("gallery", ".jpg");
			java.nio.file.Files.write(file.toPath(), jpeg(400 + i, 300));
			Gallery.paths.add(file.getPath());
		}
		// Registering under MediaStore.AUTHORITY routes the app's media queries to Gallery.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
	}

	/**
	 * Encodes a blank RGB image of the given size as JPEG bytes. Any encoding failure is rethrown
	 * unchecked, so callers need no throws clause.
	 */
	static byte[] jpeg(int width, int height) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The screen a parent started for a result, started with the parent's intent. */
	static <T extends Activity> T open(Activity parent, Class<T> type) {
		// Consumes the parent's next started-for-result intent, so screens must be opened in the
		// order they were started. setup() runs the child through create, start and resume.
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		assertNotNull("nothing started", started);
		assertEquals(type.getName(), started.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(type, started.intent).setup().get();
		requestCodes.put(child, started.requestCode);
		return child;
	}

	/** The child has finished: its parent gets its result, as Android hands it back. */
	static void back(Activity parent, Activity child) {
		// Passing the child's result intent and code through callOnActivityResult stands in for
		// Android returning to the parent; it only makes sense once the child has finished.
		assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
		shadowOf(parent).callOnActivityResult(requestCodes.remove(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static void row(Activity activity, int list, int row) {
		// Clicks the row at that adapter position through the list's item click listener.
		shadowOf((ListView) activity.findViewById(list)).performItemClick(row);
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static boolean shown(Activity activity, int id) {
		// An INVISIBLE view and a GONE view both count as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The form's first step as ReleaseChooseAreaActivity starts it: 水田 in 长安区, a point on the map. */
	static Intent transferForm() {
		// baidu_map_x carries the latitude, 38.04, and baidu_map_y the longitude, 114.51. These
		// match the point the first test moves the map to.
		return new Intent(RuntimeEnvironment.getApplication(), ReleaseTransferActivity.class).putExtra("tid", "3")
				.putExtra("land_name", "农业用地-水田").putExtra("locid", "5").putExtra("station_status", 0)
				.putExtra("baidu_map_x", 38.04).putExtra("baidu_map_y", 114.51);
	}

	/** Step two of a form: the contact and the SMS code the phone receives, then submit. */
	static void submit(Activity form, String name, String phone) {
		type(form, R.id.et_name, name);
		type(form, R.id.et_phone, phone);
		tap(form.findViewById(R.id.tv_get_valikey));
		// The server records an SMS code for the phone only after the request goes out, so the
		// test waits for that before typing the code. The form finishing is taken as the sign that
		// the submit succeeded.
		waitFor(() -> server().accounts.smsCode(phone) != null);
		type(form, R.id.et_valikey, server().accounts.smsCode(phone));
		tap(form.findViewById(R.id.btn_next));
		waitFor(form::isFinishing);
	}

	/** The newest land of a kind an account published, or null. */
	static Lands.Land newest(String phone, boolean require) {
		// An unknown phone has no account and gives an empty list, so the result is null rather
		// than an exception. The tests pass require as false for transfers and true for demand
		// publishes.
		List<Lands.Land> lands = server().accounts.byPhone(phone) == null ? new ArrayList<Lands.Land>()
				: server().lands.releases(server().accounts.byPhone(phone), require);
		return lands.isEmpty() ? null : lands.get(0);
	}

	/** Picks a gallery picture in the camera screen, as the device's gallery answers. */
	static void pickFromGallery(TakePhotoActivity camera, int picture) {
		tap(camera.findViewById(R.id.mycamera_camera_folder));
		ShadowActivity.IntentForResult pick = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The picture's index becomes the id on the media URI, which Gallery.query maps back to
		// paths.get(picture).
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
		shadowOf(camera).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(uri));
	}

	@Test
	@Config(shadows = StartTest.CityGeocoder.class)
	public void publishATransferThroughEveryStep() throws Exception {
		String phone = "13200005001";
		// The geocoder resolves the chosen region to these coordinates, so the map screen opens
		// centred there, as the next assertions check.
		StartTest.CityGeocoder.places.put("河北-石家庄-长安区", new double[] { 38.05, 114.55 });
		logIn(phone, "secret");
		ReleaseActivity start = Robolectric.buildActivity(ReleaseActivity.class, new Intent()).setup().get();
		tap(start.findViewById(R.id.ll_transfer_layout));
		ReleaseChooseLandActivity group = open(start, ReleaseChooseLandActivity.class);
		row(group, R.id.lv_list, 0);
		ReleaseChoLandChildActivity sub = open(group, ReleaseChoLandChildActivity.class);
		row(sub, R.id.lv_list, 1);
		back(group, sub);

		ReleaseChooseAreaActivity area = open(group, ReleaseChooseAreaActivity.class);
		tap(area.findViewById(R.id.tv_area));
		ReleaseChoAreaChildActivity region = open(area, ReleaseChoAreaChildActivity.class);
		// Positions 2, 1 and 1 in the three region lists give 河北-石家庄-长安区.
		row(region, R.id.t2_firstListView, 2);
		row(region, R.id.t2_subListView, 1);
		row(region, R.id.t2_thirdListView, 1);
		back(area, region);
		assertEquals("河北-石家庄-长安区", text(area, R.id.tv_area));
		tap(area.findViewById(R.id.tv_location));
		PublishMapChooseActivity map = open(area, PublishMapChooseActivity.class);
		LatLng centre = ((MapView) map.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
		assertEquals(38.05, centre.latitude, 1e-9);
		assertEquals(114.55, centre.longitude, 1e-9);
		((MapView) map.findViewById(R.id.bmapView)).getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(38.04, 114.51)));
		tap(map.findViewById(R.id.tv_ok));
		back(area, map);
		tap(area.findViewById(R.id.tv_next));

		ReleaseTransferActivity form = open(area, ReleaseTransferActivity.class);
		type(form, R.id.et_area_size, "12.5");
		type(form, R.id.et_flow_year, "10");
		tap(form.findViewById(R.id.tv_flow_type));
		ChooseTypeActivity flow = open(form, ChooseTypeActivity.class);
		row(flow, R.id.lv_choose_type, 0);
		back(form, flow);
		assertEquals("转包", text(form, R.id.tv_flow_type));
		type(form, R.id.et_price, "20");
		tap(form.findViewById(R.id.rl_describe));
		ReleaseDescribeActivity describe = open(form, ReleaseDescribeActivity.class);
		type(describe, R.id.et_describe, "靠近水库，灌溉方便");
		tap(describe.findViewById(R.id.tv_save));
		back(form, describe);
		assertEquals("靠近水库，灌溉方便", text(form, R.id.tv_land_describe));
		tap(form.findViewById(R.id.addpic));
		TakePhotoActivity camera = open(form, TakePhotoActivity.class);
		pickFromGallery(camera, 1);
		tap(camera.findViewById(R.id.mycamera_camera_ok));
		back(form, camera);
		assertTrue(shown(form, R.id.pic1));
		tap(form.findViewById(R.id.btn_next_step));
		assertTrue(shown(form, R.id.ll_step_end_layout));
		submit(form, "王建国", phone);

		Lands.Land land = newest(phone, false);
		assertEquals("3", land.field("tid"));
		assertEquals("5", land.field("locid"));
		// Row 0 of the flow-type list, shown as 转包, is stored as rent_type 1.
		assertEquals("1", land.field("rent_type"));
		assertEquals("12.5", land.field("mj_num"));
		assertEquals("10", land.field("field_droit"));
		assertEquals("20", land.field("price"));
		assertEquals("靠近水库，灌溉方便", land.field("detail"));
		assertEquals("王建国", land.field("c_name"));
		assertEquals(38.04, Double.parseDouble(land.field("baidu_map_x")), 1e-9);
		assertEquals(1, land.fields.getJSONArray("pic").length());
		// Fetching the stored picture URL and getting bytes back shows that the gallery photo was
		// uploaded, not just listed.
		assertTrue(new URL(land.fields.getJSONArray("pic").getString(0)).openStream().readAllBytes().length > 0);

		Intent released = shadowOf(form).getNextStartedActivity();
		assertEquals(MyLandReleaseActivity.class.getName(), released.getComponent().getClassName());
		// Returning each finished screen to its parent shows that the whole chain closes, up to
		// the start screen.
		back(area, form);
		back(group, area);
		back(start, group);
		assertTrue(start.isFinishing());
		MyLandReleaseActivity mine = Robolectric.buildActivity(MyLandReleaseActivity.class, released).setup().get();
		ListView list = mine.findViewById(R.id.lv_release);
		waitFor(() -> rows(list) == 1);
		// The title is built from the district, the area in mu, the land kind and the flow type.
		assertEquals("长安区12.5亩水田转包", ((JSONObject) list.getAdapter().getItem(0)).getString("title"));
		assertTrue(mine.findViewById(R.id.land_recommend_tv).isSelected());
	}

	@Test
	public void publishARequireWithoutLoggingInLogsThePhoneIn() throws Exception {
		String phone = "13200005002";
		ReleaseActivity start = Robolectric.buildActivity(ReleaseActivity.class, new Intent()).setup().get();
		tap(start.findViewById(R.id.ll_require_layout));
		ReleaseChooseLandActivity group = open(start, ReleaseChooseLandActivity.class);
		row(group, R.id.lv_list, 0);
		ReleaseChoLandChildActivity sub = open(group, ReleaseChoLandChildActivity.class);
		row(sub, R.id.lv_list, 0);
		back(group, sub);
		ReleaseChoReqAreaActivity area = open(group, ReleaseChoReqAreaActivity.class);
		row(area, R.id.t2_firstListView, 2);
		row(area, R.id.t2_subListView, 1);
		// Picking a district here opens the demand form at once, with no confirm tap.
		row(area, R.id.t2_thirdListView, 2);

		ReleaseRequireActivity form = open(area, ReleaseRequireActivity.class);
		tap(form.findViewById(R.id.tv_land_type));
		TabLandTypeActivity landType = open(form, TabLandTypeActivity.class);
		row(landType, R.id.lv_one_type, 0);
		row(landType, R.id.lv_two_type, 2);
		back(form, landType);
		assertEquals("农业用地-水浇地", text(form, R.id.tv_land_type));
		tap(form.findViewById(R.id.tv_area));
		LocationActivity location = open(form, LocationActivity.class);
		row(location, R.id.t2_firstListView, 2);
		row(location, R.id.t2_subListView, 1);
		row(location, R.id.t2_thirdListView, 1);
		back(form, location);
		assertEquals("河北-保定-莲池区", text(form, R.id.tv_area));
		tap(form.findViewById(R.id.tv_flow_type));
		ChooseTypeActivity flow = open(form, ChooseTypeActivity.class);
		row(flow, R.id.lv_choose_type, 1);
		back(form, flow);
		type(form, R.id.et_area_size, "50");
		type(form, R.id.et_flow_year, "5");
		tap(form.findViewById(R.id.rl_describe));
		ReleaseDescribeActivity describe = open(form, ReleaseDescribeActivity.class);
		type(describe, R.id.et_describe, "想买一块能种菜的地");
		tap(describe.findViewById(R.id.tv_save));
		back(form, describe);
		tap(form.findViewById(R.id.btn_next_step));
		submit(form, "李四", phone);

		Lands.Land land = newest(phone, true);
		assertEquals("4", land.field("tid"));
		assertEquals("8", land.field("locid"));
		assertEquals("7", land.field("rent_type"));
		assertEquals("50", land.field("mj_num"));
		assertEquals("想买一块能种菜的地", land.field("detail"));
		assertEquals(phone, RuntimeEnvironment.getApplication().getSharedPreferences("USER", Context.MODE_PRIVATE).getString("username", ""));

		Intent released = shadowOf(form).getNextStartedActivity();
		// Demand publishes open the user's releases with type 1, which selects the buy tab.
		assertEquals("1", released.getStringExtra("type"));
		back(area, form);
		// The area screen closes itself once the form's result comes back, with no further tap.
		assertTrue(area.isFinishing());
		MyLandReleaseActivity mine = Robolectric.buildActivity(MyLandReleaseActivity.class, released).setup().get();
		ListView list = mine.findViewById(R.id.lv_release);
		waitFor(() -> rows(list) == 1);
		assertTrue(mine.findViewById(R.id.land_buy_tv).isSelected());
		assertEquals(String.valueOf(land.id), ((JSONObject) list.getAdapter().getItem(0)).getString("id"));
	}

	@Test
	public void missingFieldsAndAWrongCodeStopThePublish() {
		String phone = "13200005003";
		logIn(phone, "secret");
		ReleaseTransferActivity transfer = Robolectric.buildActivity(ReleaseTransferActivity.class, transferForm()).setup().get();
		tap(transfer.findViewById(R.id.btn_next_step));
		// Step one is checked in order: a missing area is reported first, and only then a missing
		// flow term.
		assertEquals(string(R.string.area_null_tip), ShadowToast.getTextOfLatestToast());
		type(transfer, R.id.et_area_size, "8");
		tap(transfer.findViewById(R.id.btn_next_step));
		assertEquals(string(R.string.year_null_tip), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(transfer, R.id.rl_step_start_layout));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReleaseRequireActivity.class).putExtra("tid", "3").putExtra("locid", "5");
		ReleaseRequireActivity form = Robolectric.buildActivity(ReleaseRequireActivity.class, intent).setup().get();
		type(form, R.id.et_area_size, "8");
		type(form, R.id.et_flow_year, "3");
		tap(form.findViewById(R.id.btn_next_step));
		type(form, R.id.et_name, "");
		tap(form.findViewById(R.id.btn_next));
		assertEquals(string(R.string.contactor_null_tip), ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_name, "赵六");
		tap(form.findViewById(R.id.tv_get_valikey));
		waitFor(() -> server().accounts.smsCode(phone) != null);
		String code = server().accounts.smsCode(phone);
		// Always types a code that differs from the one the server sent, even when the real code
		// is 000000.
		type(form, R.id.et_valikey, code.equals("000000") ? "111111" : "000000");
		tap(form.findViewById(R.id.btn_next));
		waitForToast("验证码不正确，请重新输入");
		// A rejected code publishes nothing, and the form stays open for another try.
		assertNull(newest(phone, true));
		assertFalse(form.isFinishing());
	}

	@Test
	public void chosenPropertiesTravelWithThePublish() throws Exception {
		String phone = "13200005004";
		logIn(phone, "secret");
		ReleaseTransferActivity form = Robolectric.buildActivity(ReleaseTransferActivity.class, transferForm()).setup().get();
		tap(form.findViewById(R.id.rl_more));
		LandMoreInfoActivity more = open(form, LandMoreInfoActivity.class);
		tap(more.findViewById(R.id.rl_qzlx));
		ChooseHighprActivity multi = open(more, ChooseHighprActivity.class);
		// The qualification-type list allows several choices and shows a checkbox tip. The soil
		// list returns after a single row.
		assertTrue(shown(multi, R.id.ll_checkbox_tip));
		row(multi, R.id.lv_choose_type, 0);
		row(multi, R.id.lv_choose_type, 2);
		tap(multi.findViewById(R.id.tv_save));
		back(more, multi);
		assertEquals("农村土地承包经营权证/林权证", text(more, R.id.tv_qzlx));
		tap(more.findViewById(R.id.rl_trzd));
		ChooseHighprActivity single = open(more, ChooseHighprActivity.class);
		row(single, R.id.lv_choose_type, 1);
		back(more, single);
		assertEquals("粘土", text(more, R.id.tv_trzd));
		type(more, R.id.et_qznx_begin, "2015");
		type(more, R.id.et_qznx_end, "2035");
		tap(more.findViewById(R.id.btn_ok));
		back(form, more);
		type(form, R.id.et_area_size, "30");
		type(form, R.id.et_flow_year, "25");
		tap(form.findViewById(R.id.btn_next_step));
		// A 25-year flow term is longer than the 20 years from 2015 to 2035 and is rejected. The
		// 15 entered next passes.
		assertEquals(string(R.string.publish_qz_inteval_error_tip), ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_flow_year, "15");
		tap(form.findViewById(R.id.btn_next_step));
		submit(form, "孙七", phone);
		JSONObject highpro = new JSONObject(newest(phone, false).field("highpro"));
		// Rows 0 and 2 are stored as values 1 and 3, so values are row positions plus one. The
		// certificate years are stored as numbers under their own key.
		assertEquals("[1,3]", highpro.getJSONArray("1000").toString());
		assertEquals("[2]", highpro.getJSONArray("1003").toString());
		assertEquals("[2015,2035]", highpro.getJSONArray("1001").toString());

		// tid 25 leads to LandOtherMoreInfoActivity rather than LandMoreInfoActivity. Its result
		// carries land_highpro as JSON directly.
		Intent industrial = transferForm().putExtra("tid", "25");
		ReleaseTransferActivity other = Robolectric.buildActivity(ReleaseTransferActivity.class, industrial).setup().get();
		tap(other.findViewById(R.id.rl_more));
		LandOtherMoreInfoActivity others = open(other, LandOtherMoreInfoActivity.class);
		assertTrue(shown(others, R.id.ll_gy_layout));
		tap(others.findViewById(R.id.rl_zfzc));
		ChooseHighprActivity policy = open(others, ChooseHighprActivity.class);
		row(policy, R.id.lv_choose_type, 0);
		back(others, policy);
		assertEquals("特殊支持", text(others, R.id.tv_zfzc));
		tap(others.findViewById(R.id.btn_ok));
		assertEquals("{\"1048\":[1]}", shadowOf(others).getResultIntent().getStringExtra("land_highpro"));
	}

	@Test
	@Config(shadows = CameraWithPicture.class)
	public void photosFromCameraAndGalleryShowOnTheFormAndPreviewDeletesOne() {
		ReleaseTransferActivity form = Robolectric.buildActivity(ReleaseTransferActivity.class, transferForm()).setup().get();
		tap(form.findViewById(R.id.addpic));
		TakePhotoActivity camera = open(form, TakePhotoActivity.class);
		SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.mycamera_preciew)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		// Fires surfaceCreated on a copy of the callbacks, so a callback that adds or removes
		// callbacks cannot disturb the loop, and the camera screen can then start its preview.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		tap(camera.findViewById(R.id.mycamera_camera_photo));
		// The camera photo comes first and gallery picture 0 second, so the preview's delete later
		// leaves only the gallery picture.
		pickFromGallery(camera, 0);
		assertEquals(2, ((ViewGroup) camera.findViewById(R.id.linearlayout_images)).getChildCount());
		assertEquals(2, PriviTraApplication.listPath.size());
		assertTrue(new File(PriviTraApplication.listPath.get(1)).length() > 0);
		tap(camera.findViewById(R.id.mycamera_camera_ok));
		back(form, camera);
		assertTrue(shown(form, R.id.pic2));

		tap(form.findViewById(R.id.pic1));
		PreviewActivity preview1 = open(form, PreviewActivity.class);
		assertEquals("1/2", text(preview1, R.id.tv_title));
		// Deleting the current picture in the preview turns 1/2 into 1/1. The form then shows one
		// thumbnail, and the remaining entry in listPath is gallery picture 0.
		tap(preview1.findViewById(R.id.tv_share));
		assertEquals("1/1", text(preview1, R.id.tv_title));
		tap(preview1.findViewById(R.id.ll_back));
		back(form, preview1);
		assertTrue(shown(form, R.id.pic1));
		assertFalse(shown(form, R.id.pic2));
		assertEquals(Gallery.paths.get(0), PriviTraApplication.listPath.values().iterator().next());
	}

	@Test
	public void theGalleryScreenReturnsThePicturesTickedAndKeepsToItsLimit() {
		PickPhotoActivity gallery = Robolectric.buildActivity(PickPhotoActivity.class, new Intent()).setup().get();
		GridView grid = gallery.findViewById(R.id.gridView1);
		assertEquals(2, grid.getAdapter().getCount());
		grid.getAdapter().getView(0, null, grid).performClick();
		View second = grid.getAdapter().getView(1, null, grid);
		second.performClick();
		// Each tick is counted in the button label. Clicking the second cell again unticks it, so
		// only the first path is returned.
		assertEquals("(2)张", text(gallery, R.id.button3));
		second.performClick();
		tap(gallery.findViewById(R.id.confirmbtn));
		assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
		assertEquals(Gallery.paths.subList(0, 1), PickPhotoActivity.filelist);

		// When started from UserInfoActivity, the gallery allows one picture. A second tick shows
		// the limit toast and leaves filelist at one entry.
		PickPhotoActivity avatar = Robolectric.buildActivity(PickPhotoActivity.class, new Intent().putExtra("startfrom", "UserInfoActivity")).setup().get();
		GridView avatarGrid = avatar.findViewById(R.id.gridView1);
		avatarGrid.getAdapter().getView(0, null, avatarGrid).performClick();
		avatarGrid.getAdapter().getView(1, null, avatarGrid).performClick();
		assertEquals(String.format(string(R.string.take_photo_max_size), 1), ShadowToast.getTextOfLatestToast());
		assertEquals(1, PickPhotoActivity.filelist.size());
	}
}
