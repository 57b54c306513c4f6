/*
 * Loads the user's land subscription condition from the server into one shared SubBean, renders
 * it, lets the user edit it, and saves or deletes it with GET requests. onCreate binds views,
 * fills the ordered list of transfer-type views, then fetches data on a worker thread; onSuccess
 * parses into entity and Show paints it. Region, land type and category come from picker
 * activities that all share one request code, so ACTIVITY_CODE records which picker is open. Save
 * runs check, then AddData, directly or after a confirm dialog; a status of "1" from save or
 * delete returns RESULT_OK and finishes.
 */
package com.privitra.tuliuapp.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.SubBean;
import com.privitra.tuliuapp.model.dict.LandCategory;
import com.privitra.tuliuapp.service.CityServices;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;

public class SubscribeEditActivity extends BaseActivity {
	/**
	 * Set to 1 (area), 2 (land type) or 3 (category) just before each picker starts;
	 * onActivityResult branches on it because every picker uses the same request code.
	 */
	int ACTIVITY_CODE = 0;
	/**
	 * Request code passed to every startActivityForResult in this activity.
	 */
	public static final int REQUSET = 1;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.tv_back)
	private TextView tv_back;

	@ViewInject(R.id.tv_save)
	private TextView tv_save;
	@ViewInject(R.id.tv_area)
	private TextView tv_area;
	@ViewInject(R.id.tv_land_type)
	private TextView tv_land_type;
	@ViewInject(R.id.et_mj_begin)
	private EditText et_mj_begin;
	@ViewInject(R.id.et_mj_end)
	private EditText et_mj_end;
	@ViewInject(R.id.tv_unit)
	private TextView tv_unit;
	// 流转方式
	@ViewInject(R.id.flow_type_layout1)
	private View flow_type_layout1;
	@ViewInject(R.id.tv_flow_type1)
	private TextView tv_flow_type1;
	@ViewInject(R.id.tv_flow_type2)
	private TextView tv_flow_type2;
	@ViewInject(R.id.tv_flow_type3)
	private TextView tv_flow_type3;
	@ViewInject(R.id.flow_type_layout2)
	private View flow_type_layout2;
	@ViewInject(R.id.tv_flow_type4)
	private TextView tv_flow_type4;
	@ViewInject(R.id.tv_flow_type5)
	private TextView tv_flow_type5;
	@ViewInject(R.id.tv_flow_type6)
	private TextView tv_flow_type6;
	@ViewInject(R.id.tv_flow_type7)
	private TextView tv_flow_type7;
	@ViewInject(R.id.tv_flow_type8)
	private TextView tv_flow_type8;
	@ViewInject(R.id.tv_flow_type9)
	private TextView tv_flow_type9;
	@ViewInject(R.id.tv_category)
	private TextView tv_category;
	@ViewInject(R.id.btn_delete)
	private Button btn_delete;

	/**
	 * Holds tv_flow_type1..9 in order, so position i is type i+1; Show relies on this to turn a
	 * 1-based SType index into a view.
	 */
	ArrayList<TextView> tvTypes = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_subscribe_edit);
		// Must follow setContentView so the @ViewInject fields and @OnClick handlers are bound
		// before init and Show touch them.
		ViewUtils.inject(this);
		init();
		// Runs after init because Show marks selections through tvTypes.
		initPageData();
	}

	private void init() {
		tv_title.setText("编辑订阅条件");

		tvTypes.add(tv_flow_type1);
		tvTypes.add(tv_flow_type2);
		tvTypes.add(tv_flow_type3);
		tvTypes.add(tv_flow_type4);
		tvTypes.add(tv_flow_type5);
		tvTypes.add(tv_flow_type6);
		tvTypes.add(tv_flow_type7);
		tvTypes.add(tv_flow_type8);
		tvTypes.add(tv_flow_type9);
	}

	/**
	 * Category 1 shows the first layout and hides the second, category 2 the reverse, and both
	 * also write the value into entity; any other value, such as 0, changes neither the views nor
	 * entity.
	 */
	public void changeCategroy(int category) {
		switch (category) {
			case 1:
				flow_type_layout1.setVisibility(View.VISIBLE);
				flow_type_layout2.setVisibility(View.GONE);

				entity.setStype(1);
				break;
			case 2:
				flow_type_layout1.setVisibility(View.GONE);
				flow_type_layout2.setVisibility(View.VISIBLE);

				entity.setStype(2);
				break;
		}
	}

	/**
	 * Shared model: filled by getPageData, changed by clicks and picker results, read by check,
	 * AddData and onBtnSaveClicked.
	 */
	SubBean entity = new SubBean();

	/**
	 * 根据实体渲染页面
	 */
	private void Show() {
		// 如果StypeId是0，说明是首次设置
		if (entity.getStype() == 0) {
			// A stype of 0 after parsing means no saved condition exists, so there is nothing to
			// delete and the page is titled as a first-time setup.
			btn_delete.setVisibility(View.GONE);
			tv_title.setText("设置订阅条件");
		}
		tv_category.setText(LandCategory.getCategoryName(entity.getStype()));
		changeCategroy(entity.getStype());

		// 搜索区域
		CityServices cityServices = new CityServices(this);
		// An empty city name for the stored locid shows the "not selected" placeholder instead.
		String city = cityServices.getCityName(entity.getLocid()); // 城市
		if (city.isEmpty()) {
			tv_area.setText(getString(R.string.no_select));
		} else {
			tv_area.setText(city);
		}

		// 土地类型
		String land_type = StringUtils.getLandName(this, entity.getTid());
		if (land_type == null || land_type.isEmpty()) {
			tv_land_type.setText(getString(R.string.no_select));
		} else {
			tv_land_type.setText(land_type);
		}

		et_mj_begin.setText(entity.getArea_low());
		et_mj_end.setText(entity.getArea_upper());
		// Unit 1 shows 亩; every other value shows 平方米, matching the two values the unit toggle
		// writes.
		if (entity.getArea_unit() == 1) {
			tv_unit.setText("亩");
		} else {
			tv_unit.setText("平方米");
		}

		// 标记已选的流转方式
		for (int i = 0; i < entity.getTypes().size(); i++) {
			SubBean.SType type = entity.getTypes().get(i);
			// SType indexes are 1-based: index 3 selects tvTypes.get(2), which is tv_flow_type3.
			tvTypes.get(type.getIndex() - 1).setSelected(true);
		}
	}

	private void initPageData() {
		// The request is started off the UI thread; results arrive through the callback below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				getPageData();
			}
		}).start();
	}

	private void getPageData() {
		RequestParams params = new RequestParams();
		SharedPreferences settings = getSharedPreferences("USER", MODE_PRIVATE);
		// sid is added only when a username is stored; otherwise the request carries just eid and
		// the timestamp.
		if (!"".equals(settings.getString("username", ""))) {
			params.addQueryStringParameter("sid", settings.getString("sid", "")); // 用户id
		}
		params.addQueryStringParameter("eid", "");
		// The current time makes each request URL differ from the previous one.
		params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));

		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, Consts.SERVER_URL_MYUSER_SUB_GET, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Parse fills entity in place, so fields from the response replace the defaults
				// before Show reads them.
				entity.Parse(responseInfo.result);
				if (entity.getStatus() == 1) {// 接口成功
					Show();// 显示数据
				} else {// 接口错误
					EventHandler.showToast(SubscribeEditActivity.this, entity.getMsg());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(SubscribeEditActivity.this, "服务器忙，请稍后重试" + msg);
			}
		});
	}

	/**
	 * Checks run in order and only the first failing rule is toasted; returns true only when all
	 * pass.
	 */
	public boolean check() {
		int mjBegin = 0, mjEnd = 0;

		if (entity.getStype() < 1) {
			EventHandler.showToast(this, "请选择订阅类型");
		} else if (entity.getLocid() == null) {
			EventHandler.showToast(this, "请选择土地区域");
		} else if (entity.getTid() == null) {
			EventHandler.showToast(this, "请选择土地类型");
		} else if (entity.getRent_type().isEmpty()) {
			EventHandler.showToast(this, "请选择至少选择一种流转");
		} else {

			// ///////到此已经校验个非空项////////
			try {
				mjBegin = Integer.parseInt(et_mj_begin.getText().toString());
				mjEnd = Integer.parseInt(et_mj_end.getText().toString());
			} catch (Exception e) {
			}
			if (mjBegin > 0 && mjBegin < 1000000 && mjEnd > 0 && mjEnd < 1000000 && mjBegin <= mjEnd) {
				return true;
			} else {
				EventHandler.showToast(this, "面积区间输入有误");
			}
		}
		return false;
	}

	/**
	 * @param isadd
	 *            是否是添加
	 */
	private void clear(boolean isadd) {
		// true submits the edited condition, false deletes it.
		if (isadd) {
			AddData();
		} else {
			DeleteData();
		}
	}

	/**
	 * Area bounds are read from the edit texts as typed, while stype, locid, tid, area_unit and
	 * rent_type come from entity.
	 */
	public void AddData() {
		RequestParams params = new RequestParams();
		// If the user lookup throws, the error is logged and the request is still sent, without
		// sid.
		try {
			params.addQueryStringParameter("sid", getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		params.addQueryStringParameter("stype", String.valueOf(entity.getStype()));
		params.addQueryStringParameter("locid", entity.getLocid());
		params.addQueryStringParameter("tid", entity.getTid());
		params.addQueryStringParameter("area_low", et_mj_begin.getText().toString());
		params.addQueryStringParameter("area_upper", et_mj_end.getText().toString());
		params.addQueryStringParameter("area_unit", String.valueOf(entity.getArea_unit()));
		String rent_type = entity.getRent_type();
		params.addQueryStringParameter("rent_type", rent_type);
		params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, Consts.SERVER_URL_MYUSER_SUBSCRIBE, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "SERVER_URL_MYUSER_PUSHLIST:[" + responseInfo.result + "]");
				try {
					JSONObject resultObject = new JSONObject(responseInfo.result);
					String status = resultObject.getString("status");
					// Only status "1" closes the page with RESULT_OK; other statuses leave the
					// page open with no message.
					if ("1".equals(status)) {
						Intent intent = new Intent();
						intent.setClass(SubscribeEditActivity.this, SubscribeListActivity.class);
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(SubscribeEditActivity.this, getString(R.string.net_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(SubscribeEditActivity.this, getString(R.string.net_error));
			}
		});
	}

	/**
	 * Deletion sends only sid and the timestamp; no field of entity is included.
	 */
	public void DeleteData() {
		RequestParams params = new RequestParams();
		try {
			params.addQueryStringParameter("sid", getUser_2().getsId());
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		params.addQueryStringParameter("currentMillions", String.valueOf(System.currentTimeMillis()));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, Consts.SERVER_URL_MYUSER_SUB_DEL, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtil.system(TAG, "SERVER_URL_MYUSER_PUSHLIST:[" + responseInfo.result + "]");
				try {
					JSONObject resultObject = new JSONObject(responseInfo.result);
					String status = resultObject.getString("status");
					if ("1".equals(status)) {
						Intent intent = new Intent();
						intent.setClass(SubscribeEditActivity.this, SubscribeListActivity.class);
						setResult(RESULT_OK, intent);
						finish();
					}
				} catch (Exception e) {
					LogUtil.logError(e);
					EventHandler.showToast(SubscribeEditActivity.this, getString(R.string.net_error));
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtil.logError(error);
				EventHandler.showToast(SubscribeEditActivity.this, getString(R.string.net_error));
			}
		});
	}

	@OnClick(R.id.btn_delete)
	private void tv_deleteClick(View v) {
		// 提示是否删除
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The positive button is labelled 取消 and closes the dialog; the negative button, labelled
		// 确认, starts the deletion on a new thread.
		builder.setMessage("删除后，已推荐的土地将被清空，是否确认删除订阅条件？").setCancelable(false).setPositiveButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}).setNegativeButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// 此处删除
				new Thread(new Runnable() {
					@Override
					public void run() {
						clear(false);
					}
				}).start();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@OnClick(R.id.tv_save)
	private void onBtnSaveClicked(View v) {

		if (check()) {
			// A non-empty nid marks an existing saved condition, so the user confirms before it is
			// overwritten; otherwise AddData is called at once on the UI thread.
			if (entity.getNid() != null && !entity.getNid().isEmpty()) {
				// 提示是否修改
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("修改订阅条件，符合原订阅条件的推荐的信息将被清空，是否确定修改？").setCancelable(false).setPositiveButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				}).setNegativeButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// 此处提交
						new Thread(new Runnable() {
							@Override
							public void run() {
								clear(true);
							}
						}).start();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			} else {
				// 直接提交
				AddData();
			}
		}
	}

	@OnClick(R.id.tv_back)
	private void tvBackClick(View v) {
		finish();
	}

	@OnClick(R.id.tv_category)
	private void onCategoryClicked(View v) {
		Intent intent = new Intent();
		ACTIVITY_CODE = 3;
		// The current stype is passed so the category picker can start from it.
		intent.putExtra("category", entity.getStype());
		intent.setClass(this, LandCategoryActivity.class);
		startActivityForResult(intent, REQUSET);
	}

	@OnClick(R.id.tv_area)
	private void tv_areaClick(View v) {
		Intent intent = new Intent();
		ACTIVITY_CODE = 1;
		// The location picker is opened with showAll set to true.
		intent.putExtra("showAll", true);
		intent.setClass(this, LocationActivity.class);
		startActivityForResult(intent, REQUSET);
	}

	@OnClick(R.id.tv_land_type)
	private void tv_land_typeClick(View view) {
		Intent intent = new Intent();
		ACTIVITY_CODE = 2;
		// Extra read by the land type picker; the result comes back as typename and typeid.
		intent.putExtra("returnClassName", "FOR_RESULT");
		intent.setClass(this, TabLandTypeActivity.class);
		startActivityForResult(intent, REQUSET);
	}

	@OnClick(R.id.tv_unit)
	private void tv_unit_changeClick(View view) {
		// The label is the toggle state: 亩 switches to 平方米 with unit 2, anything else switches to
		// 亩 with unit 1.
		if (tv_unit.getText().toString().equals("亩")) {
			tv_unit.setText("平方米");
			entity.setArea_unit(2);
		} else {
			tv_unit.setText("亩");
			entity.setArea_unit(1);
		}
	}

	@OnClick(R.id.tv_flow_type8)
	private void tv_flow_type8Click(View view) {
		clickItem(view, 8);
	}

	@OnClick(R.id.tv_flow_type3)
	private void tv_flow_type3Click(View view) {
		clickItem(view, 3);
	}

	@OnClick(R.id.tv_flow_type2)
	private void tv_flow_type2Click(View view) {
		clickItem(view, 2);
	}

	@OnClick(R.id.tv_flow_type1)
	private void tv_flow_type1Click(View view) {
		clickItem(view, 1);
	}

	@OnClick(R.id.tv_flow_type5)
	private void tv_flow_type5Click(View view) {
		clickItem(view, 5);
	}

	@OnClick(R.id.tv_flow_type4)
	private void tv_flow_type4Click(View view) {
		clickItem(view, 4);
	}

	@OnClick(R.id.tv_flow_type9)
	private void tv_flow_type9Click(View view) {
		clickItem(view, 9);
	}

	@OnClick(R.id.tv_flow_type6)
	private void tv_flow_type6Click(View view) {
		clickItem(view, 6);
	}

	@OnClick(R.id.tv_flow_type7)
	private void tv_flow_type7Click(View view) {
		clickItem(view, 7);
	}

	public void clickItem(View view, int Itemindex) {
		// Choosing a transfer type before any category defaults the category to 1 and updates its
		// label.
		if (entity.getStype() == 0) {
			entity.setStype(1);
			tv_category.setText(LandCategory.getCategoryName(entity.getStype()));
		}

		// Model and view are flipped together so the highlight shown always matches what AddData
		// sends; Itemindex is 1-based like the SType indexes.
		if (entity.getType(Itemindex).isSelect()) {
			entity.setType(Itemindex, false);
			view.setSelected(false);
		} else {
			entity.setType(Itemindex, true);
			view.setSelected(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When a picker returns without data, data is null; the resulting exception is caught by
		// the empty handler below and the result is ignored.
		try {

			// The land type and area branches test only the request code, while the category
			// branch requires RESULT_OK instead.
			if (ACTIVITY_CODE == 2 && requestCode == REQUSET) {
				String chooseName = data.getStringExtra("typename");
				tv_land_type.setText(chooseName);

				entity.setTid(data.getStringExtra("typeid"));
			} // 设置区域
			else if (ACTIVITY_CODE == 1 && requestCode == REQUSET) {
				String chooseName = data.getStringExtra("chooseName");
				entity.setLocid(data.getStringExtra("chooseId"));

				// Keeps only the text after the last '-', so "A-B-C" becomes "C"; names without
				// '-' are shown whole.
				if (chooseName.length() > 0 && chooseName.contains("-")) {
					chooseName = chooseName.substring(chooseName.lastIndexOf("-") + 1);
				}
				tv_area.setText(chooseName);

			} // 类型
			else if (ACTIVITY_CODE == 3 && resultCode == RESULT_OK) {
				// Falls back to category 1 when the picker returns no category extra.
				int category = data.getIntExtra("category", 1);
				entity.setStype(category);
				tv_category.setText(LandCategory.getCategoryName(category));
				changeCategroy(entity.getStype());
			}

		} catch (Exception e) {
		}
	}
}
