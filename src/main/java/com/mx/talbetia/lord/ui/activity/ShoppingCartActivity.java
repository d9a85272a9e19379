/*
 * Shows the cart fragment alone on its own screen; its "go shopping" button closes the screen
 * instead of switching tabs.
 */
package com.mx.talbetia.lord.ui.activity;

import android.os.Bundle;

import com.mx.store32269.R;

/** 购物车 on its own screen (from the goods detail, the collection, the home page, the personal centre): the cart tab's page. */
public class ShoppingCartActivity extends BaseActivity implements FragmentShoppingCart.ShoppingCartClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_cart_activity);
		// Created with index 0, where HomeActivity passes 2 for the same page.
		FragmentShoppingCart cart = FragmentShoppingCart.newInstance(0);
		cart.setShoppingCartClickListener(this);
		getSupportFragmentManager().beginTransaction().add(R.id.cart_content, cart).commit();
	}

	/** "Go shopping" of the empty cart: back to where the cart was opened from. */
	@Override
	public void onShoppingCartClick(int identifying) {
		finish();
	}
}
