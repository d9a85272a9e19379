/*
 * Shows a list of goods maps two to a row: getCount halves the item count, rounding up, and
 * getView fills the left slot of row n with item 2n and the right slot with item 2n+1. addGoods
 * binds one item into one slot's views, reading the keys status, name, price, issue, paytotal,
 * picture, bid and shareurl. It sets the labels, progress bar and image, and attaches click
 * listeners for ordering and sharing. The ordering button opens the order screen when
 * Database.USER_MAP holds a non-empty token and the login screen otherwise. When a row view is
 * first inflated, a one-shot pre-draw listener sets both slots' heights from the first slot's
 * measured width and records that width in the width and sum_width fields.
 */
package com.mx.talbetia.lord.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.activity.LoginActivity;
import com.mx.talbetia.lord.ui.activity.MyPBCheckOrderActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.talbetia.sdk.share.ShareUtil;
import com.mx.store32269.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

public class PanicBuyingAdapter extends BaseAdapter
{
  private Context context;

  /**
   * Each element is one goods item keyed by field name; values are read with toString(), so they
   * may be strings or numbers.
   */
  private ArrayList<LinkedHashTreeMap<String, Object>> list;

  private LayoutInflater mInflater = null;

  /**
   * Set in the pre-draw listener in getView to the first slot's measured width in pixels; it is
   * overwritten each time a new row view is drawn for the first time.
   */
  private int width;

  private int sum_width;

  public PanicBuyingAdapter(Context context, ArrayList<LinkedHashTreeMap<String, Object>> list)
  {
    this.context = context;
    this.list = list;
    this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * Loads the URL into the view through the application's shared imageLoader and display options.
   * Every callback re-applies the given scale type. Adjust-view-bounds is turned on only on
   * successful load and off on cancel; on start and failure it is left as it was.
   */
  private void setPicture(String pictureuri, ImageView mimageview, ImageView.ScaleType st)
  {
    MyApplication.getInstance().imageLoader.displayImage(pictureuri, mimageview, MyApplication.getInstance().options, new ImageLoadingListener()
    {

      @Override
      public void onLoadingStarted(String arg0, View arg1)
      {
        ImageView img = (ImageView)arg1;
        if (img != null)
        {
          img.setScaleType(st);
        }
      }

      @Override
      public void onLoadingFailed(String arg0, View arg1, FailReason arg2)
      {
        ImageView img = (ImageView)arg1;
        if (img != null)
        {
          img.setScaleType(st);
        }

      }

      @Override
      public void onLoadingComplete(String arg0, View arg1, Bitmap arg2)
      {
        ImageView img = (ImageView)arg1;
        if (img != null)
        {
          img.setAdjustViewBounds(true);
          img.setScaleType(st);
        }
      }

      @Override
      public void onLoadingCancelled(String arg0, View arg1)
      {
        ImageView img = (ImageView)arg1;
        if (img != null)
        {
          img.setAdjustViewBounds(false);
          img.setScaleType(st);
        }
      }
    }

    );
  }

  /**
   * position is an index into list, not a row index; getView passes position*2 or position*2+1.
   * The views belong to a single slot of a recycled row, so every field is written on each call,
   * and text is cleared first where data may be missing, so an earlier item's values do not show
   * through.
   */
  public void addGoods(final int position, TextView goods_state, TextView goods_content, TextView total_required, TextView each_number,

  ImageView goods_image, ProgressBar progress_bar, TextView has_involvedin, TextView the_surplus, TextView rightoff_involved_in, final TextView share_btn)
  {
    // This is the goal count and the progress bar maximum. It stays 0 when price is missing, empty
    // or not positive.
    int progress_int = 0;
    // equals is called on the stored Object, so only a String "2" matches; a numeric 2 takes the
    // else branch.
    if (this.list != null && this.list.get(position).get("status") != null && this.list.get(position).get("status").equals("2"))
    {
      goods_state.setText(context.getResources().getString(R.id.choose_back));
      goods_state.setBackgroundResource(R.drawable.ellipse_green_background_bg);
      goods_state.setTextColor(Color.WHITE);
    }
    else
    {
      goods_state.setText(context.getResources().getString(R.id.filenum));
      goods_state.setBackgroundResource(R.drawable.shape_corner_red2);
      goods_state.setTextColor(0xfff82552);
    }
    String goods_name = "";
    goods_content.setText("");
    if (this.list != null && this.list.get(position).get("name") != null && !this.list.get(position).get("name").equals(""))
    {
      goods_name = this.list.get(position).get("name").toString();
      goods_content.setText(TextViewUtil.StringFilter(this.list.get(position).get("name").toString()));
    }
    if (this.list != null && this.list.get(position).get("price") != null && !this.list.get(position).get("price").equals(""))
    {
      if (this.list.get(position).get("price").toString().length() != 0)
      {
        // A non-numeric price makes parseFloat throw NumberFormatException out of getView. The
        // cast truncates, so "99.9" gives 99.
        float num = Float.parseFloat(this.list.get(position).get("price").toString());
        if (num > 0)
        {
          progress_int = (int)num;
        }
      }
    }
    total_required.setText(String.format(context.getResources().getString(R.id.gotomap), progress_int));
    // The bar maximum equals the price, and paytotal below becomes its progress, so the bar shows
    // how much of the price has been paid.
    progress_bar.setMax(progress_int);
    each_number.setText("");
    if (this.list != null && this.list.get(position).get("issue") != null && !this.list.get(position).get("issue").equals(""))
    {
      each_number.setText(context.getResources().getString(R.id.kefu_map) + this.list.get(position).get("issue").toString());
    }
    int othersprogrss = 0;
    if (this.list != null && this.list.get(position).get("paytotal") != null && !this.list.get(position).get("paytotal").equals(""))
    {
      if (this.list.get(position).get("paytotal").toString().length() != 0)
      {
        float num = Float.parseFloat(this.list.get(position).get("paytotal").toString());
        if (num > 0)
        {
          othersprogrss = (int)num;
        }
      }
    }
    has_involvedin.setText(othersprogrss + context.getResources().getString(R.id.id_list_dir));
    progress_bar.setProgress(othersprogrss);
    // The remainder is clamped at zero for display: price 100 and paytotal 30 show 70, while
    // paytotal 120 gives -20 and shows "0".
    int remain = progress_int - othersprogrss;
    if (remain >= 0)
    {
      the_surplus.setText(remain + "");
    }
    else
    {
      the_surplus.setText("0");
    }

    // A new listener replaces the old one on every bind, so a recycled view always acts on the
    // item it currently shows. It reads list at click time using the captured position.
    rightoff_involved_in.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        if (list != null && !list.equals("") && list.get(position) != null && list.get(position).get("bid") != null && !list.get(position).get("bid").equals(""))
        {
          ServiceDialog.ButtonClickZoomInAnimation(rightoff_involved_in, 0.85f);
          // A logged-in user is recognized only by a non-empty "token" entry in the global user
          // map; otherwise the click goes to LoginActivity without passing bid.
          if (Database.USER_MAP != null && Database.USER_MAP.get("token") != null && !Database.USER_MAP.get("token").equals(""))
          {
            Intent mIntent = new Intent();
            mIntent.setClass(context, MyPBCheckOrderActivity.class);
            mIntent.putExtra("bid", list.get(position).get("bid").toString());
            mIntent.putExtra("from", "PBCOrder");
            context.startActivity(mIntent);
          }
          else
          {

            Intent mIntent = new Intent();
            mIntent.setClass(context, LoginActivity.class);
            context.startActivity(mIntent);
          }
        }

      }
    }

    );

    String picture_url = "";
    if (this.list != null && this.list.get(position).get("picture") != null && !this.list.get(position).get("picture").equals(""))
    {
      picture_url = this.list.get(position).get("picture").toString();
    }
    // Called even when picture is missing, with an empty URL, so the image loader still receives a
    // request for this view.
    setPicture(picture_url, goods_image, ImageView.ScaleType.FIT_CENTER);
    // Name and picture URL are frozen at bind time for the share listener, but shareurl is read
    // from list when the click happens.
    final String mShareContent = goods_name;
    final String pictureurl = picture_url;
    share_btn.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View arg0)
      {
        // Sharing is skipped entirely, without the press animation, when the item has no non-empty
        // shareurl.
        if (list != null && !list.equals("") && list.get(position) != null && list.get(position).get("shareurl") != null && !list.get(position).get("shareurl").equals(""))
        {
          ServiceDialog.ButtonClickZoomInAnimation(arg0, 0.75f);
          ShareUtil.initOnekeyShare(context, mShareContent, pictureurl, list.get(position).get("shareurl").toString());
        }

      }
    }

    );
  }

  /**
   * 将列表总数除以2来显示 如果最后只有一个就直接显示
   */
  @Override
  public int getCount()
  {
    // For example, 5 items give 5/2+1 = 3 rows and 4 items give 2 rows; a null list gives 0.
    if (this.list != null)
    {
      int count = 0;
      if (list.size() % 2 == 0)
      {
        count = list.size() / 2;
      }
      else
      {
        count = list.size() / 2 + 1;
      }
      return count;
    }
    return 0;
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
  public View getView(final int position, View convertView, ViewGroup parent)
  {
    ViewHolder ho = null;
    // Only a newly inflated row finds its views and installs the height listener; a recycled row
    // reuses the ViewHolder stored in its tag.
    if (convertView == null)
    {
      ho = new ViewHolder();
      convertView = mInflater.inflate(R.layout.home_panicbuying_item, null);
      ho.layout = (RelativeLayout)convertView.findViewById(R.string.online_payment2);
      ho.single_lay = (RelativeLayout)convertView.findViewById(R.string.re_acquisition3);
      ho.goods_image = (ImageView)convertView.findViewById(R.string.the_order_details);
      ho.goods_state = (TextView)convertView.findViewById(R.string.in_the_login);
      ho.goods_content = (TextView)convertView.findViewById(R.string.method_of_payment);
      ho.total_required = (TextView)convertView.findViewById(R.string.please_sure_password);
      ho.each_number = (TextView)convertView.findViewById(R.string.register_now);
      ho.progress_bar = (ProgressBar)convertView.findViewById(R.string.toast_reminder_colourful17);
      ho.has_involvedin = (TextView)convertView.findViewById(R.string.password_isnot_consistent);
      ho.the_surplus = (TextView)convertView.findViewById(R.string.in_registered);
      ho.rightoff_involved_in = (TextView)convertView.findViewById(R.string.future_generations);
      ho.share_btn = (TextView)convertView.findViewById(R.string.login_failed);

      ho.layout_2 = (RelativeLayout)convertView.findViewById(R.string.cash_on_delivery);
      ho.single_lay_2 = (RelativeLayout)convertView.findViewById(R.string.login_failed2);
      ho.goods_image_2 = (ImageView)convertView.findViewById(R.string.express_mail_free);
      ho.goods_state_2 = (TextView)convertView.findViewById(R.string.user_already_exists);
      ho.goods_content_2 = (TextView)convertView.findViewById(R.string.the_carrier);
      ho.total_required_2 = (TextView)convertView.findViewById(R.string.set_password);
      ho.each_number_2 = (TextView)convertView.findViewById(R.string.password_request);
      ho.progress_bar_2 = (ProgressBar)convertView.findViewById(R.string.fill_old_password);
      ho.has_involvedin_2 = (TextView)convertView.findViewById(R.string.fill_new_password);
      ho.the_surplus_2 = (TextView)convertView.findViewById(R.string.old_password_empty);
      ho.rightoff_involved_in_2 = (TextView)convertView.findViewById(R.string.modify_success);
      ho.share_btn_2 = (TextView)convertView.findViewById(R.string.registration_failed);


      // Final copies let the anonymous listener reach both slot layouts of this row.
      final RelativeLayout lay_one = ho.single_lay;
      final RelativeLayout lay_two = ho.single_lay_2;
      lay_one.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
      {
        @Override
        public boolean onPreDraw()
        {
          // The listener removes itself at once, so the heights are set only on this row's first
          // draw.
          lay_one.getViewTreeObserver().removeOnPreDrawListener(this);
          width = lay_one.getMeasuredWidth();
          // width is already an int, so adding 0.5 and truncating gives the same value.
          sum_width = (int)(width + 0.5f);
          // Converts 145dp to pixels; each slot's height becomes the larger of that and the
          // measured width. For example, at density 2, 145dp is 290px, so a width of 400 gives
          // height 400 and a width of 250 gives height 290.
          int default_width_size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 145, context.getResources().getDisplayMetrics()));
          RelativeLayout.LayoutParams layoutparams = (android.widget.RelativeLayout.LayoutParams)(lay_one.getLayoutParams());
          if (sum_width < default_width_size)
          {
            layoutparams.height = default_width_size;
          }
          else
          {
            layoutparams.height = sum_width;
          }
          lay_one.setLayoutParams(layoutparams);

          RelativeLayout.LayoutParams layoutparams_two = (android.widget.RelativeLayout.LayoutParams)(lay_two.getLayoutParams());
          if (sum_width < default_width_size)
          {
            layoutparams_two.height = default_width_size;
          }
          else
          {
            layoutparams_two.height = sum_width;
          }
          lay_two.setLayoutParams(layoutparams_two);
          // Returning true lets the current draw continue with the new layout params.
          return true;
        }
      }

      );

      convertView.setTag(ho);
    }
    else
    {
      ho = (ViewHolder)convertView.getTag();
    }
    // Each pass first hides its slot and shows it again only if its item index exists, so a
    // recycled row never keeps a stale second item.
    for (int i = 0; i < 2; i++)
    {
      int index_temp = 0;
      if (i == 0)
      {
        index_temp = position * 2;
        ho.layout.setVisibility(View.INVISIBLE);
      }
      else
      {
        index_temp = position * 2 + 1;
        ho.layout_2.setVisibility(View.INVISIBLE);
      }

      // Past the end of the list, the second slot is hidden and the loop stops. For example, with
      // 5 items, row 2 shows item 4 on the left, and index 5 hides the right slot.
      if (index_temp > list.size() - 1)
      {
        ho.layout_2.setVisibility(View.INVISIBLE);
        break;
      }
      else
      {
        if (i == 0)
        {
          ho.layout.setVisibility(View.VISIBLE);
          addGoods(index_temp, ho.goods_state, ho.goods_content, ho.total_required, ho.each_number, ho.goods_image, ho.progress_bar, ho.has_involvedin, ho.the_surplus, ho.rightoff_involved_in, ho.share_btn);
        }
        else
        {
          ho.layout_2.setVisibility(View.VISIBLE);
          addGoods(index_temp, ho.goods_state_2, ho.goods_content_2, ho.total_required_2, ho.each_number_2, ho.goods_image_2, ho.progress_bar_2, ho.has_involvedin_2, ho.the_surplus_2, ho.rightoff_involved_in_2, ho.share_btn_2);
        }
      }
    }
    return convertView;
  }

  /**
   * Holds the views of both slots; the fields ending in _2 belong to the right-hand item, and
   * layout and layout_2 are the slot containers whose visibility getView toggles.
   */
  public class ViewHolder
  {
    public RelativeLayout layout;
    public RelativeLayout single_lay;
    public ImageView goods_image;
    public TextView goods_state;
    public TextView goods_content;
    public TextView total_required;
    public TextView each_number;
    public ProgressBar progress_bar;
    public TextView has_involvedin;
    public TextView the_surplus;
    public TextView rightoff_involved_in;
    public TextView share_btn;

    public RelativeLayout layout_2;
    public RelativeLayout single_lay_2;
    public ImageView goods_image_2;
    public TextView goods_state_2;
    public TextView goods_content_2;
    public TextView total_required_2;
    public TextView each_number_2;
    public ProgressBar progress_bar_2;
    public TextView has_involvedin_2;
    public TextView the_surplus_2;
    public TextView rightoff_involved_in_2;
    public TextView share_btn_2;
  }
}
