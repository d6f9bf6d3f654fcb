/*
 * Activity that overrides the data, view and listener setup hooks with empty bodies, adding no
 * behaviour of its own.
 */
package com.pelsavio.amway.boku.ui.activity.wxapi;

import com.pelsavio.amway.boku.ui.activity.BaseFragmentActivity;

public class PlayerForTest extends BaseFragmentActivity {

	  @Override
	  protected void initData() {
	  }

	  @Override
	  protected void initViews() {

	  }

	  @Override
	  protected void initListeners() {
	  }
	}
