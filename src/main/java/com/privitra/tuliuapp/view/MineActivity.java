/*
 * Runs the personal-center screen: a header with the user's phone and avatar, counters for
 * releases and valuations, a message red dot, and entries to the user's sub-screens. onResume
 * redraws the header only when the shared Consts.isUpdateUser flag is set, then fetches
 * user-center data so ShowData can fill the counters. The publish, browse and collect entries
 * first check the session with the server through checkSidAble, clearing the stored "USER"
 * preferences and opening login if it is rejected. Apart from the message entry, the rest only
 * check whether getUser_2() returns null. Login and profile screens are started for a result, and
 * onActivityResult redraws the name and avatar when any screen returns.
 */
package com.privitra.tuliuapp.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.AsyncImageLoader;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.RedTipImageView;
import com.privitra.tuliuapp.dam.MeasureListActivity;
import com.privitra.tuliuapp.model.UserCenter;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

public class MineActivity extends BaseActivity {
	@ViewInject(R.id.tv_mine_name)
	private TextView tv_mine_name;// 用户名
	@ViewInject(R.id.tv_mine_publish_num)
	private TextView tv_mine_publish_num;// 发布数量
	@ViewInject(R.id.tv_appraisal_record_num)
	private TextView tv_appraisal_record_num;// 评估数量

	@ViewInject(R.id.icon_mine_msg)
	RedTipImageView icon_mine_msg;

	/**
	 * Shared request code for every login and profile launch; onActivityResult does not tell them
	 * apart.
	 */
	private static final int REQUEST_CODE = 00000000;
	private ProgressDialog pDialog;

	@ViewInject(R.id.iv_mine_head)
	private CircleImageView iv_mine_head;
	
	@ViewInject(R.id.iv_head_arrow)
	private ImageView iv_head_arrow;
	
	/**
	 * Once the red dot has been shown this stays true for the life of the activity, so later
	 * refreshes hide the dot even if unread messages remain.
	 */
	private boolean msgRead=false; //记录当前状态是否已读
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mine_new);
		ViewUtils.inject(this);
		init();
	}


	private void init() {
		// Set true so the first onResume fills the name and avatar; onResume clears it after
		// redrawing.
		Consts.isUpdateUser = true;
	}

	@Override
	protected void onResume() {
		if (getUser_2() != null) {
			// The static flag lets the header redraw be skipped on resumes where it is false; any
			// code that sets it true forces a redraw on the next resume.
			if(Consts.isUpdateUser){
				tv_mine_name.setText("欢迎您, " + getUser_2().getPhone());
				loadAvatar();
				Consts.isUpdateUser = false;
				iv_head_arrow.setVisibility(View.VISIBLE);
			}
			// Counters are fetched on every resume while a user is present, regardless of the
			// flag.
			new Thread(myuserCenter).start();
		} else {
			tv_mine_name.setText("点击登录");
			iv_head_arrow.setVisibility(View.INVISIBLE);
			// Logged out: ShowData(null) resets the avatar, counters and red dot.
			ShowData(null);
		}
		super.onResume();
	}

	private void ShowData(UserCenter bean) {
		if(bean != null)
		{
			tv_mine_publish_num.setText("(" + bean.getTn_release() + ")");
			tv_appraisal_record_num.setText("(" + bean.getTn_valuation() + ")");
			
			// nn_msg must be numeric text, and an empty value skips the parse by short-circuit;
			// example: "3" on the first refresh shows the dot and sets msgRead, and "3" again on
			// the next resume takes the else branch and hides it.
			if(!bean.getNn_msg().isEmpty() && Integer.valueOf(bean.getNn_msg())>0&&!msgRead){
				icon_mine_msg.setIsShow(true);
				msgRead=true;
			}
			else{
				icon_mine_msg.setIsShow(false);
			}
				
		}else{
			// This logged-out image differs from the default_avatar that loadAvatar uses when
			// there is no downloaded picture.
			iv_mine_head.setImageResource(R.drawable.wode_morentouxiang); // 使用默认头像
			tv_mine_publish_num.setText("");
			tv_appraisal_record_num.setText("");
			icon_mine_msg.setIsShow(false);
			
		}
	}

	/**
	 * Started on a new thread from each onResume while a user is present; it only issues the
	 * request, and the callbacks call ShowData.
	 */
	Runnable myuserCenter = new Runnable() {
		@Override
		public void run() {
			getMineData();
		}
	};

	private void getMineData() {
		RequestParams params = new RequestParams();
		// If getUser_2() is null the exception is logged and the request is sent without sid.
		try {
			params.addQueryStringParameter("sid", this.getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		params.addQueryStringParameter("regtype", "1");
		params.addQueryStringParameter("currentMillions",
				String.valueOf(System.currentTimeMillis()));
		// The sid is masked in this log line.
		LogUtil.system(TAG, Consts.SERVER_URL_MYUSER_CENTER + "?sid="
				+ "***" + "&regtype=1");

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_CENTER, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtil.system(TAG, "SERVER_URL_MYUSER_CENTER:["
								+ responseInfo.result + "]");
						UserCenter parsedData = new UserCenter();
						parsedData.Parse(responseInfo.result);
						// A status other than 1 is handled as a rejected session: the message is
						// toasted and the stored "USER" preferences are cleared, while the
						// counters keep their old values.
						if (parsedData.getStatus() != 1) {
							EventHandler.showToast(MineActivity.this, parsedData
									.getMsg());
							getSharedPreferences("USER", Context.MODE_PRIVATE)
									.edit().clear().commit();
						} else {
							if (parsedData.getParseMsg().length() > 0) {
								LogUtil.log(TAG, parsedData.getParseMsg());
							}
							ShowData(parsedData);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.logError(error);
					}
				});
	}

	/**
	 * Verifies the session with the same user-center request before opening cls. Callers show
	 * pDialog first, and both callbacks close it. On success the target opens and the counters are
	 * refreshed from the same response. On rejection the stored preferences are cleared and
	 * LoginActivity starts for a result.
	 */
	private void checkSidAble(final Class<?> cls) {
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("sid", this.getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		params.addQueryStringParameter("currentMillions",
				String.valueOf(System.currentTimeMillis()));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, Consts.SERVER_URL_MYUSER_CENTER, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDialog();
						LogUtil.system(TAG, "SERVER_URL_MYUSER_CENTER:["
								+ responseInfo.result + "]");
						UserCenter parsedData = new UserCenter();
						parsedData.Parse(responseInfo.result);
						if (parsedData.getStatus() != 1) {
							getSharedPreferences("USER", Context.MODE_PRIVATE)
									.edit().clear().commit();
							Intent it = new Intent();
							it.setClass(MineActivity.this, LoginActivity.class);
							startActivityForResult(it, REQUEST_CODE);
						} else {
							Intent it = new Intent();
							it.setClass(MineActivity.this, cls);
							startActivity(it);
							if (parsedData.getParseMsg().length() > 0) {
								LogUtil.log(TAG, parsedData.getParseMsg());
							}
							ShowData(parsedData);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDialog();
						EventHandler.showToast(MineActivity.this,
								getString(R.string.net_error));
						LogUtil.logError(error);
					}
				});
	}

	/**
	 * Nulling the field makes repeated calls harmless; checkSidAble calls it on both outcomes.
	 */
	private void closeDialog() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	// ===个人中心点击事件=====
	// ==================个人中心-我的发布====================
	@OnClick(R.id.rl_mine_publish)
	public void rl_mine_publish(View v) {
		// The dialog is shown before the thread starts so it exists when checkSidAble's callback
		// closes it.
		pDialog = EventHandler.showProgress(this, getString(R.string.loading),
				true, true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				checkSidAble(MyLandReleaseActivity.class);
			}
		}).start();
	}

	// ==================个人中心-最近浏览====================
	@OnClick(R.id.rl_mine_browse)
	public void rl_mine_browse_Click(View v) {
		pDialog = EventHandler.showProgress(this, getString(R.string.loading),
				true, true);

		new Thread(new Runnable() {
			@Override
			public void run() {
				checkSidAble(MyBrowseRecordActivity.class);
			}
		}).start();
	}
	
	// ==================个人中心-我的资金====================
	@OnClick(R.id.rl_mine_funds)
	private void rl_mine_funds(View v) {
		// Only the local user object is checked here; the session is not validated with the
		// server.
		if (getUser_2() == null) // 未登录，跳转登录界面
		{
			Intent it = new Intent();
			it.setClass(this, LoginActivity.class);
			startActivityForResult(it, REQUEST_CODE);
		}
		else
		{
			Intent it = new Intent();
			it.setClass(this, MyFundsActivity.class);
			startActivity(it);
		}
	}

	// ==================个人中心-我的订单====================
	@OnClick(R.id.rl_mine_order)
	private void rl_mine_order(View v) {
		if(getUser_2() == null)  // 未登录，跳转登录界面
		{
			Intent it = new Intent();
			it.setClass(this, LoginActivity.class);
			startActivityForResult(it, REQUEST_CODE);
		}
		else
		{
			Intent it = new Intent();
			it.setClass(this, MyOrderActivity.class);
			// This entry always sends enter_type "1".
			it.putExtra("enter_type", "1");
			startActivity(it);
		}
	}

	// ==================个人中心-我的收藏====================
	@OnClick(R.id.rl_mine_collect)
	public void rl_mine_collect(View v) {
		pDialog = EventHandler.showProgress(this, getString(R.string.loading),
				true, true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkSidAble(MyLandFavActivity.class);
			}
		}).start();
	}

	// ==================个人中心-评估记录====================
	@OnClick(R.id.rl_mine_appraisal_record)
	public void rl_mine_appraisal_record(View v) {
		if(getUser_2() == null) // 未登录，跳转登录界面
		{
			Intent it = new Intent();
			it.setClass(this, LoginActivity.class);
			startActivityForResult(it, REQUEST_CODE);
		}
		else
		{
			Intent it = new Intent();
			it.setClass(this, MyEvaluationActivity.class);
			startActivity(it);
		}
	
	}
	
	
	///===============丈量记录=================
	@OnClick(R.id.rl_mine_measure_record)
	public void rl_mine_measure_record(View v) {
		if (getUser_2() == null) // 未登录，跳转登录界面
		{
			Intent it = new Intent();
			it.setClass(this, LoginActivity.class);
			startActivityForResult(it, REQUEST_CODE);
		} else {
			Intent it = new Intent();
			it.setClass(this, MeasureListActivity.class);
			startActivity(it);
		}

	}

	// ==================个人中心-我的预约====================
	@OnClick(R.id.rl_mine_subscribe)
	public void rl_mine_subscribe_Click(View v) {
		if(getUser_2() == null) // 未登录，跳转登录界面
		{
			Intent it = new Intent();
			it.setClass(this, LoginActivity.class);
			startActivityForResult(it, REQUEST_CODE);
		}
		else
		{
			Intent it = new Intent();
			it.setClass(this, SubscribeListActivity.class);
			startActivity(it);
		}
		
	}
	
	// ==================个人中心==消息中心====================
			@OnClick(R.id.rl_mine_msg)
			public void rl_mine_msg_Click(View v) {
				// The message center opens without a login check; the red dot is hidden on tap
				// and, since msgRead is already true once it was shown, stays hidden on later
				// refreshes.
				icon_mine_msg.setIsShow(false);
				Intent it = new Intent();
				it.setClass(this, MsgCenterActivity.class);
				startActivity(it);
			}
	// ==================个人中心-联募====================
	@OnClick(R.id.rl_mine_tradeland)
	private void rl_mine_tradeland(View v) {
		if(getUser_2() == null) // 未登录，跳转登录界面
		{
			Intent it = new Intent();
			it.setClass(this, LoginActivity.class);
			startActivityForResult(it, REQUEST_CODE);
		}
		else
		{
			Intent it = new Intent();
			it.setClass(this, MyTradeLandActivity.class);
			startActivity(it);
		}
	}

	// =========设置点击事件=======================
	// 设置===完善用户信息
	@OnClick(R.id.rl_mine_head)
	public void rl_mine_head(View v) {
		if(getUser_2() == null) // 未登录，跳转登录界面
		{
			Intent it = new Intent();
			it.setClass(this, LoginActivity.class);
			startActivityForResult(it, REQUEST_CODE);
		}
		else
		{
			// 带回结果
			Intent it = new Intent();
			it.setClass(this, UserInfoActivity.class);
			// Started for a result so that onActivityResult redraws the name and avatar on return.
			startActivityForResult(it, REQUEST_CODE);
		}
	}

	// 设置===配置设置
	@OnClick(R.id.tv_icon)
	public void tv_icon(View v) {
		if(getUser_2() == null) // 未登录，跳转登录界面
		{
			Intent it = new Intent();
			it.setClass(this, LoginActivity.class);
			startActivityForResult(it, REQUEST_CODE);
		}
		else
		{
			Intent it = new Intent();
			it.setClass(this, ConfigActivity.class);
			startActivity(it);
		}
	}

	// 返回键监听，弹出退出确认框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 点击返回按钮
			// Back never leaves directly: a non-cancelable dialog asks first, where confirm calls
			// exitAll from BaseActivity and cancel just closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(this.getResources().getString(R.string.baseactivity_confirm_exit))
					.setCancelable(false)
					.setPositiveButton(
							this.getResources().getString(R.string.baseactivity_confirm_btn),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									exitAll();
								}
							})
					.setNegativeButton(
							this.getResources().getString(R.string.baseactivity_cancel_btn),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	private void loadAvatar() {
		try {
			if (this.getUser_2() != null) {
				String avatar = this.getUser_2().getAvatar();
				// An empty avatar URL shows default_avatar without a download; otherwise the image
				// is fetched and cached to a file in the app cache directory.
				if (!"".equals(avatar)) {
					AsyncImageLoader asyncImageLoader = new AsyncImageLoader(
							this);
					asyncImageLoader.setCache2File(true);
					asyncImageLoader.setCachedDir(this.getCacheDir()
							.getAbsolutePath());
					asyncImageLoader.downloadImage(avatar, true,
							new AsyncImageLoader.ImageCallback() {
								@Override
								public void onImageLoaded(Bitmap bm, String url) {
									// A null bitmap from the loader also falls back to
									// default_avatar.
									if (bm != null) {
										iv_mine_head.setImageBitmap(bm);
									} else {
										iv_mine_head
												.setImageResource(R.drawable.default_avatar);
									}
								}
							});
				} else {
					iv_mine_head.setImageResource(R.drawable.default_avatar);
				}
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Runs for every returning screen, whatever the request or result code; the name and
			// avatar are redrawn if a user is now present, and any exception is ignored.
			if (this.getUser_2() != null) {
				tv_mine_name.setText("欢迎您, " + getUser_2().getPhone());
				loadAvatar();
			}
		} catch (Exception e) {
		}
	}
}
