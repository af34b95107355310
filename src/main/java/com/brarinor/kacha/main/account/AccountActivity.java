/*
 * Fills the account tab with the logged-in user's data and routes its buttons to the account
 * screens. On each resume, sendAccountAPI asks the server for the user's info through
 * PersonalInfoRequest and WebApi. On a parsed success the answer goes through AccountSecurityModel
 * into setAccountData; otherwise the model's error text is shown in BaseActivity's dialog 1. A
 * submitLock flag keeps only one request in flight. Logout clears the stored login and returns to
 * MainTabActivity.
 */
package com.brarinor.kacha.main.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.PersonalInfoRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.login.MyAccountSecurityActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.model.AccountSecurityModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

/**
 * [ 我的-Tab ] The fourth tab of MainTabActivity, shown only to a logged-in user: the user's
 * avatar, nickname and counts, and the entries to the account screens.
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These seven views are looked up once in getAccountView and written only by setAccountData.
	 */
	private ImageView account_header;
	private TextView account_nickname;
	private TextView account_topay_count;
	private TextView account_toship_count;
	private TextView account_toreceive_count;
	private TextView account_favorite_count;
	private TextView account_history_count;

	/**
	 * The user id is re-read from Utils before every request, so a user who logged in while this
	 * tab was hidden is the one loaded.
	 */
	private String userId = "";
	/**
	 * The lock is set when a request starts and cleared in both callbacks. While it is set, a
	 * resume sends nothing, so coming back quickly does not stack requests or loading dialogs.
	 */
	private boolean submitLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		// The views must be found before onResume's first request, because setAccountData writes
		// into them.
		getAccountView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The tab is shown again after every login and after the sub-screens change the counts,
		// so the user info is loaded each time it comes to the front.
		sendAccountAPI();
	}

	private void getAccountView() {
		account_header = (ImageView) findViewById(R.id.account_header);
		account_nickname = (TextView) findViewById(R.id.account_nickname);
		account_topay_count = (TextView) findViewById(R.id.account_topay_count);
		account_toship_count = (TextView) findViewById(R.id.account_toship_count);
		account_toreceive_count = (TextView) findViewById(R.id.account_toreceive_count);
		account_favorite_count = (TextView) findViewById(R.id.account_favorite_count);
		account_history_count = (TextView) findViewById(R.id.account_history_count);

		// Each id is cast to Button, so the layout must declare all ten as Buttons. They share
		// this activity as listener, and onClick tells them apart by id.
		int[] buttons = { R.id.account_personalinfo, R.id.account_order_all, R.id.account_order_topay,
				R.id.account_order_toship, R.id.account_order_toreceive, R.id.account_favorite,
				R.id.account_history, R.id.account_address, R.id.account_security, R.id.account_logout };
		for (int id : buttons) {
			((Button) findViewById(id)).setOnClickListener(this);
		}
	}

	// 获取用户信息
	private void sendAccountAPI() {
		if (!submitLock) {
			submitLock = true;
			// Clearing the message first keeps an old request's text out of the dialog.
			errorMsg = "";
			userId = Utils.getLoginUserId(this);
			GrobleProgress.createLoadingDialog(this);
			PersonalInfoRequest request = new PersonalInfoRequest(this, userId, Utils.getLoginType(this));
			WebApi api = new WebApi(request.getHttpPost());
			api.setWebApiListener(new WebApi.WebApiListener() {

				@Override
				public void onFinished(HttpRequestBase request, String result) {
					// The lock is released before parsing, so a malformed reply that reaches the
					// catch still lets the next resume reload.
					submitLock = false;
					try {
						JSONObject jsonObject = new JSONObject(result);
						AccountSecurityModel model = AccountSecurityModel.getInstance(AccountActivity.this);
						// The views are filled only when parseJsonObject returns true; any other
						// reply shows the model's error text in dialog 1.
						if (model.parseJsonObject(jsonObject)) {
							setAccountData(model);
						} else {
							errorMsg = model.getErrorMsg();
							showDialog(1);
						}
						GrobleProgress.progressDismiss();
					} catch (Exception e) {
						GrobleProgress.progressDismiss();
						e.printStackTrace();
					}
				}

				@Override
				public void onFailed(Exception e) {
					// On a network failure no message is shown, and the views keep their last
					// values.
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			api.execute();
		}
	}

	private void setAccountData(AccountSecurityModel model) {
		account_nickname.setText(model.getUserNickname());
		// An empty path leaves the current header image in place instead of loading nothing.
		if (model.getUserHeaderImagePath().length() > 0) {
			ImageLoader.getInstance().displayImage(model.getUserHeaderImagePath(), account_header);
		}
		// Prefixing "" turns the int into text, for example 2 becomes "2". This avoids
		// setText(int), which treats its argument as a resource id.
		account_topay_count.setText("" + model.getUserToBePaidOrderCount());
		account_toship_count.setText("" + model.getUserToBeDeliveredOrderCount());
		account_toreceive_count.setText("" + model.getUserToBeReceivedOrderCount());
		account_favorite_count.setText(model.getUserFavorateGoodsCount());
		account_history_count.setText(model.getUserBrowseHistoryGoodsCount());
	}

	private void enterOrderManage(String orderStatus) {
		Intent iOrder = new Intent(this, OrderManageActivity.class);
		// OrderManageActivity reads it with getStringExtra: "0" all, "1" to pay, "2" to ship,
		// "3" to receive.
		iOrder.putExtra("orderStatus", orderStatus);
		startActivity(iOrder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_personalinfo:
			startActivity(new Intent(this, PersonalInfoActivity.class));
			break;
		case R.id.account_order_all:
			enterOrderManage("0");
			break;
		case R.id.account_order_topay:
			enterOrderManage("1");
			break;
		case R.id.account_order_toship:
			enterOrderManage("2");
			break;
		case R.id.account_order_toreceive:
			enterOrderManage("3");
			break;
		case R.id.account_favorite:
			startActivity(new Intent(this, FavoriteGoodsActivity.class));
			break;
		case R.id.account_history:
			startActivity(new Intent(this, BrowsedHistoryActivity.class));
			break;
		case R.id.account_address:
			// No "intentFlg": AddressActivity opens in browse mode.
			startActivity(new Intent(this, AddressActivity.class));
			break;
		case R.id.account_security:
			Intent iSecurity = new Intent(this, MyAccountSecurityActivity.class);
			// The security screen receives the user id as an extra rather than reading it itself.
			iSecurity.putExtra("userId", Utils.getLoginUserId(this));
			startActivity(iSecurity);
			break;
		case R.id.account_logout:
			// The status flag and the stored id are both cleared before leaving, so anything
			// reading the login state afterwards sees a logged-out user.
			Utils.setLoginStatus(this, false);
			Utils.setLoginUserId(this, "");
			// The account tab is for logged-in users only: MainTabActivity's onNewIntent puts the
			// home tab back.
			startActivity(new Intent(this, MainTabActivity.class));
			break;
		default:
			break;
		}
	}
}
