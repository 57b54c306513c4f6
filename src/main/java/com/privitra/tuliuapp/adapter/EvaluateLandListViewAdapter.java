/*
 * Binds each EvaluationBean to a row showing its region, land type, creation time, number and
 * current valuation. Each call inflates a new copy of the item layout into a fresh LinearLayout
 * and ignores convertView. CommonUtil turns the region and type codes into text, and the region
 * lookup uses the stored context.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.EvaluationBean;
import com.privitra.tuliuapp.util.CommonUtil;

import java.util.List;

public class EvaluateLandListViewAdapter extends ArrayAdapter<EvaluationBean> {

	private int itemId;

	private Context context;

	public EvaluateLandListViewAdapter(Context context, int resource,
			List<EvaluationBean> objects) {

		super(context, resource, objects);
		this.context = context;
		itemId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		EvaluationBean evaluationBean = getItem(position);

		LinearLayout listItemLayout = new LinearLayout(getContext());
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into the wrapper with attachToRoot true makes the wrapper the row that is
		// returned.
		vi.inflate(itemId, listItemLayout, true);

		TextView region = (TextView) listItemLayout
				.findViewById(R.id.view_evaluate_land_list_item_property_tv_title_region);
		TextView type = (TextView) listItemLayout
				.findViewById(R.id.view_evaluate_land_list_item_property_tv_title_type);
		TextView date = (TextView) listItemLayout
				.findViewById(R.id.view_evaluate_land_list_item_property_tv_date);
		TextView order = (TextView) listItemLayout
				.findViewById(R.id.view_evaluate_land_list_item_property_tv_order);
		TextView currentEvaluation = (TextView) listItemLayout
				.findViewById(R.id.view_evaluate_land_list_item_property_tv_current_evaluation);

		region.setText(CommonUtil.locIDToString(context,
				evaluationBean.getLocation()));
		type.setText(CommonUtil.typeToString(evaluationBean.getL_type()));
		date.setText(evaluationBean.getCreate_time());
		// The asid is shown unchanged after the "编号：" label.
		order.setText("编号：" + evaluationBean.getAsid());
		// assval is parsed as a double and cast, which truncates toward zero, so "1234.9" shows
		// 1234. A null or non-numeric value shows no amount.
		String shownValue = "";
		try {
			shownValue = String.valueOf((int) Double.parseDouble(evaluationBean.getAssval()));
		} catch (NumberFormatException e) {
			// non-numeric or empty value: leave the amount blank
		} catch (NullPointerException e) {
			// missing value: leave the amount blank
		}
		// The amount is always followed by the per-mu-per-year unit, even when it is blank.
		currentEvaluation.setText("当前估价："
				+ shownValue
				+ " 元/亩/年");

		return listItemLayout;
	}
}
