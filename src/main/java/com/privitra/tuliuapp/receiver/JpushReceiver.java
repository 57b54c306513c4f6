/*
 * Handles JPush broadcasts, logging each action and its extras, and opens an activity when the
 * user taps a notification. When a notification is opened, processCustomMessage parses the JSON in
 * EXTRA_EXTRA and reads its "type" field. Type 0, an empty object or bad JSON opens the main
 * screen through toMain. Any other type goes to toActivity together with the "msgid" string, and
 * toActivity picks the target screen and extras from the type. Both paths start the activity with
 * CLEAR_TOP and NEW_TASK.
 */
package com.privitra.tuliuapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.privitra.tuliuapp.common.PriviTraApplication;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;
import com.privitra.tuliuapp.view.AdActivity;
import com.privitra.tuliuapp.view.LandDetailActivity;
import com.privitra.tuliuapp.view.MsgCenterActivity;
import com.privitra.tuliuapp.view.NewsDetailActivity;
import com.privitra.tuliuapp.view.SubscribeListActivity;
import com.privitra.tuliuapp.view.ToMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

	private static final String TAG = "JPush";

	/**
	 * Every broadcast refreshes PriviTraApplication.jpid before the action is checked. Only an opened
	 * notification leads to navigation; every other action is only logged.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// The extras are dumped before branching, so every broadcast is logged in full, even
		// unhandled ones.
		LogUtil.system(TAG,
				"[MyReceiver] onReceive - " + intent.getAction()
						+ ", extras: " + printBundle(bundle));
		// jpid
		PriviTraApplication.jpid = JPushInterface.getRegistrationID(context);
		LogUtil.system(TAG, "jpid:" + PriviTraApplication.jpid);
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			LogUtil.system(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
			LogUtil.system(TAG, "[MyReceiver] 接收到推送下来的自定义消息: "
					+ bundle.getString(JPushInterface.EXTRA_MESSAGE));
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
			LogUtil.system(TAG, "[MyReceiver] 接收到推送下来的通知");
			// Bundle.getInt returns 0 when the notification ID extra is absent.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			LogUtil.system(TAG, "[MyReceiver] 接收到推送下来的通知的ID: "
					+ notifactionId);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			LogUtil.system(TAG, "[MyReceiver] 用户点击打开了通知");
			processCustomMessage(context, bundle);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			LogUtil.system(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
					+ bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// The state falls back to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			LogUtil.system(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			LogUtil.system(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			// The notification ID and the connection flag are stored as int and boolean, so they
			// are read with the matching getter, since getString would give null for them.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

	/**
	 * 用户点击打开了通知，处理跳转界面
	 * @param ctx
	 * @param bundle
	 */
	private void processCustomMessage(Context ctx, Bundle bundle) {
		String extraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
		// A missing or empty extra string does nothing at all, so no screen opens, unlike an empty
		// JSON object, which opens the main screen.
		if (!StringUtils.isEmpty(extraStr)) {
			try {
				JSONObject extraJson = NBSJSONObjectInstrumentation.init(extraStr);
				if (extraJson != null && extraJson.length() > 0) {
					// getInt throws JSONException if "type" is missing or not numeric, and the
					// catch below then opens the main screen.
					int type = extraJson.getInt("type");
					if (type == 0) {
						toMain(ctx);
					}
					else {
						// For example, {"type":1,"msgid":"42"} passes "42" here and opens
						// LandDetailActivity with landId "42" and land_type 1. A missing msgid
						// throws and falls through to the main screen.
						String msgid = extraJson.getString("msgid");
						toActivity(ctx, type, msgid);
					}
				} else {
					toMain(ctx);
				}
			} catch (JSONException e) {
				LogUtil.logError(e);
				// 如果数据有问题，直接跳转到主页
				toMain(ctx);
			}
		}
	}

	/**
	 * 根据信息的类型和ID，跳转到相应的activity中
	 * @param ctx
	 * @param type
	 * @param msgid
	 */
	private void toActivity(Context ctx, int type, String msgid)
	{
		Bundle bundle = new Bundle();
		Intent intent = new Intent();
		switch (type)
		{
            //订阅信息
            case 5:
                // Types 5 and 6 ignore msgid and leave the extras bundle empty.
                intent.setClass(ctx, SubscribeListActivity.class);
                break;
			// 推送的土地信息
			case 1:
				bundle.putString("landId", msgid);
                bundle.putInt("land_type", 1);
				intent.setClass(ctx, LandDetailActivity.class);
				break;
			case 2:// 资讯信息
				bundle.putString("newid", msgid);
				intent.setClass(ctx, NewsDetailActivity.class);
				break;
			case 3:// 广告信息
				bundle.putString("aid", msgid);
				intent.setClass(ctx, AdActivity.class);
				break;
            // Type 4 opens the same detail screen as type 1 but with land_type 2, matching
            // LandCategory.Require.
            case 4:// 求购信息
                bundle.putString("landId", msgid);
                bundle.putInt("land_type", 2);
                intent.setClass(ctx, LandDetailActivity.class);
                break;
            //消息中心
            case 6:
                intent.setClass(ctx, MsgCenterActivity.class);
                break;
            // Unknown types, such as 7, open ToMainActivity, the same screen toMain opens, but
            // with an empty extras bundle.
            default:
                intent.setClass(ctx, ToMainActivity.class);
                break;
		}
		intent.putExtras(bundle);
		// NEW_TASK is required when starting an activity from a receiver's non-Activity Context.
		// CLEAR_TOP removes any activities above an existing instance of the target.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
	}

    /**
     * 跳转到主页
     * @param ctx
     */
	private void toMain(Context ctx)
	{
		Intent i = new Intent(ctx, ToMainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(i);
	}
}
