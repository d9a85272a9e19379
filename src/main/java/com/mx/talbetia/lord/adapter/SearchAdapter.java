/*
 * Shows a list of strings, one per row, with each label passed through TextViewUtil.StringFilter.
 * The inflater comes from Database.currentActivity, so that activity must be set before
 * construction. The from value picks whether each row's image is shown (0) or removed (1); it is
 * applied only when a row is inflated. Recycled rows keep that choice, since from never changes
 * for an adapter.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Database;
import com.mx.store32269.R;

import java.util.List;

public class SearchAdapter extends BaseAdapter
{
  private int selectedPosition;

  private List<String> list;
  private LayoutInflater mInflater = null;

  /**
   * Only 0 and 1 are handled; any other value leaves the image with the visibility set in the
   * layout.
   */
  private int from;

  public SearchAdapter(List<String> classifylin, int from)
  {
    this.list = classifylin;
    mInflater = (LayoutInflater)Database.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.from = from;
  }

  @Override
  public int getCount()
  {
    if (this.list != null)
    {
      return list.size();
    }
    else
    {
      return 0;
    }
  }

  @Override
  public Object getItem(int position)
  {
    return list.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    return position;
  }

  @SuppressWarnings("deprecation")
  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ViewHolder ho = null;
    if (convertView == null)
    {
      ho = new ViewHolder();
      convertView = mInflater.inflate(R.layout.type_list_item, null);
      ho.type_name = (TextView)convertView.findViewById(com.mx.store59108.R.id.type_name);
      ho.layout = (RelativeLayout)convertView.findViewById(R.string.from_ten_yuan);
      ho.imageView = (ImageView)convertView.findViewById(R.string.successful_click_install);
      switch (from)
      {
        case 0:
          ho.imageView.setVisibility(View.VISIBLE);
          break;
        case 1:
          ho.imageView.setVisibility(View.GONE);
          break;
      }
      convertView.setTag(ho);
    }
    else
    {
      ho = (ViewHolder)convertView.getTag();
    }
    Log.i("adapter", position + "");
    // A fresh params object is built on each bind, with a 10px left margin and wrap-content
    // sizing. Its height is then replaced by 45dp converted to pixels, for example 90px at density
    // 2, and applied again. The label's size therefore does not depend on what a recycled view
    // held before.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    params.setMargins(10, 0, 0, 0);
    ho.type_name.setLayoutParams(params);
    params.height = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, Database.currentActivity.getResources().getDisplayMetrics()));
    ho.type_name.setLayoutParams(params);
    ho.type_name.setText(TextViewUtil.StringFilter(list.get(position)));
    return convertView;
  }

  public void setbiaoshi(int i)
  {
    this.selectedPosition = i;
  }

  public static class ViewHolder
  {
    public TextView type_name;
    public ImageView imageView;
    public RelativeLayout layout;
  }
}
