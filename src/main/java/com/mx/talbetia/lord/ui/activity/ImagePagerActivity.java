/*
 * Shows the picture addresses passed in as a list, full screen, one per page of a ViewPager. The
 * adapter builds an ImageView for a position when the pager asks for it and removes it when the
 * pager drops it. The indicator text follows the selected page as "n/total".
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mx.store32269.R;
import com.mx.talbetia.lord.ui.view.ServiceDialog;

import java.util.ArrayList;

/** 图片浏览: the pictures of extra "pictureList" full screen, one per page; a tap closes it. */
public class ImagePagerActivity extends BaseActivity {
	private ArrayList<String> pictures;
	private TextView indicator;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		pictures = (ArrayList<String>) getIntent().getSerializableExtra("pictureList");
		// A missing extra becomes an empty list, so the pager has no pages and the indicator stays
		// blank.
		if (pictures == null) {
			pictures = new ArrayList<String>();
		}
		indicator = (TextView) findViewById(R.id.image_pager_indicator);
		ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pictures.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so a page matches
				// its key by identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(View container, int position) {
				ImageView img = new ImageView(ImagePagerActivity.this);
				// The picture is loaded through ServiceDialog.setPicture and scaled to fit the
				// screen without cropping.
				ServiceDialog.setPicture(pictures.get(position), img, ImageView.ScaleType.FIT_CENTER);
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				((ViewGroup) container).addView(img);
				return img;
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewGroup) container).removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndicator(position);
			}
		});
		// Sets the indicator for the first page before any swipe happens.
		showIndicator(0);
	}

	private void showIndicator(int position) {
		// The position is zero-based, so the third of five pictures shows "3/5".
		indicator.setText(pictures.isEmpty() ? "" : (position + 1) + "/" + pictures.size());
	}
}
