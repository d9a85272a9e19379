/*
 * Shows a two-level category browser for the top-level entry of Database.TYPE_LIST picked by the
 * intent's "position". That entry's "children" fill the left list, and the "children" of the
 * tapped left entry fill the right list. The right adapter holds the field three, which is
 * refilled in place, so a notifyDataSetChanged call is enough to redraw it. Tapping a right item,
 * or a left item with no children, starts CommonGoodsListActivity with "name", "from" set to 0 and
 * "cid" extras.
 */
package com.mx.talbetia.lord.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import com.google.gson.internal.LinkedHashTreeMap;
import com.mx.talbetia.lord.adapter.TypeAdapter;
import com.mx.talbetia.lord.constant.Database;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;

public class TypeActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout left_return_btn;
	private TextView title_name,the_title;
	private ListView left_listView,right_listView;
	private int postion;
	private TypeAdapter adapter1,adapter2;
	private ArrayList<LinkedHashTreeMap<String, Object>> two,three;
	private View top;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.type_layout);
		// When the extra is missing the default 0 is used, so the first top-level entry is shown.
		postion = getIntent().getIntExtra("position", 0);
		initview();
	}
	/*****初始化控件*****/
	private void initview(){
		top = findViewById(R.id.top2);
		top.setBackgroundColor(HomeActivity.TITLE_COLOR);
		left_return_btn = (RelativeLayout) findViewById(R.id.re_left);
		left_return_btn.setVisibility(View.VISIBLE);
		the_title = (TextView) findViewById(R.id.the_title);
		the_title.setVisibility(View.GONE);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setVisibility(View.VISIBLE);
		title_name.setText(getResources().getString(R.string.radioGroupButton0));
		left_return_btn.setOnClickListener(this);
		left_listView=(ListView) findViewById(R.id.left_listview);
		right_listView=(ListView) findViewById(R.id.right_listview);
		three=new ArrayList<LinkedHashTreeMap<String, Object>>();
		// two is shared by the left adapter and both click handlers, so a tapped left position
		// indexes it directly.
		two=Database.TYPE_LIST.get(postion).get("children");
		adapter1=new TypeAdapter(two, 1);
		left_listView.setAdapter(adapter1);
		// Preload the right list with the first left entry's children so it is not blank before
		// any tap. This is skipped when there is no entry or that entry has no children.
		if(two!=null&&two.size()!=0&&two.get(0).get("children")!=null&&((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).size()!=0){
			for(int i=0;i<((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).size();i++){
				three.add(i,((ArrayList<LinkedHashTreeMap<String, Object>>) two.get(0).get("children")).get(i));
			}
			if(adapter2==null){
				adapter2=new TypeAdapter(three, 2);
				right_listView.setAdapter(adapter2);
			}else{
				adapter2.notifyDataSetChanged();
			}
		}
		left_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Passes the tapped position to adapter1 and redraws the left list before the
				// right list is rebuilt.
				adapter1.setbiaoshi(arg2);
				adapter1.notifyDataSetChanged();
				ArrayList<LinkedHashTreeMap<String, Object>> data = (ArrayList<LinkedHashTreeMap<String, Object>>) two.get(arg2).get("children");
				// three is emptied in place rather than replaced, because adapter2 holds this same
				// list object. For example, moving from an entry with 5 children to one with 2
				// leaves exactly 2 rows.
				three.removeAll(three);
				// A null "children" value is treated like an empty list, so three simply stays
				// empty.
				for (int i = 0; data != null && i < data.size(); i++) {
					three.add(i, data.get(i));
				}
				// adapter2 is still null here when the preload in initview was skipped, so the
				// first tap creates it.
				if(adapter2==null){
					adapter2=new TypeAdapter(three, 2);
					right_listView.setAdapter(adapter2);
				}else{
					adapter2.notifyDataSetChanged();
				}
				// A left entry with no children (empty or none) is a leaf, so it opens the goods
				// list directly with its own name and id.
				if(data==null||data.size()==0){
					Intent intent=new Intent(TypeActivity.this, CommonGoodsListActivity.class);
					intent.putExtra("name", two.get(arg2).get("name").toString());
					intent.putExtra("from", 0);
					intent.putExtra("cid", two.get(arg2).get("id").toString());
					startActivity(intent);
				}
			}
		});
		right_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes three, which is the list adapter2 displays, so each row maps to its
				// own category map.
				Intent intent=new Intent(TypeActivity.this, CommonGoodsListActivity.class);
				intent.putExtra("name", three.get(arg2).get("name").toString());
				intent.putExtra("from", 0);
				intent.putExtra("cid", three.get(arg2).get("id").toString());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.re_left:
			// Plays the press animation and then closes the screen at once.
			ServiceDialog.ButtonClickZoomInAnimation(left_return_btn, 0.75f);
			finish();
			break;
		}
	}
}
