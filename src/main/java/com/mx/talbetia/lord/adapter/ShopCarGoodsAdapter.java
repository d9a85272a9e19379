/*
 * Binds shopping-cart rows, each a map of string fields, to list item views. From each row the
 * user can delete it, step its count up or down, type a new count in a dialog, tick it for
 * selection, or open its goods detail page. Deletions and count changes are sent as JSON requests
 * through tasks whose callbacks update the row data, refresh the adapter and send empty message 0
 * to the owner's handler. Selection state lives in the static maps Database.isCheckedMap and
 * Database.isCheckedMapID, keyed by row position as a string, which getView reads and the checkbox
 * and delete handlers write. The strings held in but_List switch the rows between a delete mode
 * and a selection mode.
 */
package com.mx.talbetia.lord.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.common.exception.MyApplication;
import com.mx.talbetia.lord.common.util.JsonHelper;
import com.mx.talbetia.lord.common.util.TextViewUtil;
import com.mx.talbetia.lord.constant.Constant;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.interfaces.TaskCallback;
import com.mx.talbetia.lord.network.task.shoppingCarTask.AddOrDecreaseGoodsTask;
import com.mx.talbetia.lord.network.task.shoppingCarTask.DeleteGoodsTask;
import com.mx.talbetia.lord.ui.activity.GoodsDetailActivity;
import com.mx.talbetia.lord.ui.view.ServiceDialog;
import com.mx.store32269.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows are addressed only by position: every listener set up in getView captures the position it
 * was bound with, and notifyDataSetChanged rebinds them after a change.
 */
public class ShopCarGoodsAdapter extends BaseAdapter
{
    /**
     * Used to inflate views, read resource strings, show toasts, build dialogs and start the
     * detail activity.
     */
    private Context context = null;

    private LayoutInflater mInflater = null;
    
    /**
     * Each row map is read through the keys "name", "value", "count", "picture", "jifen",
     * "dprice", "price", "balance", "id", "gid" and "pid". Count changes write the new "count"
     * back into these maps in place.
     */
    private ArrayList<LinkedHashTreeMap<String, String>> list;
    
    /**
     * Replaced by showDialog each time a dialog opens, so TextClickListener and the dialog's
     * positive button both act on the field of the most recently opened dialog.
     */
    private EditText editText;
    
    /**
     * but_List 删除 按钮  不能选择，不能点击
     * no_but_List 不显示删除按钮 可以选择
     * */
    private ArrayList<String> but_List;
    /**
     * 自定义控件集合
     * */
    public static class ViewHolder
    {
        /**
         * Its tag is set to the row position on every bind, and that tag string is the key into
         * Database.isCheckedMap.
         */
        public CheckBox choose;
        public ImageView icon;
        public ImageView delete_btn;
        public TextView name;
        public TextView attribute;
        /**
         * Original price, drawn struck through beside the current price when both "dprice" and
         * "price" are nonzero.
         */
        public TextView price2;
        public TextView price;
        /**
         * Groups integral_unit and integral_price; getView hides it on every bind and shows it
         * only when a balance applies.
         */
        public RelativeLayout integral_price_title;
        public TextView integral_unit;
        public TextView integral_price;
        public TextView decrease;
        public TextView add;
        public TextView numb;
        public RelativeLayout layout;
    }
    
    /**
     * 构造函数
     * @param context
     * @param list
     */
    public ShopCarGoodsAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list)
    {
        this.context = context;
        this.list = list;
        // The inflater is shared by getView for row views and by showDialog for the count editor.
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /**
     * Gets empty message 0 after each successful delete or count change and after each checkbox
     * click; what it does with it is up to the owner.
     */
    private Handler handler;
    
    public ShopCarGoodsAdapter(Context context, ArrayList<LinkedHashTreeMap<String, String>> list, ArrayList<String> but_List, Handler handler)
    {
        this.context = context;
        this.list = list;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Stored as given; getView checks its contents on every bind, so changing them and calling
        // notifyDataSetChanged switches every row's mode.
        this.but_List = but_List;
        this.handler = handler;
    }
    
    @Override
    public int getCount()
    {
        // A null list yields zero rows, so getView is never asked for a position.
        return list != null ? list.size() : 0;
    }
    
    @Override
    public Object getItem(int position)
    {
        // Returns the row map itself, so changes made by the caller show up in the adapter.
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids shift when a row above is deleted.
        return position;
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        // Views are recycled: only a new view is inflated and looked up, and its ViewHolder is
        // stored as the tag so later binds skip findViewById.
        if (convertView == null)
        {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.shopping_car_listview_item, null);
            holder.choose = (CheckBox)convertView.findViewById(com.mx.store59108.R.id.choose);
            holder.delete_btn = (ImageView)convertView.findViewById(com.mx.store59108.R.id.delete_btn);
            holder.layout = (RelativeLayout)convertView.findViewById(com.mx.store59108.R.id.goods_image_lay);
            holder.icon = (ImageView)convertView.findViewById(R.string.the_order_details);

            holder.name = (TextView)convertView.findViewById(cn.sharesdk.R.string.googleplus);
            holder.attribute = (TextView)convertView.findViewById(com.mx.store59108.R.id.attribute);
            holder.price2 = (TextView)convertView.findViewById(com.mx.store59108.R.id.price2);
            holder.price = (TextView)convertView.findViewById(cn.sharesdk.R.string.use_login_button);
            holder.integral_price_title = (RelativeLayout)convertView.findViewById(com.mx.store59108.R.id.integral_price_title);
            holder.integral_unit = (TextView)convertView.findViewById(com.mx.store59108.R.id.integral_unit);
            holder.integral_price = (TextView)convertView.findViewById(R.string.the_collection_btn);

            holder.decrease = (TextView)convertView.findViewById(com.mx.store59108.R.id.decrease);
            holder.add = (TextView)convertView.findViewById(com.mx.store59108.R.id.add);
            holder.numb = (TextView)convertView.findViewById(R.string.pull_to_refresh_release_label);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder)convertView.getTag();
        }

        // Text colors come from the Database theme values and are reapplied on every bind.
        holder.name.setTextColor(Database.colorvalue_font_main);
        holder.attribute.setTextColor(Database.colorvalue_font_main);
        holder.price2.setTextColor(Database.colorvalue_font_main);
        holder.integral_unit.setTextColor(Database.colorvalue_font_main);
        holder.price.setTextColor(Database.colorvalue_default_maintone);
        holder.integral_price.setTextColor(Database.colorvalue_default_maintone);

        // The minus and plus buttons get their images from the named files through
        // ServiceDialog.setSDCardBitmap.
        ServiceDialog.setSDCardBitmap(holder.decrease, "gwc_jssl.png", context);
        ServiceDialog.setSDCardBitmap(holder.add, "gwc_zjsl.png", context);
        
        // A recycled view still shows the previous row's prices and attribute, so they are hidden
        // here and the branches below turn on only what this row needs.
        holder.attribute.setVisibility(View.INVISIBLE);
        holder.price2.setVisibility(View.INVISIBLE);
        holder.price.setVisibility(View.INVISIBLE);
        holder.integral_price_title.setVisibility(View.INVISIBLE);
        
        // The strike-through flag is ORed into the existing paint flags, so setting it again
        // leaves them unchanged.
        holder.price2.getPaint().setFlags(holder.price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //划线
        
        // The tag is the key for the checked state read below, in the checkbox listener and in the
        // delete callback.
        holder.choose.setTag(position);
        holder.name.setText(TextViewUtil.StringFilter(list.get(position).get("name")));
        
        
        //属性
        if (list != null && !list.equals("") && list.size() != 0 && list.get(position) != null)
        {
            if (list.get(position).get("value") != null && list.get(position).get("value").length() != 0 && !list.get(position).get("value").equals(""))
            {
                holder.attribute.setVisibility(View.VISIBLE);
                holder.attribute.setText(list.get(position).get("value"));
            }
            
        }
        // The count is shown exactly as stored; numb's click handler later parses this text as an
        // integer.
        holder.numb.setText(list.get(position).get("count"));
        // The image loads asynchronously, and setPicture applies FIT_CENTER at every loading
        // stage.
        setPicture(list.get(position).get("picture"), holder.icon, ScaleType.FIT_CENTER);
        
        // The checked state comes from the map entry keyed by this position; a row without an
        // entry is shown unchecked, whatever state the recycled view had.
        if (Database.isCheckedMap != null && Database.isCheckedMap.size() != 0 && Database.isCheckedMap.containsKey(String.valueOf(holder.choose.getTag())))
        {
            holder.choose.setChecked(Database.isCheckedMap.get(String.valueOf(holder.choose.getTag())));
        }
        else
        {
            holder.choose.setChecked(false);
        }
        
        // Both checks run in turn, so if both strings are present the selection mode set second
        // wins. If neither is present, the visibilities are left as the recycled view or the
        // layout had them.
        if (but_List.contains("but_List"))
        {
            holder.choose.setVisibility(View.INVISIBLE);
            holder.delete_btn.setVisibility(View.VISIBLE);
        }
        if (but_List.contains("no_but_List"))
        {
            holder.choose.setVisibility(View.VISIBLE);
            holder.delete_btn.setVisibility(View.INVISIBLE);
        }
        
        // "jifen" selects the pricing mode: 0 is a money price, 1 is an integral price. An empty
        // value selects neither.
        if (list.get(position).get("jifen") != null && list.get(position).get("jifen").length() != 0 && Float.parseFloat(list.get(position).get("jifen")) == 0)
        {
            
            holder.price.setVisibility(View.VISIBLE);
                        
            // Money mode with a discount: both values must parse as floats and be nonzero. For
            // example, dprice "80" and price "100" show the prefix plus "80" as the current price
            // and the prefix plus "100" struck through.
            if ((list.get(position).get("dprice") != null && list.get(position).get("dprice").length() != 0 && Float.parseFloat(list.get(position).get("dprice")) != 0)  
                && (list.get(position).get("price") != null && list.get(position).get("price").length() != 0 && Float.parseFloat(list.get(position).get("price")) != 0))
            {
                holder.price.setText(context.getResources().getString(R.id.imgView) + list.get(position).get("dprice"));
                holder.price2.setText(context.getResources().getString(R.id.imgView) + list.get(position).get("price"));
                holder.price2.getPaint().setFlags(holder.price2.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //划线
                holder.price2.setVisibility(View.VISIBLE);
            }
            else
            {
                // No discount: the struck price is removed from layout, and price shows "price"
                // when it is nonzero, or empty text when it is zero or missing.
                holder.price2.setVisibility(View.GONE);
                if(      (list.get(position).get("price") != null && list.get(position).get("price").length() != 0 && Float.parseFloat(list.get(position).get("price")) != 0))
                {
                    holder.price.setText(context.getResources().getString(R.id.imgView) + list.get(position).get("price"));
                }
                else
                {
                    holder.price.setText("");
                }
                
            }
            
            // In money mode a nonzero balance also shows the integral block with a unit string; a
            // zero balance hides it.
            if (list.get(position).get("balance") != null &&list.get(position).get("balance").length() != 0 && Float.parseFloat(list.get(position).get("balance")) != 0)
            {
                holder.integral_price_title.setVisibility(View.VISIBLE);
                holder.integral_unit.setText(context.getResources().getString(R.id.shop_adress));
                holder.integral_price.setText("" + list.get(position).get("balance"));
            }
            else
            {
                holder.integral_price_title.setVisibility(View.INVISIBLE);
            }
            
        }
        // Integral mode: the balance is always shown, with a different unit string, and a money
        // price appears only if "price" is nonzero. A "jifen" of 2 matches neither branch and
        // leaves the reset visibilities.
        if (list.get(position).get("jifen") != null && list.get(position).get("jifen").length() != 0  && Float.parseFloat(list.get(position).get("jifen")) == 1)
        {
                        
            holder.price2.setVisibility(View.GONE);
            holder.integral_price_title.setVisibility(View.VISIBLE);
            holder.integral_unit.setText(context.getResources().getString(R.id.new_password));
            holder.integral_price.setText("" + list.get(position).get("balance"));
            if ((list.get(position).get("price") != null && list.get(position).get("price").length() != 0 && Float.parseFloat(list.get(position).get("price")) != 0))
            {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(context.getResources().getString(R.id.imgView) + list.get(position).get("price"));
            }
            else
            {
                holder.price.setVisibility(View.INVISIBLE);
            }
            
        }
        // The checkbox is captured so the delete callback can read its position tag.
        final CheckBox cb = holder.choose;
        //删除
        holder.delete_btn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The request serialises as {"request":"UCD","param":{"uid","token","id"}}, where
                // id is the cart row's own id and not the goods id.
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("uid", Constant.UID);
                param.put("token", Database.USER_MAP.get("token"));
                param.put("id", list.get(position).get("id"));
                HashMap<String, Object> Maps = new HashMap<String, Object>();
                Maps.put("request", "UCD");
                Maps.put("param", param);
                String pMaps = JsonHelper.toJson(Maps);
                DeleteGoodsTask task = new DeleteGoodsTask("", context, ((ViewGroup)(Database.currentActivity.findViewById(com.mx.store59108.R.id.shop_car_layout))), pMaps);
                TaskCallback callback = new TaskCallback()
                {
                    
                    @Override
                    public void onSucceed()
                    {
                        // The row goes out of Database.SHOPCAR_LIST by the position captured when
                        // the row was bound. Entries in the checked maps are removed by that same
                        // position, and those of the later rows move up one with their rows.
                        Database.SHOPCAR_LIST.remove(position);
                        
                        // The checked flag and the stored goods index are both removed before the
                        // shifting loop, so the loop never moves the deleted row's entries.
                        if (Database.isCheckedMap.containsKey(String.valueOf(cb.getTag())))
                        {
                            Database.isCheckedMap.remove(String.valueOf(cb.getTag()));//移除choose的值
                        }
                        if (Database.isCheckedMapID.containsKey(String.valueOf(position)))
                        {
                            Database.isCheckedMapID.remove(String.valueOf(position));//移除商品ID
                        }
                        // The bound is <= because the list has already shrunk. For example, with 4
                        // rows and position 1 deleted, the size is now 3 and i runs 2..3, moving
                        // keys "2" to "1" and "3" to "2". Moved isCheckedMapID entries get the new
                        // index as both key and value.
                        for (int i = position + 1; i <= Database.SHOPCAR_LIST.size(); i++)
                        {
                            Boolean checked = Database.isCheckedMap.remove(String.valueOf(i));
                            if (checked != null)
                            {
                                Database.isCheckedMap.put(String.valueOf(i - 1), checked);
                            }
                            if (Database.isCheckedMapID.remove(String.valueOf(i)) != null)
                            {
                                Database.isCheckedMapID.put(String.valueOf(i - 1), String.valueOf(i - 1));
                            }
                        }
                        // The rebind refreshes every row's captured position after the shift.
                        notifyDataSetChanged();
                        handler.sendEmptyMessage(0);
                    }
                    
                    @Override
                    public void onFailed()
                    {
                        
                        // On failure neither list nor map is touched; only the toast appears.
                        Toast.makeText(context, context.getResources().getString(R.id.the_pay_title), Toast.LENGTH_SHORT).show();
                        
                    }
                };
                task.execute(callback);
                
            }
        });
        
        //减法
        final TextView reduce = holder.decrease;
        holder.decrease.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                
                ServiceDialog.ButtonClickZoomInAnimation(reduce, 0.92f);
                // At count "1" the button does nothing, so the minus step never takes a count
                // below 1. The comparison is on the string, so only the exact text "1" stops it.
                if (!list.get(position).get("count").equals("1"))
                {
                    // The button stays disabled until a callback re-enables it, so a second tap
                    // cannot send another request while one is pending.
                    v.setClickable(false);
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("uid", Constant.UID);
                    param.put("id", list.get(position).get("id"));
                    param.put("token", Database.USER_MAP.get("token"));
                    // "-" and "+" ask for a single step, while the dialog sends the typed number
                    // in the same "mark" field of a "UCC" request.
                    param.put("mark", "-");
                    HashMap<String, Object> Maps = new HashMap<String, Object>();
                    Maps.put("request", "UCC");
                    Maps.put("param", param);
                    String pMaps = JsonHelper.toJson(Maps);
                    AddOrDecreaseGoodsTask task = new AddOrDecreaseGoodsTask("", context, ((ViewGroup)(Database.currentActivity.findViewById(com.mx.store59108.R.id.shop_car_layout))), pMaps);
                    TaskCallback callback = new TaskCallback()
                    {
                        
                        @Override
                        public void onSucceed()
                        {
                            // The new count comes from the stored string when the callback runs:
                            // "3" becomes "2".
                            String number = String.valueOf(Integer.valueOf(list.get(position).get("count")) - 1);
                            list.get(position).put("count", number);//更新购物车List
                            notifyDataSetChanged();
                            v.setClickable(true);
                            handler.sendEmptyMessage(0);
                        }
                        
                        @Override
                        public void onFailed()
                        {
                            
                            // The failure path re-enables the button and shows the toast through
                            // Database.currentActivity's UI thread.
                            Database.currentActivity.runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    v.setClickable(true);
                                    Toast.makeText(context, context.getResources().getString(R.id.the_line2), Toast.LENGTH_SHORT).show();
                                }
                            });
                            
                        }
                    };
                    task.execute(callback);
                }
                
            }
        });
        
        holder.numb.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                // The displayed count must parse as an integer; it seeds the dialog's field.
                TextView num = (TextView)v;
                int count = Integer.valueOf(num.getText().toString());
                showDialog(count, position);
            }
        });
        
        //加法
        final TextView increase = holder.add;
        holder.add.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(final View v)
            {
                
                ServiceDialog.ButtonClickZoomInAnimation(increase, 0.92f);
                // There is no upper bound on the plus step; the button is disabled until a
                // callback re-enables it.
                v.setClickable(false);
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("uid", Constant.UID);
                param.put("id", list.get(position).get("id"));
                param.put("token", Database.USER_MAP.get("token"));
                param.put("mark", "+");
                HashMap<String, Object> Maps = new HashMap<String, Object>();
                Maps.put("request", "UCC");
                Maps.put("param", param);
                String pMaps = JsonHelper.toJson(Maps);
                AddOrDecreaseGoodsTask task = new AddOrDecreaseGoodsTask("", context, ((ViewGroup)(Database.currentActivity.findViewById(com.mx.store59108.R.id.shop_car_layout))), pMaps);
                TaskCallback callback = new TaskCallback()
                {
                    
                    @Override
                    public void onSucceed()
                    {
                        // For example, "3" becomes "4", and the rebind shows it.
                        String number = String.valueOf(Integer.valueOf(list.get(position).get("count")) + 1);
                        list.get(position).put("count", number);//更新购物车List
                        notifyDataSetChanged();
                        v.setClickable(true);
                        handler.sendEmptyMessage(0);
                    }
                    
                    @Override
                    public void onFailed()
                    {
                        
                        Database.currentActivity.runOnUiThread(new Runnable()
                        {
                            public void run()
                            {
                                v.setClickable(true);
                                Toast.makeText(context, context.getResources().getString(R.id.radioGroup), Toast.LENGTH_SHORT).show();
                            }
                        });
                        
                    }
                };
                task.execute(callback);
                
            }
        });
        
        // A click stores the new state under the tag key. Checking maps the position to the tag in
        // isCheckedMapID; unchecking stores false in isCheckedMap but removes the isCheckedMapID
        // entry.
        holder.choose.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CheckBox cb = (CheckBox)v;
                if (cb.isChecked())
                {
                    Database.isCheckedMap.put(String.valueOf(cb.getTag()), true);
                    Database.isCheckedMapID.put(String.valueOf(position), String.valueOf(cb.getTag()));
                }
                else
                {
                    Database.isCheckedMap.put(String.valueOf(cb.getTag()), false);
                    Database.isCheckedMapID.remove(String.valueOf(position));
                }
                handler.sendEmptyMessage(0);
            }
            
        });
        
        final RelativeLayout lay_vieew = holder.layout;
        
        // In delete mode a row tap only shows a toast. Otherwise it opens GoodsDetailActivity when
        // "gid" is non-empty and does nothing when it is missing or empty.
        holder.layout.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                ServiceDialog.ButtonClickZoomInAnimation(lay_vieew, 0.92f);
                if (but_List.contains("but_List"))
                {
                    Toast.makeText(context, context.getResources().getString(R.id.radioGroupButton1), Toast.LENGTH_SHORT).show();
                }
                else
                {
                    
                    if (list != null &&!list.equals("") 
                         &&  list.get(position).get("gid")!= null &&!list.get(position).get("gid").equals("") )
                    {
                        Intent intent = new Intent(context, GoodsDetailActivity.class);
                        intent.putExtra("id", list.get(position).get("gid"));
                        // The "pid" extra is put in both branches, as an empty string when the row
                        // has none.
                        if ( list.get(position).get("pid")!= null && list.get(position).get("pid").length() != 0 &&!list.get(position).get("pid").equals("") )
                        {
                            intent.putExtra("pid", list.get(position).get("pid"));
                        }else{
                            intent.putExtra("pid", "");
                        }
                        
                        
                        context.startActivity(intent);
                    }
                    
                }
                
            }
        });
        return convertView;
    }
    
    /**
     * Loads through the app-wide image loader and options held by MyApplication, and applies the
     * given scale type at every loading stage. Completion turns on adjustViewBounds, cancellation
     * turns it off, and failure leaves it as it was.
     */
    private void setPicture(String uri, ImageView imageview, final ScaleType type)
    {
        MyApplication.getInstance().imageLoader.displayImage(uri, imageview, MyApplication.getInstance().options, new ImageLoadingListener()
        {
            
            @Override
            public void onLoadingStarted(String imageUri, View view)
            {
                
                // The listener gets the view back as a plain View, so it is cast to reach the
                // ImageView settings.
                if (view != null)
                {
                    final ImageView image = (ImageView)view;
                    image.setScaleType(type);
                }
            }
            
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason)
            {
                if (view != null)
                {
                    final ImageView image = (ImageView)view;
                    image.setScaleType(type);
                }
            }
            
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
            {
                if (view != null)
                {
                    final ImageView image = (ImageView)view;
                    image.setAdjustViewBounds(true);
                    image.setScaleType(type);
                }
            }
            
            @Override
            public void onLoadingCancelled(String imageUri, View view)
            {
                if (view != null)
                {
                    final ImageView image = (ImageView)view;
                    image.setAdjustViewBounds(false);
                    image.setScaleType(type);
                }
            }
        });
    }
    
    /**
     * 输入数量dialog
     */
    private void showDialog(int count, final int position)
    {
        
        // A fresh editor view is inflated on each call, and editText is then pointed at its field.
        View view = mInflater.inflate(R.layout.number_update, null);
        TextView udecrease = (TextView)view.findViewById(com.mx.store59108.R.id.udecrease);
        TextView uadd = (TextView)view.findViewById(com.mx.store59108.R.id.uadd);
        editText = (EditText)view.findViewById(com.mx.store59108.R.id.numb_update);
        
        ServiceDialog.setSDCardBitmap(udecrease, "gwc_jssl.png", context);
        ServiceDialog.setSDCardBitmap(uadd, "gwc_zjsl.png", context);
        
        editText.setText(String.valueOf(count));
        editText.setFocusableInTouchMode(true);
        
        Editable etable = editText.getText();
        // The field is prefilled with the current count and the cursor placed after it, so typing
        // appends and backspace clears.
        Selection.setSelection(etable, etable.length());
        // The minus and plus buttons read and write the editText field, not a captured view.
        udecrease.setOnClickListener(new TextClickListener());
        uadd.setOnClickListener(new TextClickListener());
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setView(view)
        
        .setPositiveButton(context.getResources().getString(R.id.event_goods_title), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int whichButton)
            {
                
                final String number = editText.getText().toString();
                // Only a non-empty value of at least 1 is sent: "0" gets the toast and no request
                // is made.
                if (number != null && !number.equals("") && Integer.parseInt(number) >= 1)
                {
                    HashMap<String, String> param = new HashMap<String, String>();
                    param.put("uid", Constant.UID);
                    param.put("id", list.get(position).get("id"));
                    // Here "mark" carries the absolute count, such as "5", rather than a step.
                    param.put("mark", number);
                    param.put("token", Database.USER_MAP.get("token"));
                    HashMap<String, Object> Maps = new HashMap<String, Object>();
                    Maps.put("request", "UCC");
                    Maps.put("param", param);
                    String pMaps = JsonHelper.toJson(Maps);
                    AddOrDecreaseGoodsTask task = new AddOrDecreaseGoodsTask("", context, ((ViewGroup)(Database.currentActivity.findViewById(com.mx.store59108.R.id.shop_car_layout))), pMaps);
                    TaskCallback callback = new TaskCallback()
                    {
                        
                        @Override
                        public void onSucceed()
                        {
                            // The typed string is stored as is, so "05" passes the check (it
                            // parses to 5) and is shown as "05".
                            list.get(position).put("count", number);//更新购物车List
                            
                            notifyDataSetChanged();
                            
                            handler.sendEmptyMessage(0);
                        }
                        
                        @Override
                        public void onFailed()
                        {
                            Database.currentActivity.runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    Toast.makeText(context, context.getResources().getString(R.id.radioGroup), Toast.LENGTH_SHORT).show();
                                }
                            });
                            
                        }
                    };
                    task.execute(callback);
                }
                else
                {
                    // The dialog still closes, as AlertDialog buttons dismiss it by default.
                    Toast.makeText(context, context.getResources().getString(R.id.radioGroup), Toast.LENGTH_SHORT).show();
                }
                
            }
            
        })
        
        .setNegativeButton(context.getResources().getString(R.id.selected_view), null);
        
        AlertDialog dialog;
        
        dialog = builder.create();
        
        dialog.show();
        
        // Clearing these flags after show lets the dialog window take focus and input-method
        // focus, so the field can receive typing.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        
        // Asks for the soft keyboard to be shown as soon as the dialog appears.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        
    }
    
    /**
     * 输入框监听类
     */
    private final class TextClickListener implements OnClickListener
    {
        public void onClick(View v)
        {
            // An empty field counts as 0, so plus gives 1 and minus leaves it empty.
            int number = editText.getText().length() == 0 ? 0 : Integer.parseInt(editText.getText().toString());
            // The view id tells the two buttons apart. Any other view falls through with no
            // change.
            switch (v.getId())
            {
            
                case com.mx.store59108.R.id.udecrease:
                    // Minus stops at 1: "2" becomes "1", while "1" or a typed "0" is left
                    // unchanged.
                    if (number > 1)
                    {
                        -- number;
                        editText.setText(String.valueOf(number));
                    }
                    break;
                case com.mx.store59108.R.id.uadd:
                    // Plus has no limit: "5" becomes "6". A value too large for an int fails at
                    // the parse above.
                    ++ number;
                    editText.setText(String.valueOf(number));
                    break;
                default:
                    break;
            }
            
        }
    }
    
}
