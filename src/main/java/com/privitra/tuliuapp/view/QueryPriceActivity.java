/*
 * Shows land price index data for the chosen city: a list of regions with current and earlier
 * prices, and an animated line chart of one region's monthly history. Three radio buttons set the
 * land type sent as tid ("3", "4", "5"). Choosing a new type clears the chart, resets the
 * animation counters and calls RequestData. RequestData sends a GET with locid and tid and, on
 * status "1", passes the data array to parseData, which fills queryPriceList, binds the list,
 * builds the chart through ShowChart and RefreshChartData(0), and starts Task on a single-thread
 * scheduler. Task slides the visible X range along the series, and tapping a list item redraws the
 * chart for that region.
 */
package com.privitra.tuliuapp.view;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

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
import com.privitra.tuliuapp.adapter.QueryPriceListAdapter;
import com.privitra.tuliuapp.adapter.QueryPriceListAdapter.ItemClickListener;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.model.QueryPrice;
import com.privitra.tuliuapp.service.CityServices;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地价指数查询
 * 
 */
public class QueryPriceActivity extends BaseActivity {

	private QueryPriceListAdapter qAdapter;
	/**
	 * Regions parsed from the latest response, in response order. List positions index into it,
	 * and it is set to null before each request.
	 */
	private List<QueryPrice> queryPriceList;
	public static int pressFlag = 0;

	@ViewInject(R.id.lvQueryPrice)
	private ListView lvQueryPrice;

	@ViewInject(R.id.rd0)
	private RadioButton rd0;
	@ViewInject(R.id.rd1)
	private RadioButton rd1;
	@ViewInject(R.id.rd2)
	private RadioButton rd2;
	final int handerMsg_Start = -999;
	final int handerMsg_Error = -1;
	final int handerMsg_End = 999;
	/**
	 * Land type sent with each request. It starts at "3", matching rd0, and each radio handler
	 * reloads only when its own value differs from this.
	 */
	private String tid = "3";
	/**
	 * Filled in init in the order rd0, rd1, rd2, so changeRdBg can map an index to its button.
	 */
	private ArrayList<RadioButton> rblist = new ArrayList<RadioButton>();

	@ViewInject(R.id.llChart)
	private LinearLayout llChart;

	/**
	 * Copied from Consts.CHOOSE_CITY_ID in init. A value of "0" skips the first load.
	 */
	private String cityId;
	private GraphicalView mChartView;
	/**
	 * The chart's renderer and dataset. ShowChart builds the view from them, RefreshChartData
	 * replaces their contents, and both are saved and restored with the instance state.
	 */
	private XYMultipleSeriesRenderer mRenderer;
	private XYSeriesRenderer mCurrentRenderer;
	private XYMultipleSeriesDataset mDataset;
	int[] colors = new int[] { 0xFF0489E8, 0xFF7EB804, 0xFFFE6A50 };
	/**
	 * Y bounds of the series being shown. Any price below 9999999 lowers minY, and any price above
	 * 0 raises maxY.
	 */
	private double minY = 9999999;
	private double maxY = 0;
	private int yDefault = 6;
	/**
	 * Number of X labels. It also fixes the width of the window that Task shows: (xDefault - 1) +
	 * 1 = 3 units.
	 */
	private int xDefault = 3;
	/**
	 * Longest history length seen across all regions. It sets the pan limits and Task's stop
	 * point, and is reset to 0 only when the land type changes.
	 */
	private int xCount = 0;
	/**
	 * X units the window moves per Task run. With delay at 100 ms, the window moves 2 units per
	 * second.
	 */
	private Double rate = 0.2;
	private int delay = 100;
	/**
	 * Screen density read in init, used to scale margins and text sizes to pixels.
	 */
	private float density = 0;
	private ProgressDialog mProgressDialog ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_queryprice);
		// Injection fills the @ViewInject fields and binds the @OnClick handlers, so it must run
		// before init uses those views.
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		lvQueryPrice.setDivider(null);
		mProgressDialog = EventHandler.showProgress(this, getString(R.string.loading),true,false);
		DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        density  = metric.density; 
		cityId = Consts.CHOOSE_CITY_ID;
		mDataset = new XYMultipleSeriesDataset();
		mRenderer = new XYMultipleSeriesRenderer();
		// With city id "0" nothing loads, and the list and chart stay empty until a different land
		// type is chosen.
		if (!cityId.equals("0")) {
			RequestData();
		}
		rblist.add(rd0);
		rblist.add(rd1);
		rblist.add(rd2);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The chart view exists only after a successful parse, so it can be repainted only then.
		if (mChartView != null) {
			mChartView.repaint();
		}
	}

	/**
	 * 恢复状态
	 * 
	 * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedState) {
		super.onRestoreInstanceState(savedState);
		// This runs after onCreate, so the restored dataset and renderers replace the empty ones
		// that init created.
		mDataset = (XYMultipleSeriesDataset) savedState
				.getSerializable("dataset");
		mRenderer = (XYMultipleSeriesRenderer) savedState.getSerializable("renderer");
		mCurrentRenderer = (XYSeriesRenderer) savedState.getSerializable("current_renderer");
	}

	/**
	 * 保存当前状态
	 * 
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("dataset", mDataset);
		outState.putSerializable("renderer", mRenderer);
		outState.putSerializable("current_renderer", mCurrentRenderer);
	}

	// 返回点击事件
	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		this.finish();
	}

	// 住宅选择按钮选中
	@OnClick(R.id.rd0)
	public void checkRd0(View v) {
        
		// Reselecting the current type does nothing. Otherwise the old chart view is removed, and
		// progressCount and xCount are reset so the new data's animation and pan limits start from
		// zero. checkRd1 and checkRd2 do the same for "4" and "5".
		if (!tid.equals("3")) {
			llChart.removeAllViews();
			progressCount = 0;
	        xCount = 0;
			tid = "3";
			changeRdBg(0);
			RequestData();
		}
	}

	/**
	 * Highlights the button at index temp in rblist and makes the others transparent. For example,
	 * temp 1 highlights rd1.
	 */
	private void changeRdBg(int temp) {
		for (int i = 0; i < rblist.size(); i++) {
			if (temp == i){
				rblist.get(i).setBackgroundResource(R.drawable.bg_landquery_type_seleted);
			}else{
				rblist.get(i).setBackgroundResource(R.color.transparent);
			}
		}
	}

	// 商业选择按钮选中
	@OnClick(R.id.rd1)
	public void checkRd1(View v) {
		if (!tid.equals("4")) {
			llChart.removeAllViews();
			progressCount = 0;
	        xCount = 0;
			tid = "4";
			changeRdBg(1);
			RequestData();
		}
	}

	// 工业选择按钮选中
	@OnClick(R.id.rd2)
	public void checkRd2(View v) {
		if (!tid.equals("5")) {
			progressCount = 0;
	        xCount = 0;
			llChart.removeAllViews();
			tid = "5";
			changeRdBg(2);
			RequestData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back finishes the activity and returns true to consume the key. Other keys go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	// 列表绑定地价数据
	private void BindListView() {

		// A new adapter is built over queryPriceList on each load. A tapped position is the
		// region's index in that list, and it is passed to RePaintChart.
		qAdapter = new QueryPriceListAdapter(this, R.layout.view_queryprice_list_item_property, queryPriceList);
				
		qAdapter.SetItemClickListener(new ItemClickListener() {
			@Override
			public boolean onItemClick(int position) {
				RePaintChart(position);
				return false;
			};
		});
		lvQueryPrice.setAdapter(qAdapter);
	}

	/**
	 * 请求数据
	 */
	private void RequestData() {
		try {
			showProgress(true);
			// Old data is dropped before sending, so the list is blank while loading and an empty
			// result can be detected in onSuccess.
			queryPriceList = null;
			lvQueryPrice.setAdapter(null);
			HttpUtils http = new HttpUtils();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("locid", cityId);
			params.addQueryStringParameter("tid", tid);

			http.send(HttpMethod.GET, Consts.SERVER_URL_LANDS_QUERYPRICE,
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							
							LogUtil.system(TAG, "price:" + responseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										responseInfo.result);
								if (jsonObject.getString("status").equals("1")) {
									JSONArray jArrayList = jsonObject
											.getJSONArray("data");
									parseData(jArrayList);
								}
							} catch (JSONException e) {
								LogUtil.logError(e);
							}
							// This case is reached after a status other than "1", a JSON error, or
							// a data array that was empty or whose entries all failed.
							// parseData(null) then only shows the no-price toast.
							if (queryPriceList == null
									|| queryPriceList.size() == 0) {
								parseData(null);
							}
							showProgress(false);
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							EventHandler.showToast(QueryPriceActivity.this,
									getString(R.string.net_error),
									Toast.LENGTH_SHORT);
							showProgress(false);
						}
					});
		} catch (Exception e) {
			showProgress(false);
			LogUtil.logError(e);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	public void showProgress(boolean len) {

		try {
			if (len) {
				mProgressDialog.show();
			} else {
				mProgressDialog.cancel();
			}
		}
		catch (Exception ex) {
			LogUtil.logError(ex);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void parseData(JSONArray listJA) {
		if (listJA != null) {
			String regionId;
			queryPriceList = new ArrayList<QueryPrice>(); 
			for (int i = 0; i < listJA.length(); i++) {
				try {
					// A JSONException is caught per entry, so that region is skipped and the rest
					// still parse. Prices already read from its history still count toward minY,
					// maxY and xCount.
					JSONObject listjObject = listJA.getJSONObject(i);
					regionId = listjObject.getString("locid");
					QueryPrice qpRegion = new QueryPrice();
					qpRegion.setRegionId(regionId);
					qpRegion.setRegionName(new CityServices(this).getCityName(regionId));
					qpRegion.setCurPrice(listjObject.getDouble("baseval"));
					qpRegion.setPrePrice(listjObject.getDouble("baseval_2"));
					JSONArray listJA_history = listjObject
							.getJSONArray("lists");
					List<QueryPrice> listQueryPrices = new ArrayList<QueryPrice>();
					for (int j = 0; j < listJA_history.length(); j++) {
						JSONObject qpJsonObject = listJA_history
								.getJSONObject(j);
						Double price = qpJsonObject.getDouble("baseval");
						QueryPrice qpTemp = new QueryPrice();
						qpTemp.setCurYM(qpJsonObject.getString("month"));
						qpTemp.setCurPrice(price);
						listQueryPrices.add(qpTemp);
						// xCount ends as the longest history across regions. For example,
						// histories of 12 and 8 months leave xCount at 12.
						if(minY > price)
			            	minY = price;
			            if(maxY < price)
			            	maxY = price;
			            if(xCount < j+1)
			            	xCount = j+1;
					}
					qpRegion.setHisPrices(listQueryPrices);
					queryPriceList.add(qpRegion);
					
				} catch (JSONException e) {
					LogUtil.logError(e);
				}
			}
			
        	try {
	        	// The list shows what parsed; the chart and the animation start only when at least
	        	// one region parsed. The chart first shows region 0.
        		BindListView();
	        	if(queryPriceList.size() > 0)
		        {
	                ShowChart();
	        		RefreshChartData(0);
		            // Task runs once at once, then again delay milliseconds after each run ends,
		            // on one worker thread.
		            scheduled = new ScheduledThreadPoolExecutor(1);
		            scheduled.scheduleWithFixedDelay(new Task(), 0, delay, TimeUnit.MILLISECONDS);
		        }
        	
        	} catch (Exception e) {
        		LogUtil.logError(e);
        	}
		} else {
			EventHandler.showToast(this, getString(R.string.land_price_null));	
		}
	}

	/**
	 * 切换折线
	 * @param index
	 */
	public void RePaintChart(int index)
    {
		// This needs mChartView, which exists only after parseData has called ShowChart. The X
		// labels keep region 0's months.
		RefreshChartData(index);
        mChartView.invalidate();
    }
	
	private void RefreshChartData(int index)
    {
    	// The bounds restart for each region, so the axis fits only the series being shown.
    	minY = 9999999;
        maxY = 0;
        // Clearing the dataset and renderers means exactly one series is drawn at a time.
        mDataset.clear();
        mRenderer.removeAllRenderers();

            QueryPrice item = queryPriceList.get(index);

            XYSeries series = new XYSeries(item.getRegionName());


            // Add a new series to the dataset.
            //
            if(item.getHisPrices() != null)
	            for (int d = 0; d < item.getHisPrices().size(); d++) {
	            	
            	    QueryPrice historyItem = item.getHisPrices().get(d);
            	    // The history index is used as X, matching the month label that ShowChart sets
            	    // at the same index.
            	    series.add(d, historyItem.getCurPrice());
            	    Double price = historyItem.getCurPrice();
            	     if(minY > price)
    	            	minY = price;
    	            if(maxY < price)
    	            	maxY = price;
    	            if(xCount < d+1)
    	            	xCount = d+1;
            	    
	            }
            mDataset.addSeries(series);

            // Create a new renderer for the new series
            XYSeriesRenderer seriesRenderer = new XYSeriesRenderer();
            seriesRenderer.setDisplayBoundingPoints(true);
            // set some renderer properties
            seriesRenderer.setColor(Color.WHITE);
            seriesRenderer.setPointStyle(PointStyle.CIRCLE);
            seriesRenderer.setFillPoints(true);
            seriesRenderer.setLineWidth(4f);

            mRenderer.addSeriesRenderer(seriesRenderer);
            // Lowering the minimum by a quarter leaves room under the line. For example, prices
            // from 4000 to 8000 give a Y axis from 3000 to 8000.
            minY *= 0.75;
            mRenderer.setYAxisMin(minY);
            mRenderer.setYAxisMax(maxY);
    
    }
	
	/**
	 * 初始化趋势图
	 */
	private void ShowChart() {
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setMarginsColor(Color.argb(0, 255, 0, 0));
		mRenderer.setBackgroundColor(Color.argb(0, 0, 0, 0));
		mRenderer.setShowLegend(false);
		// Margins are top, left, bottom, right, so only the right margin is set: 30 dp, scaled by
		// density, to hold the right-aligned Y labels.
		mRenderer.setMargins(new int[] { (int) (0 * density), (int) (0*density),
				(int) (0*density), (int) (30 *density) });
		mRenderer.setZoomButtonsVisible(false);
		mRenderer.setPointSize(20);
	
		mRenderer.setLabelsTextSize(10*density);
		mRenderer.setAxisTitleTextSize(10*density);
		// The minimum and maximum both start at -0.5, so no points are in view until Task's first
		// run sets the window.
		mRenderer.setXAxisMin(-0.5);
		mRenderer.setXAxisMax(-0.5);
		mRenderer.setXLabels(xDefault);
		mRenderer.setXLabelsAlign(Align.CENTER);
		mRenderer.setXLabelsColor(Color.WHITE);
		mRenderer.setYLabels(yDefault);
		mRenderer.setYLabelsAlign(Align.LEFT);
		mRenderer.setYLabelsPadding(10);
		mRenderer.setYLabelsColor(0, Color.WHITE);
		mRenderer.setShowAxes(true);
		mRenderer.setYAxisAlign(Align.RIGHT, 0);
		mRenderer.setShowTickMarks(false);
		// Panning is bounded from -0.5 to xCount - 0.5 on X and from 0 to 100 on Y, using xCount
		// as parseData left it.
		mRenderer.setPanLimits(new double[] { -0.5, xCount-0.5, 0, 100 });
		if(queryPriceList != null)
			if(queryPriceList.get(0) != null){
				Integer i=0;
				// The X labels are region 0's month strings, one per history index.
				while (i < queryPriceList.get(0).getHisPrices().size() )
				{
					String ym = queryPriceList.get(0).getHisPrices().get(i).getCurYM();
					mRenderer.addXTextLabel(i, ym);
					i++;
				}
			}
		// The view draws the shared dataset and renderer, so later changes to them show on repaint
		// or invalidate.
		mChartView = ChartFactory.getLineChartView(QueryPriceActivity.this,
				mDataset, mRenderer);
		mRenderer.setClickEnabled(false);
		mRenderer.setZoomEnabled(false); //禁止缩放
		mChartView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		mChartView.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				return false;
			}
		});
		llChart.addView(mChartView, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

	}

	/**
	 * Created on each parse that yields regions, and shut down by Task once the window reaches the
	 * end.
	 */
	private ScheduledThreadPoolExecutor scheduled = null;
	
	class Task implements Runnable
	{
	    public void run()
	    {
	        
	    	 // The window spans xDefault units and ends at progressCount * rate + 0.5. At
	    	 // progressCount 10 the range is -0.5 to 2.5, and at 20 it is 1.5 to 4.5.
	    	 Double mistake = xDefault - 1.0;
	    	 
	    	 Double XAxisMax = progressCount * rate + 0.5;
	    	 Double XAxisMin = XAxisMax - mistake - 1.0;
	    	 // Early frames pin the left edge to 0.0. At progressCount 0 the range is 0.0 to 0.5,
	    	 // and it widens to the right until the full width fits.
	    	 if(XAxisMin < -0.5 )
	    		 XAxisMin = 0.0;
	    	 
	    	 // Once progressCount * rate passes xCount - 1, the scheduler is shut down. This run
	    	 // still applies its range, so the last point stays in view.
	    	 if(progressCount * rate > xCount -1)
	    	 {
	    		 scheduled.shutdown();
	    	 }
	    	 else
	    	 {
	    		 progressCount++;
	    	 }
	        mRenderer.setXAxisMin(XAxisMin);
	        mRenderer.setXAxisMax(XAxisMax);
	        // This runs on the scheduler's worker thread, not the UI thread.
	        mChartView.repaint();
	    }
	}
	
	/**
	 * Count of Task steps taken. Each radio handler resets it before a new load.
	 */
	private int progressCount = 0;
	private boolean[] initChecks = new boolean[]{
		      true,
		      true,
		      true
		  };
}
