/*
 * Lists the signed-in user's fund records for one date range. Records load page by page, a popup
 * filters them by category, and two buttons step the range back and forward. initData resets the
 * list and paging, computes start_time and end_time from the range label, and calls getOrderList.
 * When the list reaches its bottom, its callback calls getOrderList again, and each later page
 * appends to the shared array that the adapter shows. A filter change reuses the current range
 * through the change_category flag, and tapping a row opens FundsDetailActivity with that row's
 * JSON.
 */
package com.privitra.tuliuapp.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.privitra.tuliuapp.adapter.FundsAdapter;
import com.privitra.tuliuapp.common.Consts;
import com.privitra.tuliuapp.customview.CustomAutoListview;
import com.privitra.tuliuapp.util.EventHandler;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金明细
 */
public class FundsListActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	@ViewInject(R.id.lv_list)
	private CustomAutoListview lv_list;

	@ViewInject(R.id.tv_screen)
	private TextView tv_screen;

	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	
	@ViewInject(R.id.view_line)
	private View view_line;
	
	@ViewInject(R.id.tv_income)
	private TextView tv_income;
	
	@ViewInject(R.id.tv_expend)
	private TextView tv_expend;
	
	@ViewInject(R.id.ll_screen)
	private LinearLayout ll_screen;
	
	@ViewInject(R.id.tv_jiantou)
	private TextView tv_jiantou;
	
	@ViewInject(R.id.null_layout)
	private View null_layout;

	private Intent mIntent;

	private PopupWindow popupWindow;

	private FundsAdapter adapter;

	/**
	 * Rows shown by the adapter. Each reload replaces the array rather than clearing it, so
	 * callbacks still in flight can tell they are stale.
	 */
	private JSONArray array = new JSONArray();

	/**
	 * Range offset passed to StringUtils.getYearMonth. It starts at 0; ll_forward lowers it, and
	 * ll_next raises it only while it is below 0, so it never exceeds 0.
	 */
	private int count = 0;

	private DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Pattern for the end bound; initData appends the time part.
	 */
	private DateFormat sdf_end = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

	/**
	 * Filter sent to the server: empty for all records, otherwise the code passed to
	 * checkCategory.
	 */
	private String category = "";
	
	private String status = "";
	
	/**
	 * Number of pages loaded so far; each successful non-empty page increments it, and initData
	 * resets it to 0.
	 */
	private int currentPage = 0;
	
	private long start_time;
	
	private long end_time;
	
	/**
	 * Set by checkCategory so the next initData keeps the current range instead of recomputing it;
	 * initData clears it again.
	 */
	private  boolean change_category = false; 
	
	private ProgressDialog pDialog;
	
	/**
	 * Arrow highlight state that changeState reads.
	 */
	private boolean click_state = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_funds_list);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		tvTitle.setText(getString(R.string.funds_details));
		ll_screen.setVisibility(View.VISIBLE);
		tv_screen.setText(getString(R.string.all));
		initPopupWindow();

		lv_list.setDivider(null);
		
		lv_list.initBottomView();
		lv_list
				.setMyPullUpListViewCallBack(new CustomAutoListview.MyPullUpListViewCallBack() {

					@Override
					public void scrollBottomState() {
						// A new page is requested only while the list reports that more remain.
						if (lv_list.more) {
							getOrderList();
						}
					}
				});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent mIntent = new Intent(FundsListActivity.this, FundsDetailActivity.class);
				try {
					// The row's JSON is passed as text, and the detail screen reads its id; if
					// this lookup fails, the detail screen starts without the extra.
					JSONObject obj = array.getJSONObject(position);
					mIntent.putExtra("obj", obj.toString());
				} catch (Exception e) {
					LogUtil.logError(e);
				}
				startActivity(mIntent);			
			}
			
		});
		initData();
	}

	private void initData() {
		if (!change_category) {
		    // The label holds two dates split by the R.string.time_to text. The part before it is
		    // parsed as yyyy-MM-dd for start_time; the part after it gets " 23:59:59" appended for
		    // end_time. A parse failure is logged and the previous bounds are kept.
		    String time = StringUtils.getYearMonth(this, count);
		    tv_time.setText(time);
		    try {
		    	start_time = sdf.parse(time.substring(0, time.indexOf(getString(R.string.time_to)))).getTime();
			    end_time = sdf_end.parse(time.substring(time.indexOf(getString(R.string.time_to)) + getString(R.string.time_to).length()) + " 23:59:59").getTime();
		    } catch (Exception e) {
		    	LogUtil.logError(e);
		    }
		}
		change_category = false;
		// Restores the footer that a previous load may have removed on its last page.
		lv_list.showBottomView();
		currentPage = 0;
		// A new array object marks replies to earlier requests as stale.
		array = new JSONArray();
		adapter = new FundsAdapter(this, array);
		lv_list.setAdapter(adapter);
		// Only a reload shows this dialog; pages loaded by scrolling run without one.
		pDialog = EventHandler.showProgress(this, getString(R.string.loading), true, true);
		getOrderList();
	}

	private void getOrderList() {
		String uid = getUser_2().getuId();
		// Without a user id no request is made; a toast appears and the login screen opens
		// instead.
		if (uid != null && !uid.equals("")) {
		    String url = Consts.USER_ACCOUNT_LIST;  
		    try {
		        url = url.replace(":user_id", uid);
		    } catch (Exception e) {
		    	LogUtil.logError(e);
		    }
		    RequestParams params = new RequestParams();
		    params.addQueryStringParameter("domain", "www.example");
		    params.addQueryStringParameter("category", category);
		    params.addQueryStringParameter("end_time", String.valueOf(end_time));
		    params.addQueryStringParameter("start_time", String.valueOf(start_time));
		    params.addQueryStringParameter("page_size", String.valueOf(Consts.DEFAULT_SIZE));
		    // One-based start record: with a page size of 10 and currentPage 2, the request asks
		    // from record 21.
		    params.addQueryStringParameter("page_start", String.valueOf(currentPage * Consts.DEFAULT_SIZE + 1));
		    params.addQueryStringParameter("status", status);
		    params.addQueryStringParameter("timestamp", String.valueOf(System.currentTimeMillis()));
		    LogUtil.system(TAG, url + "?domain=" + "www.example" + "&category=" + category + "&end_time=" + end_time
		    		+ "&start_time=" + start_time + "&page_size=" + Consts.DEFAULT_SIZE 
		    		+ "&page_start=" + String.valueOf(currentPage * Consts.DEFAULT_SIZE + 1)
		    		+ "&status=" + status);
		    final JSONArray reqArray = array;
		    HttpUtils http = new HttpUtils();
		    http.configTimeout(Consts.TIME_OUT);
		    http.send(HttpRequest.HttpMethod.GET, url, params,
		    		new RequestCallBack<String>() {

		    			@Override
		    			public void onSuccess(ResponseInfo<String> responseInfo) {
		    				// Drops a reply for a list that initData has since replaced, so it
		    				// cannot append rows from an old range or close the new dialog.
		    				if (reqArray != array) {
		    					return;
		    				}
		    				closeDialog();
		    				LogUtil.system(TAG, responseInfo.result);
		    				try {
		    					JSONObject obj = new JSONObject(responseInfo.result);
		    					if (obj.getString("code").equals("200")) {
		    						JSONObject attributes = obj.getJSONObject("attributes");
		    						// Income and expense totals from attributes overwrite these
		    						// labels on every page.
		    						tv_income.setText("收入:" + attributes.getString("income")  + getString(R.string.yuan));
		    						tv_expend.setText("支出:" + attributes.getString("expend")  + getString(R.string.yuan));
		    						JSONObject pagination = obj.getJSONObject("pagination");
		    						// A total of 0 shows the empty-state layout and hides the
		    						// list; currentPage does not advance.
		    						if (pagination.getInt("totalCount") == 0) {
		    							view_line.setVisibility(View.GONE);
		    							null_layout.setVisibility(View.VISIBLE);
		    							lv_list.setVisibility(View.GONE);
		    						} else {
			    						view_line.setVisibility(View.VISIBLE);
			    						null_layout.setVisibility(View.GONE);
			    						lv_list.setVisibility(View.VISIBLE);
			    						JSONArray data = new JSONArray(obj
					    						.getString("data"));
			    						currentPage ++;
			    						setData(data);
			    						// Removes the footer when the last page has arrived or
			    						// there is only one page, which stops the scroll callback
			    						// from requesting more.
			    						if (pagination.getInt("pageNumber") == pagination
												.getInt("maxPageNumber")
												|| pagination
														.getInt("maxPageNumber") == 1) {
											lv_list.removeBottomView();
			    						}
		    						}
		    					} else {
		    						EventHandler.toNext(FundsListActivity.this, obj, 0);
		    					}
		    				} catch (JSONException e) {
		    					// Unlike the detail screen, a JSON error here keeps the screen
		    					// open after the toast.
		    					EventHandler.showToast(FundsListActivity.this, getString(R.string.server_error));
		    					LogUtil.logError(e);
		    				}
		    			}

		    			@Override
		    			public void onFailure(HttpException e, String msg) {
		    				closeDialog();
		    				EventHandler.showToast(FundsListActivity.this, getString(R.string.net_error));
		    				LogUtil.logError(e);
		    			}
		    		});
		} else {
			EventHandler.showToast(this, getString(R.string.to_login));
			mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
		}
	}

	private void closeDialog() {
	    if (pDialog != null) {
			pDialog.dismiss();	//关闭对话框
			pDialog = null;
		}
	}
	
	/**
	 * Appends each element of a page to array, skipping any element that fails to read, then
	 * notifies the adapter once; a null or empty page changes nothing.
	 */
	private void setData(JSONArray obj) {
		if (null == obj) {
			return;
		}
		try {
			int length = obj.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					try {
						array.put(obj.get(i));
					} catch (JSONException e) {
						LogUtil.logError(e);
					}
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		
	}

	@OnClick(R.id.ll_screen)
	private void ll_screen(View v) {
		// Setting the flag before changeState highlights the arrow while the popup is open.
		click_state = true;
		changeState();
		popupWindow.showAsDropDown(ll_screen);
	}
	
	/**
	 * 修改箭头状态
	 */
	private void changeState() {
		if (click_state) {
			tv_screen.setTextColor(0xFFFF9800);
			tv_jiantou.setBackgroundResource(R.drawable.search_choose);
		} else {
			tv_screen.setTextColor(0xFF9A9A9A);
			tv_jiantou.setBackgroundResource(R.drawable.icon_xialajiantou);
		}
	}
	
	/**
	 * 分类筛选框
	 */
	private void initPopupWindow() {
		// Every option resets the arrow, sets the label, dismisses the popup, and passes its
		// category code to checkCategory. Tapping the popup's background only dismisses it.
		View view_dialog = this.getLayoutInflater().inflate(
				R.layout.dialog_funds_screen, null);

		TextView tv_all = (TextView) view_dialog.findViewById(R.id.tv_all);
		tv_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_state = false;
				changeState();
				tv_screen.setText(getString(R.string.all));
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				checkCategory("");
				
			}
		});

		TextView tv_charge = (TextView) view_dialog
				.findViewById(R.id.tv_charge);
		tv_charge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_state = false;
				changeState();
				tv_screen.setText(getString(R.string.charge));
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				checkCategory("RECHARGE");
			}
		});
		

		TextView tv_withdraw = (TextView) view_dialog
				.findViewById(R.id.tv_withdraw);
		tv_withdraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_state = false;
				changeState();
				tv_screen.setText(getString(R.string.withdraw_deposit));
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				checkCategory("WITHDRAW_CASH");
			}
		});

		TextView tv_pay = (TextView) view_dialog.findViewById(R.id.tv_pay);
		tv_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_state = false;
				changeState();
				tv_screen.setText(getString(R.string.pay));
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				checkCategory("PAYMENT");
				
			}
		});
		
		TextView tv_refund = (TextView)view_dialog.findViewById(R.id.tv_refund);
		tv_refund.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_state = false;
				changeState();
				tv_screen.setText(getString(R.string.refund));
				if (popupWindow != null) {
					popupWindow.dismiss();
				}
				checkCategory("REFUND");
			}
		});

		view_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				click_state = false;
				changeState();
				if (popupWindow != null) {
					popupWindow.dismiss();
				}

			}
		});

		// Full-screen and focusable, so touches and the back key go to the popup while it shows.
		popupWindow = new PopupWindow(view_dialog, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(
				R.color.ban_touming));
		// Resets the arrow however the popup closes.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				click_state = false;
				changeState();
			}
		});
	}
	
	/**
	 * Reloads only when the category actually changes, so picking the current one again sends no
	 * request. The reload keeps the current date range and starts again from page 0.
	 */
	private void checkCategory(String cur_category) {
		if (!category.equals(cur_category)) {
			category = cur_category;
			change_category = true;
			initData();
		}
	}

	@OnClick(R.id.ll_forward)
	public void ll_forward(View v) {
		// No lower bound applies, so the range can keep stepping back.
		count--;
		initData();
	}

	@OnClick(R.id.ll_next)
	public void ll_next(View v) {
		// An offset of 0 is the newest range, so stepping forward stops there with a toast.
		if (count == 0) {
			EventHandler.showToast(this, "已经到最后一个月啦");
		} else {
			count++;
			initData();
		}
	}

	@OnClick(R.id.ll_back)
	public void backClick(View v) {
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from any activity started from here closes this screen too.
		if (resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key finishes the screen, the same as the header back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			back();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	private void back() {
		finish();
	}
}
