/*
 * Runs a land-measuring screen on a Baidu map: a 256 ms timer posts refresh messages to mHandler,
 * which reads slope, GPS position, perimeter and area from the bound sensor and GPS services and
 * MeasureKits into the readouts, and watches GPS quality and return to the start point.
 * MyLocationListener takes Baidu location fixes to move the my-location layer, drop the start
 * marker and extend the drawn path from GPS points. The start, pause, redo and done buttons move
 * the shared MeasureStatus flags through a started/paused/stopped cycle and stamp the Measure
 * times. Saving hands the finished Measure to MeasureSaveActivity, and sharing goes through
 * ShareSDK with results posted back as toasts. init must run after ViewUtils.inject, and onDestroy
 * tears down everything init set up.
 */
package com.privitra.tuliuapp.dam;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.customview.ShareDialog1;
import com.privitra.tuliuapp.dam.geometry.Polygon;
import com.privitra.tuliuapp.dam.global.CoordinateType;
import com.privitra.tuliuapp.dam.global.MeasureStatus;
import com.privitra.tuliuapp.model.Measure;
import com.privitra.tuliuapp.model.User;
import com.privitra.tuliuapp.service.AccelerometerService;
import com.privitra.tuliuapp.service.CompassService;
import com.privitra.tuliuapp.service.GPSService;
import com.privitra.tuliuapp.service.MeasureService;
import com.privitra.tuliuapp.service.OrientationService;
import com.privitra.tuliuapp.util.CommonUtil;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.MapUtil;
import com.privitra.tuliuapp.util.MeasureKits;
import com.privitra.tuliuapp.util.NetworkUtil;
import com.privitra.tuliuapp.view.BaseActivity;
import com.privitra.tuliuapp.view.LoginActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Handler.Callback is used by the handler field to turn share results into toasts; mHandler is a
 * separate Handler that runs the measuring refresh loop.
 */
public class MapActivity extends BaseActivity implements
		PlatformActionListener, Handler.Callback {
	/**
	 * The binder arrives asynchronously after bindService in init, so gpsBinder stays null until
	 * then and every reader checks it.
	 */
	private ServiceConnection gpsSvcConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.log(TAG, "GPSServiceConnected() executed.");
			gpsBinder = (GPSService.GPSBinder) service;
		}
	};
	private ServiceConnection slopeSvcConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		// The cast must match the service that init chose with the same hasOrientationSensor flag;
		// setting only one of the two binders decides which branch the refresh loop uses for
		// slope.
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.log(TAG, "SlopeServiceConnected() executed.");
			if (MeasureStatus.hasOrientationSensor()) {
				orientationBinder = (OrientationService.SlopeBinder) service;
			} else {
				accelerometerBinder = (AccelerometerService.SlopeBinder) service;
			}
		}
	};

	/**
	 * Its binder is stored but not read anywhere in this class.
	 */
	private ServiceConnection cpsSvcConn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			LogUtil.log(TAG, "CpsServiceConnected() executed.");
			compassBinder = (CompassService.CompassBinder) service;
		}
	};

	public static final float MIN_ACCURACY = 20.0F;
	/**
	 * The timer task in init posts this what-code to mHandler; the main refresh work runs only for
	 * this code.
	 */
	private static final int MESSAGE_REFRESH = 0x123;
	/** FragmentActivity accepts only request codes of 16 bits. */
	private static final int REQUEST_CODE_MAP = R.layout.activity_map & 0xFFFF;
	private static final int TIME_CHECK_SIGNAL_MS = 30 * 1000;
	/**
	 * Integer division gives 30000 / 256 = 117, so the weak-signal check runs when the slice
	 * number is a multiple of 117; 117 ticks of the 256 ms timer span about 29.95 s.
	 */
	private static final int TIMES_CHECK_SIGNAL = TIME_CHECK_SIGNAL_MS / 256;

	/**
	 * Created on the main thread, so the timer thread's messages are handled on the UI thread,
	 * where views and dialogs may be touched.
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			MeasureStatus.setDefaultStats();

			// Weak-signal check: it runs only while a measure is started and on slices that are
			// multiples of TIMES_CHECK_SIGNAL.
			if (msg.what == MESSAGE_REFRESH && MeasureStatus.isStarted()
					&& MeasureStatus.getSliceNum() % TIMES_CHECK_SIGNAL == 0) {
				// isShowDialog keeps a second dialog from stacking on one already shown, and
				// setting paused stops this block from firing again until the user answers.
				if (!MeasureStatus.isGPSGood() && !isShowDialog
						&& !MeasureStatus.isStop() && !MeasureStatus.isPaused()) {
					isShowDialog = true;
					MeasureStatus.setPaused(true);
					// 弹窗
					final Dialog dlg = new Dialog(MapActivity.this,
							R.style.Theme_CustomDialog);
					String dlgContent = "";
					String leftLabel = "";
					String rightLabel = "";
					LayoutInflater inflater = getLayoutInflater();
					LinearLayout layout = null;
					// The first weak-signal warning offers two choices; later warnings offer a
					// single button.
					if (isFirstChkSignal) {
						dlgContent = MapActivity.this
								.getResources()
								.getString(R.string.gps_dialog_weak_signal_first);
						leftLabel = getResources().getString(
								R.string.gps_dialog_cancel);
						rightLabel = getResources().getString(
								R.string.gps_dialog_measure);
						layout = (LinearLayout) inflater.inflate(
								R.layout.dialog_gps_with_two_btns, null);
						final TextView leftTv = (TextView) layout
								.findViewById(R.id.dialog_gps_left_btn);
						final TextView rightTv = (TextView) layout
								.findViewById(R.id.dialog_gps_right_btn);
						((TextView) layout.findViewById(R.id.dialog_gps_with_two_btn_text)).setText(dlgContent);
						leftTv.setText(leftLabel);
						rightTv.setText(rightLabel);

						// Ends the measure through btnDoneClick and marks the first warning as
						// seen, so later warnings use the one-button dialog and play the sound.
						leftTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								btnDoneClick();
								isFirstChkSignal = false;
								isShowDialog = false;
								dlg.dismiss();
							}
						});

						// Resumes without changing the started state, so measuring continues.
						rightTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MeasureStatus.setPaused(false);
								isFirstChkSignal = false;
								isShowDialog = false;
								dlg.dismiss();
							}
						});
					} else {
						// After the first warning the single button clears paused and then calls
						// btnMeasurePauseClick, which flips the started flag; if the measure is
						// still started this moves it into the paused button state.
						dlgContent = MapActivity.this
								.getResources()
								.getString(
										R.string.gps_dialog_weak_signal_onmeasure);
						layout = (LinearLayout) inflater.inflate(
								R.layout.dialog_gps_with_a_btn, null);
						TextView dlgContentTv = (TextView) layout
								.findViewById(R.id.dialog_gps_with_a_btn_text);
						final TextView btnTv = (TextView) layout
								.findViewById(R.id.dialog_gps_a_btn);
						dlgContentTv.setText(dlgContent);

						btnTv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								MeasureStatus.setPaused(false);
								btnMeasurePauseClick(v);
								isShowDialog = false;
								dlg.dismiss();
							}
						});
					}
					// Not cancelable, so the user must press a button; the button handlers are the
					// only place that reset isShowDialog and paused.
					dlg.setCancelable(false);
					dlg.show();

					Display display = getWindowManager().getDefaultDisplay();
					WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
					// Width is the display width minus 80 px, for example 1080 becomes 1000,
					// leaving a margin on both sides.
					lp.width = display.getWidth() - 80;

					dlg.getWindow().setAttributes(lp);
					dlg.setContentView(layout);
				}

				// Once the first warning has been answered, a weak signal on a check slice plays
				// the warning sound; any earlier player is released before a new one is created.
				if (!isFirstChkSignal && !MeasureStatus.isGPSGood()) {
					if (mediaPlayer != null) {
						mediaPlayer.release();
					}
					mediaPlayer = MediaPlayer
							.create(MapActivity.this,
									R.raw.sound_file_gps_weak_and_paused);
					mediaPlayer.start();
				}
			}

			// Readouts refresh on even slice numbers while started: slope, then GPS-based
			// altitude, perimeter and area.
			if (msg.what == MESSAGE_REFRESH && MeasureStatus.isStarted()
					&& MeasureStatus.getSliceNum() % 2 == 0) {// 倾斜角、面积、方向
				if (accelerometerBinder != null) {
					slope = accelerometerBinder.getSlope();
					xDirection = accelerometerBinder.getxDirection();
					LogUtil.log(TAG, "slope = " + slope);
					tvSlope.setText(String.format("%2.2f", slope));
				}

				// Only one of the two slope binders is set, so only one of these blocks runs; this
				// one folds the orientation reading into 0 to 90, for example 130 becomes 50 and
				// -30 becomes 30.
				if (orientationBinder != null) {
					slope = orientationBinder.getSlope();
					slope = Math.abs(slope);
					slope = slope <= 90 ? slope : 180 - slope;
					xDirection = orientationBinder.getxDirection();
					LogUtil.log(TAG, "slope = " + slope);
					tvSlope.setText(String.format("%2.2f", slope));
				}

				if (gpsBinder != null) {
					
					// The unbraced if guards only the log call; the assignment below runs whenever
					// gpsBinder is set.
					if(gpsLocation!=null)
					LogUtil.log(TAG, "gpsLocation.equals(gpsBinder.getLocation()) is " + gpsLocation.equals(gpsBinder.getLocation()));
					gpsLocation = gpsBinder.getLocation();

					if (gpsLocation != null) {
						// MeasureKits is given the new fix before the perimeter and area are read
						// back from it for the readouts.
						MeasureKits.setGpsLocation(gpsLocation);
						MeasureKits.setOrigo(gpsLocation);
						// 海拔、周长、面积(从原点到当前位置所画的线段)
						tvAltitude.setText(String.format("%2.2f",
								gpsLocation.getAltitude()));
						tvPerimeter.setText(String.format("%2.2f",
								MeasureKits.getLength()));
						tvAreaMu.setText(String.format("%2.2f",
								MeasureKits.getAreaMu()));
						tvAreaMi.setText(String.format("%2.2f",
								MeasureKits.getArea()));
					}
				}
			}

			// Return-to-start detection runs on slice numbers that are multiples of 4 while
			// started.
			if (MeasureStatus.isStarted()) {
				if (MeasureStatus.getSliceNum() % 4 == 0) {// 判断离起点大于20米，
					// Moving more than 20 from the origin arms the flag, so the prompt below
					// cannot fire while the user is still near the start.
					if (!MeasureStatus.isLeaveingOrigo()
							&& MeasureKits.getPolygon()
									.getLastDistanceToOrigo() > 20) {
						MeasureStatus.setLeaveingOrigo(true);
					}
					// Coming back within 20 after leaving clears the flag and asks once whether to
					// finish; confirming calls btnDoneClick.
					if (MeasureStatus.isLeaveingOrigo()
							&& MeasureKits.getPolygon()
									.getLastDistanceToOrigo() < 20) {
						MeasureStatus.setLeaveingOrigo(false);
						AlertDialog.Builder builder = new AlertDialog.Builder(MapActivity.this);
						builder.setTitle("将返回起点：");
						builder.setMessage("是否完成测量？");

						builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								 btnDoneClick();
							}
						});
						builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {         
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
						builder.create().show();
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	private Handler handler;
	public static final String TAG = MapActivity.class.getSimpleName();

	/**
	 * One shared toast is reused by hintOnMap, so a new hint replaces the current text instead of
	 * queueing behind it.
	 */
	private static Toast toastHintOnMap;
	/**
	 * Static, so the flag outlives a single activity instance; each dialog that sets it clears it
	 * again in its own button handlers.
	 */
	private static boolean isShowDialog = false; // 是否正在弹弹窗
	/**
	 * Decides between the two-button first warning and the one-button repeat warning, and whether
	 * the warning sound plays.
	 */
	private static boolean isFirstChkSignal = true; // 是否第一次检查到GPS信号弱

	/**
	 * Used as the bit mask 3 in setButtonsStatus0 and as the shift base for the done-button bit.
	 */
	private static final int btnsNum = 3;// 开始、测量|暂停、完成
	private static final int MEASURE_STAT_NONE = 0; //仅开始按钮按钮
	private static final int MEASURE_STAT_DOING = 1; //暂停可点,开始不可点
	private static final int MEASURE_STAT_PAUSE = 2;	//重测、完成、暂停不可点，继续可点		
	private static final int MEASURE_STAT_STOP = 4;	// 重测、完成、继续不可点，暂停可点(包括了other和stop)，等同于0		
	/**
	 * Indexed by stat & 3 in setButtonsStatus0: index 0 for stop, 1 for doing, 2 for pause.
	 */
	private static int[] btnMeasureTextRes = { R.string.btn_measure_label,
			R.string.btn_measure_label_measureing,
			R.string.btn_measure_label_pause };
	private static int btnMeasureIconRes[] = { R.drawable.btn_start,
			R.drawable.btn_pause, R.drawable.btn_start };
	private static int btnMeasureTextColorsRes[] = {
			R.drawable.btn_text_color_selector,
			R.drawable.btn_text_color_reverse_selector,
			R.drawable.btn_text_color_reverse_selector };
	private static int btnDoneTextColorsRes[] = {
			R.drawable.btn_text_color_selector,
			R.drawable.btn_text_color_reverse_selector };

	/**
	 * Registered with mLocClient in init; its callbacks drive the map layer and the path points.
	 */
	public MyLocationListener myListener = new MyLocationListener();
	LocationClient mLocClient;
	private SDKReceiver mReceiver;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private BitmapDescriptor bdStart;
	private BitmapDescriptor bdEnd;
	private Marker mMarkerStart;
	private Marker mMarkerEnd;
	private Measure measure;

	/**
	 * Path points in bd09 coordinates built from GPS fixes; the polyline is redrawn from this list
	 * and its last point becomes the end marker.
	 */
	private List<LatLng> pts = new ArrayList<LatLng>();
	private static Location gpsLocation;
	private static float slope;
	private static float xDirection;
	private long time = 0;
	/**
	 * Holds the times of the last four taps on the perimeter readout, oldest first, for
	 * openDbgInfoActivity.
	 */
	private long[] hitCounter = new long[4];
	private int hitDuration;
	private boolean openGPS = true;

	private MediaPlayer mediaPlayer;
	private AudioManager audioManager;
	private Timer timer;

	@ViewInject(R.id.tv_state_msg)
	private TextView tvState;

	// 右上角分享按键
	@ViewInject(R.id.activity_map_ib_share)
	private Button ib_share;
	@ViewInject(R.id.activity_map_btn_remeasure)
	private Button btnRemeasure;
	@ViewInject(R.id.activity_map_btn_measure_pause)
	private Button btnMeasure;
	@ViewInject(R.id.activity_map_btn_done)
	private Button btnDone;
	@ViewInject(R.id.activity_map_btn_help)
	private TextView btnHelp;
	@ViewInject(R.id.activity_map_ll_perimeter_with_label)
	private LinearLayout llPerimeter;
	@ViewInject(R.id.activity_map_tv_altitude)
	private TextView tvAltitude;
	@ViewInject(R.id.activity_map_tv_slope)
	private TextView tvSlope;
	@ViewInject(R.id.activity_map_tv_perimeter)
	private TextView tvPerimeter;
	@ViewInject(R.id.activity_map_tv_area_mu)
	private TextView tvAreaMu;
	@ViewInject(R.id.activity_map_tv_area_mi)
	private TextView tvAreaMi;

	private static CompassService.CompassBinder compassBinder;
	private static AccelerometerService.SlopeBinder accelerometerBinder;
	private static OrientationService.SlopeBinder orientationBinder;
	/**
	 * Static binders are shared across instances and read by both mHandler and MyLocationListener.
	 */
	private static GPSService.GPSBinder gpsBinder;

	private static Intent slopeIntent;
	private static Intent gpsIntent;
	private static Intent compassIntent;

	/**
	 * Acquired in onResume and released in onPause so the screen stays bright while the map is in
	 * front.
	 */
	private PowerManager.WakeLock wakeLock;
	private static double directionInRadians = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		// 实现分享功能的初始化
		ShareSDK.initSDK(this);
		handler = new Handler(this);

		ViewUtils.inject(this);

		// 地图初始化
		init();
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
	}

	/**
	 * Sets up everything onDestroy later tears down: the no-GPS dialog, MeasureStatus defaults,
	 * the three services, the refresh timer, the map, the SDK receiver and the Baidu location
	 * client.
	 */
	private void init() {
		// Without GPS hardware a blocking dialog is shown whose only button closes the activity;
		// setup below still continues.
		if (!CommonUtil.hasGPSDevice(MapActivity.this) && !isShowDialog) {
			isShowDialog = true;
			// 弹窗
			final Dialog dlg = new Dialog(MapActivity.this,
					R.style.Theme_CustomDialog);
			LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
					R.layout.dialog_gps_with_a_btn, null);
			final TextView ok = (TextView) layout
					.findViewById(R.id.dialog_gps_a_btn);
			((TextView) layout.findViewById(R.id.dialog_gps_with_a_btn_text)).setText(R.string.gps_dialog_no_signal);

			dlg.setContentView(layout);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isShowDialog = false;
					MapActivity.this.finish();
				}
			});

			dlg.setCancelable(false);
			dlg.show();
		}
		// A fresh screen starts stopped and not started, which is the state btnMeasurePauseClick
		// needs to begin a new measure.
		MeasureStatus.setFirstLoc(true);
		MeasureStatus.setHasOrientationSensor(CommonUtil.hasSensor(
				MapActivity.this, "Orientation"));
		MeasureStatus.setStarted(false);
		MeasureStatus.setStop(true);
		if (MeasureStatus.hasOrientationSensor()) {
			slopeIntent = new Intent(this, OrientationService.class);
		} else {
			slopeIntent = new Intent(this, AccelerometerService.class);
		}
		gpsIntent = new Intent(this, GPSService.class);
		compassIntent = new Intent(this, CompassService.class);
		// Started and then bound, so the services keep running independently of the binding until
		// onDestroy stops them.
		startService(gpsIntent);
		startService(slopeIntent);
		startService(compassIntent);
		bindService(gpsIntent, gpsSvcConn, Context.BIND_AUTO_CREATE);
		bindService(slopeIntent, slopeSvcConn, Context.BIND_AUTO_CREATE);
		bindService(compassIntent, cpsSvcConn, Context.BIND_AUTO_CREATE);

		// Posts MESSAGE_REFRESH every 256 ms after a 256 ms delay; the timer thread only sends
		// messages and leaves the UI work to mHandler.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				mHandler.sendEmptyMessage(MESSAGE_REFRESH);
			}
		}, 256, 256);

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();
		// 构建Marker图标
		bdStart = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		bdEnd = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);

		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		// Either action hides the info text in SDKReceiver; the action strings must match those
		// the map SDK broadcasts.
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		mReceiver = new SDKReceiver();
		registerReceiver(mReceiver, iFilter);
		// baidu 地图定位
		float zoomLevel = 19;
		// Zoom level 19 shows a close street-level view suited to walking a plot.
		MapStatusUpdate mapstatusupdate = MapStatusUpdateFactory
				.zoomTo(zoomLevel);
		mBaiduMap.animateMapStatus(mapstatusupdate);

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		// Fixes come every 1000 ms in bd09ll coordinates, the coordinate type the Baidu map
		// overlays use.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(openGPS);
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// Each teardown step sits in its own try so a failure in one does not skip the unbinding,
		// service stops and timer cancel that follow.
		try {
			unregisterReceiver(mReceiver);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		try {
			// 退出时销毁定位
			if (mLocClient != null)
				mLocClient.stop();
			// 关闭定位图层
			if (mBaiduMap != null) {
				mBaiduMap.setMyLocationEnabled(false);
				mMapView.getMap().clear();
			}
			if (mMapView != null) {
				mMapView.onDestroy();
				mMapView = null;
			}
			bdStart.recycle();
			bdEnd.recycle();
			// Resets the shared MeasureStatus so the next MapActivity does not inherit a running
			// measure.
			MeasureStatus.setSliceNum(0);
			summaryInfoClear();
			MeasureStatus.setOrigoFixed(false);
			MeasureStatus.setStarted(false);
			measure = null;
			if (pts != null) {
				pts.clear();
			}
			if (mediaPlayer != null) {
				mediaPlayer.release();
			}
			mediaPlayer = null;
			audioManager = null;

		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// Connections are nulled after unbinding so a repeated call skips unbindService.
		try {
			if (slopeSvcConn != null) {
				unbindService(slopeSvcConn);
				slopeSvcConn = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		try {
			if (gpsSvcConn != null) {
				unbindService(gpsSvcConn);
				gpsSvcConn = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		try {
			if (cpsSvcConn != null) {
				unbindService(cpsSvcConn);
				cpsSvcConn = null;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		// Stopping the services is needed because init also started them; unbinding alone would
		// leave them running.
		stopService(slopeIntent);
		stopService(gpsIntent);
		stopService(compassIntent);
		try {
			if (timer != null)
				timer.cancel();
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		super.onDestroy();
	}

	/**
	 * A new wake lock is created and acquired on every resume and matched by the release in
	 * onPause.
	 */
	@Override
	protected void onResume() {
		PowerManager pm = (PowerManager) this
				.getSystemService(POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
				| PowerManager.ON_AFTER_RELEASE, TAG);
		wakeLock.acquire();
		try {
			if (mMapView != null) {
				mMapView.onResume();
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		super.onResume();
	}

	/**
	 * Also stops any warning sound so it does not keep playing while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		if (wakeLock != null)
			wakeLock.release();
		try {
			if (mMapView != null)
				mMapView.onPause();
			if (mediaPlayer != null) {
				mediaPlayer.stop();
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		super.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is the low 16 bits of the activity_map layout id, used by both the login
		// and save launches. A result code equal to activity_measuresave with "save" = "1" drops the
		// current measure.
		if (requestCode == REQUEST_CODE_MAP
				&& resultCode == R.layout.activity_measuresave) {
			if (null != data && data.getStringExtra("save").equals("1")) {
				measure = null;
			}
		}
	}

	/**
	 * The on-screen back button goes through onBackPressed and its confirmation dialog.
	 */
	@OnClick(R.id.activity_map_ib_back)
	private void ib_UserClick(View view) {
		this.onBackPressed();
	}

	/**
	 * The hardware back key finishes the activity here without the confirmation dialog that
	 * onBackPressed shows.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Asks for confirmation only while a measure is running or paused; a stopped measure exits at
	 * once.
	 */
	@Override
	public void onBackPressed() {
		String dlgContent = "";
		String leftLabel = "";
		String rightLabel = "";
		// 弹窗
		final Dialog dlg = new Dialog(MapActivity.this,
				R.style.Theme_CustomDialog);
		// 测量中或者暂停中，关闭退出时
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialog_gps_with_two_btns, null);
		TextView dlgContentTv = (TextView) layout
				.findViewById(R.id.dialog_gps_with_two_btn_text);
		final TextView leftTv = (TextView) layout
				.findViewById(R.id.dialog_gps_left_btn);
		final TextView rightTv = (TextView) layout
				.findViewById(R.id.dialog_gps_right_btn);
		leftLabel = getResources().getString(R.string.gps_dialog_cancel);
		rightLabel = getResources().getString(R.string.gps_dialog_ok);
		leftTv.setText(leftLabel);
		rightTv.setText(rightLabel);

		leftTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowDialog = false;
				dlg.dismiss();
			}
		});

		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShowDialog = false;
				dlg.dismiss();
				MapActivity.this.finish();
			}
		});

		// Running and paused get different warning texts; the stopped case finishes immediately
		// and no dialog is shown.
		if (!MeasureStatus.isStop() && !MeasureStatus.isPaused()) {
			dlgContent = getResources().getString(
					R.string.gps_dialog_return_onmeasure);
		} else if (!MeasureStatus.isStop() && MeasureStatus.isPaused()) {
			dlgContent = getResources().getString(
					R.string.gps_dialog_return_onpaused);
		} else {
			finish();
			return;
		}
		isShowDialog = true;
		dlgContentTv.setText(dlgContent);
		dlg.setCancelable(false);
		dlg.show();
		// Sized after show, since the dialog window attributes are applied to the visible window;
		// width is display width minus 80 px.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();
		lp.width = display.getWidth() - 80;

		dlg.getWindow().setAttributes(lp);
		dlg.setContentView(layout);
	}

	/**
	 * 点击保存测量按钮
	 * 
	 * @param view
	 */

	@OnClick(R.id.activity_map_btn_help)
	@SuppressLint("NewApi")
	private void btnHelpClick(View view) {

		// Guards run in order: double-click, network, logged-in user, measure started, measure
		// ended, non-empty user id, at least two polygon vertices.
		if (!CommonUtil.isFastDoubleClick()) {
			if (!NetworkUtil.isNetworkAvailable(this))
				EventHandler.showToast(this,
						getString(R.string.network_error));
			else {
				// A missing user sends the user to LoginActivity with REQUEST_CODE_MAP;
				// onActivityResult ignores results that do not match the save result code.
				User user = this.getUser_2();
				if (user == null) {
					EventHandler.showToast(this, "保存请先登录。");
					Intent intent = new Intent();
					intent.setClass(this, LoginActivity.class);
					startActivityForResult(intent, REQUEST_CODE_MAP);
				} else {
					String uId = user.getuId();
					// timeStart is set by btnMeasurePauseClick and timeEnd by btnDoneClick, so
					// these two checks require a full start-to-done cycle.
					if (measure == null || measure.getTimeStart() == null) {
						EventHandler.showToast(this, "测量还没开始");
					} else if (measure.getTimeEnd() == null) {
						EventHandler.showToast(this, "测量还没结束");
					} else if (uId == null || uId.isEmpty()) {
						EventHandler.showToast(this, "保存请先登录");
						Intent intent = new Intent();
						intent.setClass(this, LoginActivity.class);
						startActivityForResult(intent, REQUEST_CODE_MAP);
					} else if (MeasureKits.getPolygon().getNumVertices() < 2) {
						EventHandler.showToast(this, "测量点少于2个");
					} else {
						// Start is polygon vertex 0 and end is the last vertex; the altitude saved
						// below also comes from the last vertex.
						String spotStartLng = String.valueOf(MeasureKits
								.getPolygon().getVertexLongitude(0));
						String spotStartLat = String.valueOf(MeasureKits
								.getPolygon().getVertexLatitude(0));

						String spotEndLng = String.valueOf(MeasureKits
								.getPolygon().getVertexLongitude(
										MeasureKits.getPolygon()
												.getNumVertices() - 1));
						String spotEndLat = String.valueOf(MeasureKits
								.getPolygon().getVertexLatitude(
										MeasureKits.getPolygon()
												.getNumVertices() - 1));
						// %2.2f keeps two decimals, for example 3.14159 becomes "3.14", and uses
						// the default locale's decimal separator.
						String length = String.valueOf(String.format("%2.2f",
								MeasureKits.getPolygon().getLength()));
						String area = String.valueOf(String.format("%2.2f",
								MeasureKits.getPolygon().getArea()));
						String aream = String.valueOf(String.format("%2.2f",
								MeasureKits.getAreaMu()));
						String coordinateNum = String.valueOf(MeasureKits
								.getPolygon().getNumVertices());
						String altitude = String.valueOf(MeasureKits
								.getPolygon().getVertexAltitude(
										MeasureKits.getPolygon()
												.getNumVertices() - 1));

						measure.setuId(uId);

						measure.setSpotStartLng(spotStartLng);
						measure.setSpotStartLat(spotStartLat);
						measure.setSpotEndLng(spotEndLng);
						measure.setSpotEndLat(spotEndLat);

						measure.setLength(length);
						measure.setArea(area);
						measure.setAream(aream);

						measure.setCoordinateType(CoordinateType.GPS);

						measure.setCoordinateNum(coordinateNum);

						measure.setAltitude(altitude);
						measure.setSlope(String.valueOf(slope));
						measure.setIsUpload("0");// 0表示未上传

						// Fills every Measure field before handing it to save, which adds only a
						// stored title.
						save(measure);
					}
				}
			}
		}
	}

	// 保存测量
	private synchronized void save(Measure measure) {
		// Keeps the title of a stored measure with the same id, so saving an edited measure again
		// does not lose its name.
		Measure nalMeasure = MeasureService.getMeasure(MapActivity.this,
				measure.getmId());
		if (nalMeasure != null && nalMeasure.getTitle() != null) {
			measure.setTitle(nalMeasure.getTitle());
		}

		Intent intent = new Intent();
		intent.setClass(this, MeasureSaveActivity.class);
		intent.putExtra("measure", measure);
		// The save screen's result returns to onActivityResult, where a "save" extra of "1" clears
		// measure.
		startActivityForResult(intent, REQUEST_CODE_MAP);
	}

	/**
	 * Each share choice dismisses the dialog before starting its share; 1 selects Moments and 2 a
	 * friend chat in shareWeixin.
	 */
	@OnClick(R.id.activity_map_ib_share)
	private void ib_shareClick(View v) {
		if (!NetworkUtil.isNetworkAvailable(MapActivity.this)) {
			EventHandler.showToast(MapActivity.this,
					MapActivity.this.getString(R.string.network_error));
		} else {
			final ShareDialog1 shareDialog = ShareDialog1
					.getInstance(MapActivity.this);
			shareDialog.setPyClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					shareWeixin(1);

				}
			});
			shareDialog.setQzoneClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					shareQzone();

				}
			});
			shareDialog.setWxClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					shareWeixin(2);
				}
			});
			shareDialog.setQQClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
					shareQQ();

				}
			});
			shareDialog.setCancleClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});
			shareDialog.show();
		}
	}
	
	private String shareUrl = "http://m.measure.example/index/appDown.html";

	/**
	 * Results come back through onComplete, onError or onCancel because this activity is set as
	 * the platform listener.
	 */
	private void shareQzone() {
		try {
			Platform.ShareParams qqSp = new Platform.ShareParams();
			qqSp.setTitle(getString(R.string.gps_share_title));// 分享标题,
			qqSp.setTitleUrl(shareUrl);// 标题的超链接
			qqSp.setText(getString(R.string.gps_share_content));// text是分享文本，所有平台都需要这个字段
			qqSp.setImageUrl("http://img.measure.example//public/images/icon_app.png");
			qqSp.setSite(getString(R.string.app_name));
			qqSp.setSiteUrl(shareUrl);

			Platform qzone = ShareSDK.getPlatform(MapActivity.this,
					QZone.NAME);
			qzone.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			qzone.share(qqSp);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * @param type
	 *            1代表微信朋友圈,其它 微信好友
	 */
	private void shareWeixin(int type) {
		// WechatMoments,支持图文、图片、文字三种形式
		Platform.ShareParams wxSp;
		// SHARE_WEBPAGE sends a link card with title, text, image and URL; type 1 targets
		// WechatMoments and any other value Wechat.
		wxSp = new Platform.ShareParams();
		wxSp.setTitle(getString(R.string.gps_share_title));// 分享标题
		wxSp.setText(getString(R.string.gps_share_content));// text是分享文本，所有平台都需要这个字段
		wxSp.setShareType(Platform.SHARE_WEBPAGE);// shareType：分享的内容形式(图文或图片)
		wxSp.setImageUrl("http://img.measure.example//public/images/icon_app.png");
		wxSp.setUrl(shareUrl);// 分享链接
		// WechatMoments->微信朋友圈,Wechat->微信好友
		Platform plat;
		if (type == 1)
			plat = ShareSDK.getPlatform("WechatMoments");
		else
			plat = ShareSDK.getPlatform("Wechat");
		plat.setPlatformActionListener(this);
		plat.share(wxSp);
	}

	/**
	 * Same parameters as shareQzone but sent to the QQ platform; errors are logged, not shown.
	 */
	private void shareQQ() {
		try {
			Platform.ShareParams qqSp = new Platform.ShareParams();
			qqSp.setTitle(getString(R.string.gps_share_title));// 分享标题,title标题，所有平台都支持，
			qqSp.setTitleUrl(shareUrl);// 标题的超链接,仅在QQ空间使用
			qqSp.setText(getString(R.string.gps_share_content));// 分享文本，所有平台都支持
			qqSp.setImageUrl("http://img.measure.example//public/images/icon_app.png");
			qqSp.setSite(getString(R.string.app_name));
			qqSp.setSiteUrl(shareUrl);

			Platform qzone = ShareSDK.getPlatform(MapActivity.this, QQ.NAME);
			qzone.setPlatformActionListener(this); // 设置分享事件回调
			// 执行图文分享
			qzone.share(qqSp);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
	}

	/**
	 * Clears the shared status, the readouts, the map overlays and points, and gives MeasureKits a
	 * new empty polygon so area and length restart from zero.
	 */
	private void resetData() {
		// 重置MeasureStatus的所有数据
		MeasureStatus.setSliceNum(0);
		MeasureStatus.setStarted(false);
		summaryInfoClear();
		MeasureStatus.setOrigoFixed(false);
		measure = null;
		if (pts != null) {
			pts.clear();
		}
		if (mMapView != null) {
			mMapView.getMap().clear();
		}
		if (mMarkerEnd != null) {
			mMarkerEnd.remove();
			mMarkerEnd = null;
		}

		MeasureKits.setPolygon(new Polygon());
	}

	/**
	 * Cycles the measure: stopped and not started begins a new one; otherwise, while not stopped,
	 * it toggles between running and paused.
	 */
	@OnClick(R.id.activity_map_btn_measure_pause)
	private void btnMeasurePauseClick(View v) {
		// resetData has just cleared measure, so the start branch creates a new Measure with a
		// random UUID and a start time formatted as yyyy-MM-dd HH:mm:ss.
		if (MeasureStatus.isStop() && !MeasureStatus.isStarted()) {
			// 开始
			resetData();
			MeasureStatus.setStarted(true);
			MeasureStatus.setStop(false);
			hintOnMap("开始测量", Toast.LENGTH_SHORT);
			setButtonsStatus(MEASURE_STAT_DOING);
			if (measure == null) {
				measure = new Measure();
				measure.setmId(UUID.randomUUID().toString());
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				Date curDate = new Date(System.currentTimeMillis());
				String timeText = formatter.format(curDate);
				measure.setTimeStart(timeText);
			} else {
				measure.setTimeEnd(null);
			}
		} else if (!MeasureStatus.isStop()) {
			// 暂停
			MeasureStatus.setStarted(!MeasureStatus.isStarted());
			// After the toggle, started means resumed and not started means paused; pausing also
			// stops the warning sound.
			if (MeasureStatus.isStarted()) {
				hintOnMap("正在测量……", Toast.LENGTH_SHORT);
				setButtonsStatus(MEASURE_STAT_DOING);
			} else {
				hintOnMap("暂停测量", Toast.LENGTH_SHORT);
				setButtonsStatus(MEASURE_STAT_PAUSE);
				if (mediaPlayer != null) {
					mediaPlayer.stop();
				}
			}
		}
	}

	// 完成测量按钮 btn_done event
	@OnClick(R.id.activity_map_btn_done)
	private void btnDoneClick(View v) {

		// The double-click guard applies to the button; btnDoneClick() without a view is also
		// called from dialogs without this guard.
		if (!CommonUtil.isFastDoubleClick()) {
			btnDoneClick();
		}
	}

	/**
	 * Marks the measure stopped and not started, so the refresh loop and location listener stop
	 * adding data and the next measure click starts fresh.
	 */
	private void btnDoneClick() {
		MeasureStatus.setStarted(false);
		MeasureStatus.setStop(true);
		hintOnMap("结束测量", Toast.LENGTH_SHORT);
		setButtonsStatus(MEASURE_STAT_STOP);
		// 把起点和终点用虚线连接
		if (pts.size() > 2) {
			// With more than two points the end marker goes on the last point and a line joins
			// start and end to close the shape on the map.
			mMarkerEnd = drawMarker(pts.get(pts.size() - 1), bdEnd);
			MapUtil.drawStartEndLine(mBaiduMap, pts,
					getResources().getColor(R.color.polyline_default_points));
		}

		// 设置完成时间
		if (measure != null) {
			// The end time is what btnHelpClick checks before allowing a save.
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
			Date curDate = new Date(System.currentTimeMillis());
			String timeText = formatter.format(curDate);
			measure.setTimeEnd(timeText);
		}

		if (mediaPlayer != null) {
			mediaPlayer.stop();
		}
	}

	// 重新测量 btn_remeasure event
	@OnClick(R.id.activity_map_btn_remeasure)
	private void btnRemeasureClick(View v) {
		// Forcing stopped and not started before calling btnMeasurePauseClick makes it take the
		// start branch and begin a new measure at once.
		if (!CommonUtil.isFastDoubleClick()) {
			hintOnMap("重新测量", Toast.LENGTH_SHORT);
			MeasureStatus.setSliceNum(0);
			summaryInfoClear();

			MeasureStatus.setStop(true);
			MeasureStatus.setStarted(false);
			MeasureStatus.setOrigoFixed(false);
			btnMeasurePauseClick(v);
		}
	}

	/**
	 * Tapping the perimeter readout counts toward the hidden debug screen.
	 */
	@OnClick(R.id.activity_map_tv_perimeter)
	private void tvPerimeterClick(View v) {
		openDbgInfoActivity();
	}

	public void openDbgInfoActivity() {
		// 短时间内连续点击多次才打开调试信息页
		hitDuration = 400;
		// Shifts the tap times left and stores the newest last, keeping the four most recent taps.
		System.arraycopy(hitCounter, 1, hitCounter, 0, hitCounter.length - 1);
		hitCounter[hitCounter.length - 1] = SystemClock.uptimeMillis();
		// Opens when the oldest of the four stored taps is within 400 ms of now, that is four taps
		// within 400 ms.
		if (hitCounter[0] >= SystemClock.uptimeMillis() - hitDuration) {
			Intent intent = new Intent();
			intent.setClass(this, DebugInfoActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable(
					"dbgInfo",
					new StringBuffer()
							.append(MeasureKits.getPolygon().sumToStr())
							.append("@").append(MeasureStatus.toStr())
							.append("@")
							.append(MeasureKits.getPolygon().vertToStr())
							.append("@")
							.append(MeasureKits.getPolygon().gpsnatesToStr())
							.toString());
			intent.putExtras(mBundle);
			startActivity(intent);
		}
	}

	public void baiduMapsClear() {
		if (mMapView != null) {
			mMapView.getMap().clear();
		}
	}

	/**
	 * Readouts are emptied and the area fields get zero placeholders until the refresh loop writes
	 * new values.
	 */
	public void summaryInfoClear() {
		tvAltitude.setText("");
		tvSlope.setText("");
		tvPerimeter.setText("");
		tvAreaMu.setText("00.00");
		tvAreaMi.setText("0000.00");
	}

	/**
	 * 画起点终点标记
	 * 
	 * @param ll
	 *            位置
	 * @param bd
	 * @return
	 */
	public Marker drawMarker(LatLng ll, BitmapDescriptor bd) {
		// 构建MarkerOption，用于在地图上添加Marker
		OverlayOptions oo = new MarkerOptions().position(ll).icon(bd).zIndex(9)
				.draggable(false);
		// 在地图上添加Marker，并显示
		Marker m = (Marker) mBaiduMap.addOverlay(oo);

		// The returned marker lets callers keep it; resetData removes the end marker through
		// mMarkerEnd.
		return m;
	}

	/**
	 * Reveals any hidden controls and then sets the measure button icon for the state; PAUSE and
	 * STOP share the start icon.
	 */
	@SuppressLint("NewApi")
	private void setButtonsStatus(int stat) {
		// 1、启动时设置一部分按钮可点状态，可能已经是可以点击状态并且文字已经改变了，需要重设置为可见
		if (LinearLayout.INVISIBLE == btnRemeasure.getVisibility()) {
			btnRemeasure.setVisibility(LinearLayout.VISIBLE);
		}
		if (LinearLayout.INVISIBLE == btnDone.getVisibility()) {
			btnDone.setVisibility(LinearLayout.VISIBLE);
		}

		if (LinearLayout.INVISIBLE == llPerimeter.getVisibility()) {
			llPerimeter.setVisibility(LinearLayout.VISIBLE);
		}
		if (LinearLayout.INVISIBLE == btnHelp.getVisibility()) {
			btnHelp.setVisibility(LinearLayout.VISIBLE);
		}

		// States other than DOING, PAUSE and STOP leave the icon unchanged.
		switch (stat) {

		// 测量中
		case MEASURE_STAT_DOING: {
			btnMeasure.setBackground(getApplication().getResources()
					.getDrawable(R.drawable.icon_zanting));
			break;
		}
		// 暂停或者结束
		case MEASURE_STAT_PAUSE:
		case MEASURE_STAT_STOP: {
			btnMeasure.setBackground(getApplication().getResources()
					.getDrawable(R.drawable.icon_kaishiceliang));
			break;
		}
		// 默认
		default:
			break;

		}
	}

	// 2、设置底部测量/完成按钮状态，开始、暂停、暂停中、继续、完成等（文字、图标及颜色）、end
	private void setButtonsStatus0(int stat) {
		// stat & 3 picks the text, color and icon index: STOP (4) gives 0, DOING (1) gives 1,
		// PAUSE (2) gives 2.
		int btnMeasureIdx = stat & btnsNum;
		// Extracts bit 2 of stat: STOP (4) gives 1 and DOING or PAUSE give 0, choosing between the
		// two done-button colors.
		int btnDoneIdx = (stat & (1 << (btnsNum - 1))) >> (btnsNum - 1);

		// 测量中 暂停中 其它
		if (!btnRemeasure.isEnabled()) {
			btnRemeasure.setEnabled(true);
		}
		btnHelp.setEnabled(true);

		// DOING has an empty block with no break, so it falls through into the shared PAUSE and
		// STOP branch.
		switch (stat) {
		// 测量中
		case MEASURE_STAT_DOING: {

		}
		// 暂停或者结束
		case MEASURE_STAT_PAUSE:
		case MEASURE_STAT_STOP: {
			String btnLable = getApplication().getResources().getString(
					btnMeasureTextRes[btnMeasureIdx]);
			btnMeasure.setText(btnLable);
			btnMeasure.setTextColor(getApplication().getResources()
					.getColorStateList(
							btnMeasureTextColorsRes[btnMeasureIdx]));

			btnMeasure.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(btnMeasureIconRes[btnMeasureIdx]), null, null,
					null);

			// The done button is enabled while a measure is not stopped.
			btnDone.setEnabled(!MeasureStatus.isStop());
			btnDone.setTextColor(getApplication().getResources()
					.getColorStateList(btnDoneTextColorsRes[btnDoneIdx]));
			break;
		}
		// 默认
		default:
			break;

		}
	}

	/**
	 * Places the hint at the map view's screen position with top-right gravity.
	 */
	private void hintOnMap(String text, int duration) {
		int[] location = new int[2];
		mMapView.getLocationOnScreen(location);
		// Created on first use and then reused, so later calls replace the text; duration stays
		// that of the first call.
		if (toastHintOnMap == null) {
			toastHintOnMap = Toast.makeText(MapActivity.this, text, duration);
		}
		toastHintOnMap.setText(text);
		toastHintOnMap.setGravity(Gravity.RIGHT | Gravity.TOP, location[0],
				location[1]);
		toastHintOnMap.show();
	}

	/**
	 * Posts to handler so handleMessage shows the toast on the thread that created handler; arg1 1
	 * means success.
	 */
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {

		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	/**
	 * arg1 2 marks failure; the stack trace is printed before the message is posted.
	 */
	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		// 失败
		throwable.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	/**
	 * arg1 3 marks cancel.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		// 回调信息，可以在这里获取详细信息
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	/**
	 * Returns false, so the Handler also runs its own handleMessage after this callback.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		try {
			switch (msg.arg1) {
			case 1: // 成功
				EventHandler.showToast(this, "分享成功");
				break;
			case 2: // 失败
				EventHandler.showToast(this, "分享失败");
				break;
			case 3: // 取消
				EventHandler.showToast(this, "分享取消");
				break;
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return false;
	}

	/**
	 * baidu map 相关的回调
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Returns early once onDestroy has nulled mMapView, so fixes arriving after teardown touch
		 * no map objects.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(xDirection).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());

			// FOLLOWING keeps the map centered on the user; after the first fix, while stopped,
			// NORMAL lets the user pan freely.
			MyLocationConfiguration.LocationMode mode = MyLocationConfiguration.LocationMode.FOLLOWING;
			if (!MeasureStatus.isFirstLoc() && MeasureStatus.isStop()) {
				mode = MyLocationConfiguration.LocationMode.NORMAL;
			}

			BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory
					.fromResource(R.drawable.navi_map_gps_locked);

			MyLocationConfiguration config = new MyLocationConfiguration(mode,
					true, mCurrentMarker);
			mBaiduMap.setMyLocationConfigeration(config);

			// The first fix after init draws the location once and clears the flag.
			if (MeasureStatus.isFirstLoc()) {
				MeasureStatus.setFirstLoc(false);
				MapUtil.drawLocation(mBaiduMap, ll);
			}
			// The start marker is placed at the first fix after a measure starts; origoFixed stops
			// it being placed again until resetData or remeasure clears it.
			if (!MeasureStatus.isOrigoFixed()
					&& MeasureStatus.isStarted()) {// 测量起点
				mMarkerStart = drawMarker(ll, bdStart);
				MeasureStatus.setOrigoFixed(true);
			}

			// Path points are added only on slice numbers that are multiples of 4 while started.
			if (MeasureStatus.isStarted() && MeasureStatus.getSliceNum() % 4 == 0) {
				if (gpsBinder != null
						&& gpsBinder.getLocation() != null) {
					// The point comes from the GPS service, not the Baidu fix, and is converted to
					// bd09 to match the map.
					pts.add(MapUtil.gps2bdll09(gpsBinder.getLocation()));
				}

				// More than two points are needed before a polyline is drawn; each draw adds a new
				// overlay covering all points so far.
				if (pts.size() > 2) {
					OverlayOptions ooPolyline = new PolylineOptions()
							.points(pts).color(getResources().getColor(R.color.gps_path_color));
					mBaiduMap.addOverlay(ooPolyline);
				}
			}
				

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * Hides the info text on any registered SDK broadcast, without checking which action arrived.
	 */
	public class SDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Log.d(TAG, "action: " + action);
			TextView tvInfo = (TextView) findViewById(R.id.text_Info);
			tvInfo.setVisibility(View.GONE);
		}
	}
}
