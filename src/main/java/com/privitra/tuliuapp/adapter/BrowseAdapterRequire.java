/*
 * ArrayAdapter over a list of BrowseRequire. Each row shows the item's title, address, area,
 * price, years, land type and flow type. A date header appears only on the first item of each run
 * of equal s_time values. That header flag is computed in getView by comparing an item with its
 * predecessor, and it is stored on the bean through setFirst. The same List passed to the
 * superclass is kept as beans and read directly by getCount and getItem.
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
import com.privitra.tuliuapp.model.BrowseRequire;
import com.privitra.tuliuapp.util.StringUtils;

import java.util.List;

public class BrowseAdapterRequire extends ArrayAdapter<BrowseRequire> {
    private LayoutInflater inflater;
    private List<BrowseRequire> beans;
    private int resourceId;
    private Context context;

    public BrowseAdapterRequire(Context context, int textViewResourceId,List<BrowseRequire> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.resourceId = textViewResourceId;
        this.inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.beans = objects;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public BrowseRequire getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView==null){
            // resourceId is the layout id passed to the constructor as textViewResourceId, and it
            // is inflated as the whole row.
            convertView=inflater.inflate(resourceId, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrowseRequire bean = beans.get(position);

        // The header depends only on the previous item, so the list must be ordered by s_time. For
        // example, times "A", "A", "B", "A" show headers on rows 0, 2 and 3.
        if(position<=0)
            bean.setFirst(true);
        else{
            BrowseRequire pre = beans.get(position-1);
            if(pre.getS_time().equals(bean.getS_time()))
                bean.setFirst(false);
            else
                bean.setFirst(true);
        }


        holder.tv_time.setText(bean.getS_time());
        if(bean.isFirst()==true)
            holder.ll_time.setVisibility(View.VISIBLE);
        else
            holder.ll_time.setVisibility(View.GONE);

        holder.tv_item_land_title.setText(bean.getTitle());//标题
        holder.tv_item_land_address.setText(bean.getS_address());//地址
        holder.tv_item_land_area.setText(bean.getS_new_mj());//面积


        //价格
        String price = bean.getS_price();
        // A price equal to the negotiable string is shown as plain text. Any other value is passed
        // through StringUtils.setTextSizeSpan before display.
        if(price.equals(context.getString(R.string.negotiable))){
            holder.tv_item_land_price.setText(price);
        }else{
            holder.tv_item_land_price.setText(StringUtils.setTextSizeSpan(context, price));
        }

        //年限
        holder.tv_item_flow_year.setText(bean.getS_user_life());
        //类型
        holder.tv_item_land_type.setText(bean.getLt_name());
        //流转类型
        holder.tv_item_flow_type.setText(bean.getRt_name());
        return convertView;
    }

    //缓存列表项中的控件
    private static class ViewHolder{
        final TextView tv_item_land_title;
        final TextView tv_item_land_type;
        final TextView tv_item_flow_type;
        final TextView tv_item_land_price;
        final TextView tv_item_flow_year;
        final TextView tv_item_land_area;
        final TextView tv_item_land_address;
        final TextView tv_time;
        final LinearLayout ll_time;
        /**
         * Looks up every child view once per inflated row, so recycled rows skip findViewById.
         */
        ViewHolder(View view){
            tv_item_land_title = (TextView) view.findViewById(R.id.tv_item_land_title);
            tv_item_land_type = (TextView) view.findViewById(R.id.tv_item_land_type);
            tv_item_flow_type = (TextView) view.findViewById(R.id.tv_item_flow_type);
            tv_item_land_price = (TextView) view.findViewById(R.id.tv_item_land_price);
            tv_item_flow_year = (TextView) view.findViewById(R.id.tv_item_flow_year);
            tv_item_land_area = (TextView) view.findViewById(R.id.tv_item_land_area);
            tv_item_land_address = (TextView) view.findViewById(R.id.tv_item_land_address);

            tv_time = (TextView) view.findViewById(R.id.tv_time);
            ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
        }
    }

}
