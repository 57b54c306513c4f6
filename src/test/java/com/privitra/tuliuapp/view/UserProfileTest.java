/*
 * Tests UserInfoActivity, the profile screen. It loads the profile from the test server and enters
 * edit mode on the first tap of tv_save. From there it hands off to the gender, location, gallery
 * and camera screens, whose results come back through ReleaseLandTest's open and back helpers. A
 * second tap of tv_save saves the profile to the server's Accounts. Tests set account fields on
 * the server before opening the screen, so the loaded profile carries them. setUp installs
 * ReleaseLandTest's gallery provider holding one 400x300 JPEG, which is where the avatar widths of
 * 400 come from.
 */
package com.privitra.tuliuapp.view;

import static com.privitra.tuliuapp.TestSupport.loadRegions;
import static com.privitra.tuliuapp.TestSupport.logIn;
import static com.privitra.tuliuapp.TestSupport.post;
import static com.privitra.tuliuapp.TestSupport.server;
import static com.privitra.tuliuapp.TestSupport.string;
import static com.privitra.tuliuapp.TestSupport.tap;
import static com.privitra.tuliuapp.TestSupport.waitFor;
import static com.privitra.tuliuapp.TestSupport.waitForToast;
import static com.privitra.tuliuapp.view.LandFindTest.text;
import static com.privitra.tuliuapp.view.ReleaseLandTest.back;
import static com.privitra.tuliuapp.view.ReleaseLandTest.jpeg;
import static com.privitra.tuliuapp.view.ReleaseLandTest.open;
import static com.privitra.tuliuapp.view.ReleaseLandTest.row;
import static com.privitra.tuliuapp.view.ReleaseLandTest.shown;
import static com.privitra.tuliuapp.view.ReleaseLandTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.privitra.tuliuapp.TestSupport;
import com.privitra.tuliuapp.R;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import server.Accounts;

/** The user's profile: viewing and editing it, and changing the avatar. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileTest {

	@After
	public void closeScreens() {
		TestSupport.closeScreens();
	}

	@Before
	public void setUp() throws Exception {
		server();
		loadRegions();
		PriviTraApplication.resetPic();
		ReleaseLandTest.Gallery.paths.clear();
		File file = File.createTempFile("gallery", ".jpg");
		Files.write(file.toPath(), jpeg(400, 300));
		ReleaseLandTest.Gallery.paths.add(file.getPath());
		// The provider is registered under MediaStore.AUTHORITY, so the photo picker's media
		// queries reach the single temp-file photo listed in paths.
		Robolectric.buildContentProvider(ReleaseLandTest.Gallery.class).create(MediaStore.AUTHORITY);
	}

	/** The profile screen as MineActivity opens it, once the server's profile has arrived. */
	private static UserInfoActivity openProfile() {
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
		// A non-empty gender text means the profile reply has arrived. The field is filled even
		// when the account's sex is 0, which shows 先生.
		waitFor(() -> !text(info, R.id.tv_user_gender).isEmpty());
		return info;
	}

	/** The width of the picture the avatar view shows, 0 for none. */
	private static int avatarWidth(UserInfoActivity info) {
		Drawable drawable = ((ImageView) info.findViewById(R.id.view_user_head)).getDrawable();
		// A placeholder or any other drawable that is not a bitmap counts as 0, so tests can wait
		// for the width to become the expected one.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : 0;
	}

	/** In edit mode, taps the avatar and chooses the gallery or the camera in the dialog. */
	private static void chooseAvatar(UserInfoActivity info, int source) {
		tap(info.findViewById(R.id.view_user_head));
		tap(ShadowDialog.getLatestDialog().findViewById(source));
	}

	private static void pickFirstPhoto(UserInfoActivity info) {
		PickPhotoActivity gallery = open(info, PickPhotoActivity.class);
		GridView grid = gallery.findViewById(R.id.gridView1);
		// Builds the first cell from the adapter and clicks it, which selects the first photo
		// without laying out the grid.
		grid.getAdapter().getView(0, null, grid).performClick();
		tap(gallery.findViewById(R.id.confirmbtn));
		back(info, gallery);
	}

	/** The camera's preview surface comes up, and the shutter is pressed. */
	private static void shoot(TakePhotoActivity camera) {
		SurfaceView preview = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.mycamera_preciew)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder();
		// The callbacks are copied first, so a callback that registers or removes callbacks during
		// surfaceCreated cannot break the iteration.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			callback.surfaceCreated(holder);
		}
		tap(camera.findViewById(R.id.mycamera_camera_photo));
	}

	private static int imageWidth(String url) throws Exception {
		// Downloads the uploaded file from its URL and decodes it. ImageIO.read returns null for
		// data it cannot decode, and getWidth then throws.
		return ImageIO.read(new URL(url)).getWidth();
	}

	@Test
	public void editedNameGenderAndAddressAreSavedAndShown() {
		logIn("13340000001", "secret1");
		Accounts.Account account = server().accounts.byPhone("13340000001");
		// Set after login but before the screen opens, so the profile the screen loads already
		// holds these values.
		account.nickname = "老张";
		account.sex = 1;
		account.address = "河北-石家庄-长安区";
		account.email = "zhang@qq.com";
		UserInfoActivity info = openProfile();
		assertEquals("老张", text(info, R.id.tv_user_name));
		assertEquals("先生", text(info, R.id.tv_user_gender));
		assertEquals("河北-石家庄-长安区", text(info, R.id.tv_user_address));
		assertEquals("zhang@qq.com", text(info, R.id.tv_user_email));

		// The first tap only switches to edit mode. The tap on tv_save after the pickers is the
		// one that saves.
		tap(info.findViewById(R.id.tv_save));
		type(info, R.id.et_user_name_edit, "张三丰");
		tap(info.findViewById(R.id.tv_user_gender));
		UserGenderActivity gender = open(info, UserGenderActivity.class);
		// The picker opens with the account's current gender, man, already marked.
		assertTrue(shown(gender, R.id.iv_man));
		tap(gender.findViewById(R.id.women));
		back(info, gender);
		tap(info.findViewById(R.id.tv_user_address));
		LocationActivity location = open(info, LocationActivity.class);
		row(location, R.id.t2_firstListView, 2);
		row(location, R.id.t2_subListView, 1);
		row(location, R.id.t2_thirdListView, 1);
		back(info, location);
		tap(info.findViewById(R.id.tv_save));

		waitForToast("保存成功");
		assertEquals("张三丰", account.nickname);
		assertEquals(2, account.sex);
		assertEquals("河北-保定-莲池区", account.address);
		// The picked district also sets the account's city id, not only the address text.
		assertEquals("8", account.cityid);
		// The email was not edited, so it is kept as the profile had it.
		assertEquals("zhang@qq.com", account.email);
		// After a successful save the screen leaves edit mode and shows the name as text again.
		assertTrue(shown(info, R.id.tv_user_name));
		assertEquals("张三丰", text(info, R.id.tv_user_name));
		assertEquals("女士", text(info, R.id.tv_user_gender));
		assertEquals("河北-保定-莲池区", text(info, R.id.tv_user_address));
	}

	@Test
	public void aPhotoFromTheGalleryIsUploadedAndShownAsTheAvatar() throws Exception {
		logIn("13340000002", "secret2");
		Accounts.Account account = server().accounts.byPhone("13340000002");
		UserInfoActivity info = openProfile();
		tap(info.findViewById(R.id.tv_save));
		chooseAvatar(info, R.id.pic_xiangche);
		pickFirstPhoto(info);
		assertEquals(400, avatarWidth(info));
		tap(info.findViewById(R.id.tv_save));

		waitForToast("保存成功");
		// The avatar URL is set on the account after the toast shows, so it has to be awaited.
		waitFor(() -> !account.avatar.isEmpty());
		assertEquals(400, imageWidth(account.avatar));
		// The new avatar URL is also stored in the USER preferences.
		assertEquals(account.avatar, info.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("avatar", ""));
		UserInfoActivity again = openProfile();
		// A fresh screen loads the uploaded avatar back from the server at its full width of 400.
		waitFor(() -> avatarWidth(again) == 400);
	}

	@Test
	public void aWrongEmailOrAPunctuatedNameSavesNothingAndBackRestoresTheOldValues() {
		logIn("13340000003", "secret3");
		Accounts.Account account = server().accounts.byPhone("13340000003");
		account.nickname = "老王";
		UserInfoActivity info = openProfile();
		tap(info.findViewById(R.id.tv_save));
		// Saving right after entering edit mode, with nothing changed, gives the no_update toast
		// and returns to view mode.
		tap(info.findViewById(R.id.tv_save));
		assertEquals(string(R.string.no_update), ShadowToast.getTextOfLatestToast());
		assertTrue(shown(info, R.id.tv_user_name));

		tap(info.findViewById(R.id.tv_save));
		type(info, R.id.et_user_email_edit, "wang@qq");
		tap(info.findViewById(R.id.tv_save));
		// The email is checked on the device, and the save is refused before anything reaches the
		// server.
		assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
		type(info, R.id.et_user_email_edit, "wang@qq.com");
		type(info, R.id.et_user_name_edit, "老王！");
		tap(info.findViewById(R.id.tv_save));
		// A name with punctuation is also refused with the contactor_error_tip toast.
		assertEquals(string(R.string.contactor_error_tip), ShadowToast.getTextOfLatestToast());
		tap(info.findViewById(R.id.tv_user_gender));
		UserGenderActivity gender = open(info, UserGenderActivity.class);
		tap(gender.findViewById(R.id.women));
		back(info, gender);
		assertEquals("女士", text(info, R.id.tv_user_gender));

		// Back in edit mode undoes the unsaved edits and returns to view mode without closing the
		// screen.
		tap(info.findViewById(R.id.tv_back));
		assertFalse(info.isFinishing());
		assertEquals("先生", text(info, R.id.tv_user_gender));
		assertEquals("老王", text(info, R.id.tv_user_name));
		// The account has no email, so the restored field is empty.
		assertEquals("", text(info, R.id.tv_user_email));
		// only the dialog of loading the profile: no save went out
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("老王", account.nickname);
		assertEquals("", account.email);
		assertEquals(0, account.sex);
	}

	@Test
	@Config(shadows = ReleaseLandTest.CameraWithPicture.class)
	public void aRetakenCameraShotAfterAGalleryPickIsTheAvatarShownAndUploaded() throws Exception {
		// The CameraWithPicture shadow from ReleaseLandTest gives the camera a frame to take,
		// which shoot() presses the shutter on.
		logIn("13340000004", "secret4");
		Accounts.Account account = server().accounts.byPhone("13340000004");
		UserInfoActivity info = openProfile();
		tap(info.findViewById(R.id.tv_save));
		chooseAvatar(info, R.id.pic_xiangche);
		pickFirstPhoto(info);
		chooseAvatar(info, R.id.pic_paizhao);
		TakePhotoActivity camera = open(info, TakePhotoActivity.class);
		shoot(camera);
		// Deletes the first shot through its thumbnail's delete button, so only the retaken shot
		// remains when ok is tapped.
		tap(((ViewGroup) camera.findViewById(R.id.linearlayout_images)).getChildAt(0).findViewById(R.id.mycamera_item_delete));
		shoot(camera);
		tap(camera.findViewById(R.id.mycamera_camera_ok));
		// The camera's result replaces the gallery pick made before it, so the avatar now has the
		// camera's width instead of 400.
		back(info, camera);
		// the camera's 320x240 frame, halved and turned upright
		assertEquals(120, avatarWidth(info));
		tap(info.findViewById(R.id.tv_save));

		waitForToast("保存成功");
		waitFor(() -> !account.avatar.isEmpty());
		// The uploaded file keeps the 120 width that the screen showed.
		assertEquals(120, imageWidth(account.avatar));
	}

	@Test
	public void aLostSessionClosesTheProfileAndAsksForALogin() throws Exception {
		JSONObject user = logIn("13340000005", "secret5");
		// Ends the session on the server, so the screen's profile request meets a session that no
		// longer exists.
		post("/user/logout", "sid=" + user.getString("sid"));
		UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class)).setup().get();
		waitFor(info::isFinishing);
		assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
		// Besides finishing the screen and opening LoginActivity, the app clears the stored sid.
		assertEquals("", info.getSharedPreferences("USER", Context.MODE_PRIVATE).getString("sid", ""));
	}
}
