/*
 * Renders land-supply browse rows, each backed by a JSON "land" object from a BrowseSupply, into a
 * recycled row layout. getView reads the row's fields and compares the day part of its viewTime
 * with the previous item's, and shows the day header only when the day changes. Area and price
 * text are built from numeric unit codes. The first picture is fetched through a Volley
 * ImageLoader created once per adapter. Any exception while binding is logged, and the row is
 * returned as far as it was filled.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;
import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.BrowseSupply;
import com.privitra.tuliuapp.util.BitmapCache;
import com.privitra.tuliuapp.util.LogUtil;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.List;

import org.json.JSONObject;

public class BrowseAdapterSupply extends ArrayAdapter<BrowseSupply> {
	private LayoutInflater inflater;
	private int resourceId; // 获取布局文件id
	/**
	 * The same list handed to the superclass, so getCount and getItem here read the items
	 * ArrayAdapter holds.
	 */
	private List<BrowseSupply> beans; // 适配器数据源
	private Context context;

	private RequestQueue queue;
	private ImageLoader imageLoader;
	private String url;

	public BrowseAdapterSupply(Context context, int textViewResourceId,
			List<BrowseSupply> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		resourceId = textViewResourceId;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		beans = objects;
		// One request queue and image loader per adapter instance, shared by every row it binds.
		queue = Volley.newRequestQueue(context);
		imageLoader = new ImageLoader(queue, new BitmapCache());
	}

	public int getCount() {
		return beans.size();
	}

	public BrowseSupply getItem(int position) {
		return beans.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		try {
			BrowseSupply item = beans.get(position);
			JSONObject land = item.getLand();
			String viewtime = land.getString("viewTime");
			// Keeps only the text before the first space, the day part; a value with no space
			// makes substring throw, which the catch below logs.
			viewtime = viewtime.substring(0, viewtime.indexOf(" "));
			// The first row always shows its header; later rows show it only when their day part
			// differs from the previous row's, so a run of one day shares a single header. The
			// flag is recomputed on each bind, so it follows the current list order.
			if (position <= 0) {
				item.setFirst(true);
			} else {
				BrowseSupply pre = beans.get(position - 1);
				JSONObject pre_land = pre.getLand();
				String pre_viewtime = pre_land.getString("viewTime");
				pre_viewtime = pre_viewtime.substring(0,
						pre_viewtime.indexOf(" "));
				if (viewtime.equals(pre_viewtime)) {
					item.setFirst(false);
				} else {
					item.setFirst(true);
				}
			}
			holder.tv_time.setText(viewtime);
			if (item.isFirst()) {
				holder.ll_time.setVisibility(View.VISIBLE);
			} else {
				holder.ll_time.setVisibility(View.GONE);
			}

			holder.tv_item_land_title.setText(land.optString("title"));
			holder.tv_item_land_address.setText(land.optString("locationName"));
			String mjNum = land.getString("mjNumFormat");
			// A missing mjType reads as 0 and falls to square metres; only 1 means mu.
			int mjType = land.optInt("mjType");
			String mjType_str;
			if (mjType == 1) {
				mjType_str = "亩";
			} else {
				mjType_str = "平方米";
			}
			holder.tv_item_land_area.setText(mjNum + mjType_str);
			String price = land.optString("priceNew");

			// A price of "0", or one already equal to the negotiable text, shows just the
			// negotiable text with no units.
			if (price.equals("0")
					|| price.equals(context.getString(R.string.negotiable))) {
				holder.tv_item_land_price.setText(context
						.getString(R.string.negotiable));
			} else {
				int priUnit = land.optInt("priUnit");
				String priUnit_str;
				if (priUnit == 0) {
					priUnit_str = "元";
				} else if (priUnit == 1) {
					priUnit_str = "万元";
				} else {
					priUnit_str = "亿元";
				}
				// Worked example: priceNew "500", priUnit 0, priTp 1 and mjType 1 give "500元/亩/年";
				// priTp 0 drops "/年", and any other priTp keeps only "500元".
				int priTp = land.optInt("priTp");
				if (priTp == 0) {
					price = price + priUnit_str + "/" + mjType_str;
				} else if (priTp == 1) {
					price = price + priUnit_str + "/" + mjType_str + "/年";
				} else {
					price = price + priUnit_str;
				}
				holder.tv_item_land_price
						.setText(StringUtils.setTextSizeSpan(context, price));
			}
			holder.tv_item_flow_year.setText(land.optString("fieldDroit") + "年");
			holder.tv_item_land_type.setText(land.optString("soilTypeName"));
			holder.tv_item_flow_type.setText(land.optString("rentTypeName"));

			// getString throws for a missing picture key, so the image is then left untouched and
			// the catch logs it.
			String logoUrl = land.getString("firstPic");
			// The default image shows while loading and also when loading fails.
			holder.landIv.setDefaultImageResId(R.drawable.default_img_land);
			holder.landIv.setErrorImageResId(R.drawable.default_img_land);
			holder.landIv.setImageUrl(logoUrl, imageLoader);
		} catch (Exception e) {
			LogUtil.logError(e);
		}
		return convertView;
	}

	/**
	 * Caches the row's views once per inflated layout, so rebinding a recycled row skips the
	 * lookups.
	 */
	private static class ViewHolder {
		NetworkImageView landIv;
		TextView tv_item_land_title;
		TextView tv_item_land_type;
		TextView tv_item_flow_type;
		TextView tv_item_land_price;
		TextView tv_item_flow_year;
		TextView tv_item_land_area;
		TextView tv_item_land_address;
		TextView tv_time;
		LinearLayout ll_time;

		ViewHolder(View view) {
			landIv = (NetworkImageView) view
					.findViewById(R.id.land_item_iv_image);
			tv_item_land_title = (TextView) view
					.findViewById(R.id.tv_item_land_title);
			tv_item_land_type = (TextView) view
					.findViewById(R.id.tv_item_land_type);
			tv_item_flow_type = (TextView) view
					.findViewById(R.id.tv_item_flow_type);
			tv_item_land_price = (TextView) view
					.findViewById(R.id.tv_item_land_price);
			tv_item_flow_year = (TextView) view
					.findViewById(R.id.tv_item_flow_year);
			tv_item_land_area = (TextView) view
					.findViewById(R.id.tv_item_land_area);
			tv_item_land_address = (TextView) view
					.findViewById(R.id.tv_item_land_address);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
		}
	}
}
