/*
 * Shows category names in a list and marks one selected row with a light gray background; the
 * other rows get an orange list selector. The selected index starts at 0 and is replaced through
 * setbiaoshi. from, given at construction, decides once for each inflated row whether its image is
 * made visible.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store32269.R;

import java.util.ArrayList;

public class TypeAdapter extends BaseAdapter {
    private LayoutInflater mInflater = null;
    private ArrayList<LinkedHashTreeMap<String, Object>> list;
    private int selectedPosition;
    /**
     * 0 makes each row's image visible when the row is inflated; other values leave the layout's
     * default visibility.
     */
    private int from;

    public static class ViewHolder {
        public TextView type_name;
        public RelativeLayout layout;
        public ImageView imageView;
    }

    public TypeAdapter(ArrayList<LinkedHashTreeMap<String, Object>> list, int num) {
        this.list = list;
        // Inflates through Database.currentActivity, which must be set when the adapter is
        // created.
        mInflater = (LayoutInflater) Database.currentActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.from = num;
    }

    @Override
    public int getCount() {
        if (list != null) {
            return list.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.type_list_item, null);
            holder.type_name = (TextView) convertView.findViewById(com.mx.store59108.R.id.type_name);
            holder.layout = (RelativeLayout) convertView.findViewById(R.string.from_ten_yuan);
            holder.imageView = (ImageView) convertView.findViewById(R.string.successful_click_install);
            switch (from) {
                case 0:
                    holder.imageView.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The background is set on every bind, so a recycled row loses any earlier highlight.
        if (selectedPosition == position) {
            holder.layout.setBackgroundColor(Database.currentActivity.getResources().getColor(R.color.light_gray2));
        } else {
            holder.layout.setBackgroundResource(R.drawable.my_list_selector_orange);
        }
        Log.i("adapter", position + "");
        // Each map must hold a name; a missing one makes toString throw NullPointerException.
        holder.type_name.setText(TextViewUtil.StringFilter(list.get(position).get("name").toString()));
        return convertView;
    }

    /**
     * Stores the index to highlight. Rows already on screen change only when getView runs for them
     * again.
     */
    public void setbiaoshi(int pos) {
        selectedPosition = pos;
    }

}
