/*
 * Hosts the home, search, cart and account screens in a TabHost, with a RadioGroup whose selection
 * decides which tab is shown. Tapping home or search switches at once. Cart and account switch
 * only when Utils reports a login status and a non-empty user ID; otherwise MyLoginActivity is
 * started for a result. A result code that matches the request code then selects the cart or
 * account tab. MainTabFlag records the last tab chosen this way, so onResume can restore home or
 * search for a logged-out user.
 */
package com.brarinor.kacha.main.maintab;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.account.AccountActivity;
import com.brarinor.kacha.main.application.PBApplication;
import com.brarinor.kacha.main.goods.BuyCarPageActivity;
import com.brarinor.kacha.main.home.HomeActivity;
import com.brarinor.kacha.main.login.MyLoginActivity;
import com.brarinor.kacha.main.search.SearchActivity;
import com.brarinor.kacha.utils.Utils;

/**
 * [ 首页-Tab ]
 */
public class MainTabActivity extends TabActivity implements RadioGroup.OnCheckedChangeListener{

	RadioButton radio_button0, radio_button1, radio_button2, radio_button3;	// Tab选项卡按钮
	private RadioGroup mainTab;
	private PBApplication pbApplication;										// 公共变量模块

	private Intent iHome;														// 首页Activity
	private Intent iSearch;														// 搜索Activity
	private Intent iCar;														// 购物车Activity
	private Intent iAccount;													// 我的帐号Activity

	private TabHost tabhost;


	/**
	 * Read again from Utils in onResume and on each cart or account tap; a user counts as logged
	 * in only when this is true and userId is not empty.
	 */
	private boolean LoginStatus = false;										// 是否已登录
	private String userId = "";													// 用户ID

	/**
	 * Values 0 to 3 follow the tab order. Tapping home or search sets 0 or 1. Values 2 and 3 are
	 * set only when login returns with the matching code, so a logged-in tap on cart or account
	 * leaves the flag unchanged.
	 */
	private int MainTabFlag = 0;												// Tab切换Flag(用于带时时切换Tab)

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_maintab);

		pbApplication = (PBApplication)getApplication();

		// 底部导航按键
		radio_button0 = (RadioButton) findViewById(R.id.radio_button0);
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		radio_button3 = (RadioButton) findViewById(R.id.radio_button3);

		mainTab = (RadioGroup) this.findViewById(R.id.main_tab);
		mainTab.setOnCheckedChangeListener(this);
		mainTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_tab_bar_bg));

		tabhost = this.getTabHost();

		// Tabs are added in the order home, search, cart, account, which is the index used by
		// setCurrentTab(0) and by MainTabFlag; the tag strings are what setCurrentTabByTag looks
		// up.
		iHome = new Intent(this, HomeActivity.class);
		tabhost.addTab(tabhost.newTabSpec("iHome")
				.setIndicator("", getResources().getDrawable(R.drawable.main_tab_home))
				.setContent(iHome));

		iSearch = new Intent(this, SearchActivity.class);
		tabhost.addTab(tabhost.newTabSpec("iSearch")
				.setIndicator("", getResources().getDrawable(R.drawable.main_tab_search))
				.setContent(iSearch));

		iCar = new Intent(this, BuyCarPageActivity.class);
		tabhost.addTab(tabhost.newTabSpec("iCar")
				.setIndicator("", getResources().getDrawable(R.drawable.main_tab_car))
				.setContent(iCar));

		iAccount = new Intent(this, AccountActivity.class);
		tabhost.addTab(tabhost.newTabSpec("iAccount")
				.setIndicator("", getResources().getDrawable(R.drawable.main_tab_account))
				.setContent(iAccount));

		// Starts on home with its radio button checked, so the bar and the host show the same tab.
		tabhost.setCurrentTab(0);
		RadioButton radTab0 = (RadioButton) findViewById(R.id.radio_button0);
		radTab0.setChecked(true);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}
	@Override
	protected void onResume() {
		super.onResume();

		LoginStatus = Utils.getLoginStatus(this);
		userId = Utils.getLoginUserId(this);

		// 未登录的情况下，跳转页面操作
		if (!LoginStatus || userId.equals("")) {

			switch (MainTabFlag) {

				case 0:
					radio_button0.setChecked(true);
					radio_button1.setChecked(false);
					radio_button2.setChecked(false);
					radio_button3.setChecked(false);
					tabhost.setCurrentTabByTag("iHome");
					break;

				case 1:
					radio_button0.setChecked(false);
					radio_button1.setChecked(true);
					radio_button2.setChecked(false);
					radio_button3.setChecked(false);
					tabhost.setCurrentTabByTag("iSearch");
					break;
			}

		}

	}
	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Any new intent delivered to this running activity brings the user back to the home tab.
		tabhost.setCurrentTab(0);
		RadioButton radTab0 = (RadioButton) findViewById(R.id.radio_button0);
		radTab0.setChecked(true);

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request codes 2 and 3 come from the cart and account taps below, and the result code
		// must equal the request code. For example, login returning 3 for request 3 selects
		// account, while any other pair changes nothing.
		if (requestCode == 3 && resultCode == 3) {

			MainTabFlag = 3;

			radio_button0.setChecked(false);
			radio_button1.setChecked(false);
			radio_button2.setChecked(false);
			radio_button3.setChecked(true);
			tabhost.setCurrentTabByTag("iAccount");

		} else if (requestCode == 2 && resultCode == 2) {

			MainTabFlag = 2;

			radio_button0.setChecked(false);
			radio_button1.setChecked(false);
			radio_button2.setChecked(true);
			radio_button3.setChecked(false);
			tabhost.setCurrentTabByTag("iCar");

		}

	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {

			// 发现
			case R.id.radio_button0:
				MainTabFlag = 0;
				// Leaving search sets Utils.isNeedClearSearchWeb, while choosing search sets
				// isNeedRefreshSearchWeb instead; both are static flags on Utils.
				Utils.isNeedClearSearchWeb = true;
				tabhost.setCurrentTabByTag("iHome");
				break;

				// 搜索
			case R.id.radio_button1:
				MainTabFlag = 1;
				Utils.isNeedRefreshSearchWeb = true;
				tabhost.setCurrentTabByTag("iSearch");
				break;

				// 购物车
			case R.id.radio_button2:
				Utils.isNeedClearSearchWeb = true;

				// Login state is read again at tap time. Only a true status with a non-empty user
				// ID opens the cart; otherwise login starts with request code 2 and a Car extra.
				LoginStatus = Utils.getLoginStatus(this);
				userId = Utils.getLoginUserId(this);

				// 未登录的情况下，跳转页面操作
				if (LoginStatus && !userId.equals("")) {
					tabhost.setCurrentTabByTag("iCar");
				} else {
					Intent iMylogin = new Intent(MainTabActivity.this, MyLoginActivity.class);
					iMylogin.putExtra("Car", "Car");
					startActivityForResult(iMylogin, 2);
				}
				break;

				// 我的
			case R.id.radio_button3:
				Utils.isNeedClearSearchWeb = true;
				// Same check as the cart tab, using request code 3 and an Account extra; once
				// login returns 3, the account tab is shown from onActivityResult.
				LoginStatus = Utils.getLoginStatus(this);
				userId = Utils.getLoginUserId(this);

				// 未登录的情况下，跳转页面操作
				if (LoginStatus && !userId.equals("")) {
					tabhost.setCurrentTabByTag("iAccount");
				} else {
					Intent iMylogin = new Intent(MainTabActivity.this, MyLoginActivity.class);
					iMylogin.putExtra("Account", "Account");
					startActivityForResult(iMylogin, 3);
				}
				break;

		}

	}
}
