/*
 * Shows the account security screen. It fetches the user's record from the server using the userId
 * from the launching intent and shows the returned user name as a masked phone number. Its two
 * rows open MyOldPhoneNumberValidateActivity with a flag selecting a phone or password change.
 * onCreate binds the views before the first request because the callback writes into the phone
 * TextView. submitLock keeps one request in flight, and onNewIntent repeats the request when a
 * CLEAR_TOP intent brings this instance back.
 */
package com.brarinor.kacha.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.PersonalInfoRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.AccountSecurityModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountSecurityActivity extends BaseActivity implements
    View.OnClickListener {

  private ImageView accountsecurity_back = null;
  private RelativeLayout accountsecurity_updatephone_relativelayout = null;
  private RelativeLayout accountsecurity_updatepassword_relativelayout = null;
  private TextView accountsecurity_phonenumber = null;
  private String userId = null;
  private String LoginType = null;
  private String phonenumber = null;

  /**
   * Set while a request is pending; sendAccountSecurityAPI ignores calls until onFinished or
   * onFailed clears it.
   */
  private boolean submitLock = false;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getIntent() != null) {
      try {
        // If the extra is absent, userId stays null and is passed as null to PersonalInfoRequest.
        userId = getIntent().getStringExtra("userId");
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    setContentView(R.layout.activity_myaccountsecurity);
    getAccountSecurityView();
    sendAccountSecurityAPI();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Any other new intent leaves the displayed number as it is.
    if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
      sendAccountSecurityAPI();
    }
  }

  public void getAccountSecurityView() {

    accountsecurity_back = (ImageView) findViewById(R.id.accountsecurity_back);
    accountsecurity_back.setOnClickListener(this);

    accountsecurity_updatephone_relativelayout = (RelativeLayout) findViewById(R.id.accountsecurity_updatephone_relativelayout);
    accountsecurity_updatephone_relativelayout.setOnClickListener(this);

    accountsecurity_updatepassword_relativelayout = (RelativeLayout) findViewById(R.id.accountsecurity_updatepassword_relativelayout);
    accountsecurity_updatepassword_relativelayout.setOnClickListener(this);

    accountsecurity_phonenumber = (TextView) findViewById(R.id.accountsecurity_phonenumber);

  }

  public void sendAccountSecurity() {
    String phone1;
    String phone2;
    // Numbers under 11 characters are shown unmasked. For "13812345678", indices 0-2 and 7-10 are
    // kept, giving "138****5678". Characters past index 10 in a longer value are dropped.
    if (phonenumber.length() < 11) {
      accountsecurity_phonenumber.setText(phonenumber);
      return;
    }
    phone1 = phonenumber.substring(0, 3);
    phone2 = phonenumber.substring(7, 11);
    accountsecurity_phonenumber.setText(phone1 + "****" + phone2);
  }

  // 请求网络
  private void sendAccountSecurityAPI() {
    if (!submitLock) {
      submitLock = true;
      // Clears the previous error text so a failed reply starts from an empty message.
      errorMsg = "";
      LoginType = Utils.getLoginType(this);
      GrobleProgress.createLoadingDialog(this);
      PersonalInfoRequest client = new PersonalInfoRequest(this, userId,
          LoginType);
      WebApi api = new WebApi(client.getHttpPost());
      api.setWebApiListener(new WebApi.WebApiListener() {
        @Override
        public void onFinished(HttpRequestBase post, String result) {
          // The lock is released before parsing, so a JSONException still allows the next request.
          submitLock = false;
          try {
            JSONObject userobj = new JSONObject(result);
            AccountSecurityModel utility = AccountSecurityModel
                .getInstance(MyAccountSecurityActivity.this);
            boolean success = utility.parseJsonObject(userobj);
            if (success) {
              // The user name field holds the phone number. Null or empty values skip
              // sendAccountSecurity, which would fail on null, and the old text stays.
              phonenumber = utility.getUserName();
              if (phonenumber != null && phonenumber.length() > 0) {
                // 请求成功,把获取到的数据显示控件上
                sendAccountSecurity();

              }
            } else {
              errorMsg = utility.getErrorMsg();
              showDialog(1);
            }
            // Dismissed on both the success and error branches; the catch below covers malformed
            // JSON.
            GrobleProgress.progressDismiss();
          } catch (JSONException e) {
            GrobleProgress.progressDismiss();
            e.printStackTrace();
          }
        }

        @Override
        public void onFailed(Exception e) {
          GrobleProgress.progressDismiss();
          // A network failure only closes the progress dialog and unlocks, with no message to the
          // user.
          submitLock = false;
        }
      });
      api.execute();
    }
  }

  @Override
  public void onClick(View v) {
    Intent iOldPhoneNumber = null;
    switch (v.getId()) {
    case R.id.accountsecurity_back:
      this.finish();
      break;
    case R.id.accountsecurity_updatephone_relativelayout:
      iOldPhoneNumber = new Intent(MyAccountSecurityActivity.this,
          MyOldPhoneNumberValidateActivity.class);
      // phonenumber is null until a request has succeeded, so the validation screen may receive no
      // number.
      iOldPhoneNumber.putExtra("isFromMyAccountSecurityActivity", phonenumber);
      iOldPhoneNumber.putExtra("flag", "number");
      startActivity(iOldPhoneNumber);
      break;
    case R.id.accountsecurity_updatepassword_relativelayout:
      iOldPhoneNumber = new Intent(MyAccountSecurityActivity.this,
          MyOldPhoneNumberValidateActivity.class);
      iOldPhoneNumber.putExtra("isFromMyAccountSecurityActivity", phonenumber);
      iOldPhoneNumber.putExtra("flag", "password");
      startActivity(iOldPhoneNumber);
      break;
    }
  }

}
