/*
 * Shows the user's land evaluations, one row per EvaluationBean: location, type name, creation
 * time, area with a mu suffix, and term with a year suffix. Each row also shows the assessed value
 * and its change as a percentage and an amount. colorflag picks the sign and colour of the change:
 * "1" adds "+" and the increase colour, "2" adds "-" and the decrease colour, and any other value
 * shows no sign with the default colour.
 */
package com.privitra.tuliuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privitra.tuliuapp.R;
import com.privitra.tuliuapp.model.EvaluationBean;

import java.util.List;

public class MyEvaluationAdapter extends ArrayAdapter<EvaluationBean> {
	private LayoutInflater inflater;
	/**
	 * The list passed to the constructor, kept by reference; getCount and getItem read it
	 * directly.
	 */
	private List<EvaluationBean> beans;
	private int resourceId;
	private Context context;

	public MyEvaluationAdapter(Context context, int textViewResourceId,
			List<EvaluationBean> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		resourceId = textViewResourceId;
		inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		beans = objects;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public EvaluationBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflated from the layout id given to the constructor, which must contain every id
			// ViewHolder looks up.
			convertView = inflater.inflate(resourceId, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EvaluationBean item = beans.get(position);
		
		holder.location.setText(item.getLocation());
		holder.l_type.setText(item.getL_TypeName());
		holder.create_time.setText(item.getCreate_time());
		holder.s_mj.setText(item.getS_mj()+"亩");
		holder.field_droit.setText(item.getField_droit()+"年");
		
		// Joining with "" makes the argument a String, so the text overload of setText is used.
		holder.assval.setText(item.getAssval()+"");
		// colorflag must be non-null because equals is called on it. For example, a percentage of
		// 2.5 with flag "1" shows "+2.5%", and with flag "2" it shows "-2.5%".
		if(item.getColorflag().equals("1")){
			//评估增加
			holder.colorflag.setText("+"+item.getAssval_per()+"%");
			// Every branch sets both the text and the colour of both views, because a recycled row
			// would otherwise keep the previous row's colour.
			holder.colorflag.setTextColor(context.getResources().getColor(R.color.evaluation_increase));
			holder.assval_today.setTextColor(context.getResources().getColor(R.color.evaluation_increase));
			holder.assval_today.setText("+"+item.getAssval_price());
		}else if(item.getColorflag().equals("2")){
			//评估减少
			holder.colorflag.setText("-"+item.getAssval_per()+"%");
			holder.colorflag.setTextColor(context.getResources().getColor(R.color.evaluation_decrease));
			holder.assval_today.setTextColor(context.getResources().getColor(R.color.evaluation_decrease));
			holder.assval_today.setText("-"+item.getAssval_price());
		}else{
			//评估不变
			holder.colorflag.setText(item.getAssval_per()+"%");
			holder.colorflag.setTextColor(context.getResources().getColor(R.color.evaluation_default));
			holder.assval_today.setTextColor(context.getResources().getColor(R.color.evaluation_default));
			// Joining with "" keeps the value as text, the same as in the other two branches.
			holder.assval_today.setText(item.getAssval_price()+"");
		}

		return convertView;
	}
	
	/**
	 * Holds the row's views so a recycled row is rebound without looking them up again.
	 */
	public static class ViewHolder {
		public TextView location;
		public TextView create_time;
		public TextView l_type;
		public TextView s_mj;
		public TextView field_droit;
		
		public TextView assval;
		public TextView assval_unit;
		public TextView colorflag;
		public TextView assval_today;
		public TextView assval_today_unit;

		ViewHolder(View view) {
			location = (TextView) view.findViewById(R.id.location);
			create_time = (TextView) view.findViewById(R.id.create_time);
			l_type = (TextView) view.findViewById(R.id.l_type);
			s_mj = (TextView) view.findViewById(R.id.s_mj);
			field_droit = (TextView) view.findViewById(R.id.field_droit);

			assval = (TextView) view.findViewById(R.id.assval);
			assval_unit = (TextView) view.findViewById(R.id.assval_unit);
			colorflag = (TextView) view.findViewById(R.id.colorflag);
			assval_today = (TextView) view.findViewById(R.id.assval_today);
			assval_today_unit = (TextView) view.findViewById(R.id.assval_today_unit);
		}
	}
}
