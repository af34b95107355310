/*
 * Takes a phone number for password recovery and, once the server confirms an account exists for
 * it, opens the code-validation screen with that number. A click on next runs the length checks in
 * onClick. sendUserNameExistByForgetPsw then posts the request through WebApi and handles the JSON
 * reply in a callback. submitLock is shared between the sender and its callbacks, so only one
 * check is in flight at a time. FinishFlag, set by the close button, decides which animation
 * finish() plays, and onResume repeats the check when Utils.isNeedRefreshGoods is set on a later
 * return to this screen.
 */
package com.brarinor.kacha.main.login;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.UserNameExistByForgetPswRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

//忘记密码页
public class MyForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private ImageView forgetpassword_back_btn;
    private ImageView forgetpassword_finish_btn;
    /**
     * Container behind the phone field; its background swaps between two drawables as the field
     * gains or loses focus.
     */
    private RelativeLayout forgetpassword_shoujihao_relativelayout;
    private EditText forgetpassword_user;
    private ImageView forgetpassword_next;
    private ImageView forgetpassword_yiyouzhanghao;

    /**
     * Lets onResume tell the resume that follows onCreate apart from later returns to this screen.
     */
    private boolean isFirstResume = true;
    /**
     * Set while an existence check is pending and cleared in both callbacks, so repeated clicks on
     * next send only one request.
     */
    private boolean submitLock = false;
    /**
     * Set only by the close button; it makes finish() use R.anim.activity_close for both
     * transitions instead of the theme's close animations.
     */
    private boolean FinishFlag = false;

    /**
     * Filled by activityCloseAnimation from the theme; each stays 0 when the theme defines no such
     * animation.
     */
    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;

	Toast toast;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_myforgetpassword);
	    getForgetPasswordView();
	    // Runs in onCreate so the animation ids are set before any later finish() call reads them.
	    activityCloseAnimation();
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // On the first resume the shared flag is only cleared, so a value left by another screen
	    // does not send a request. On later resumes a set flag is consumed and the check is sent
	    // again.
	    if (!isFirstResume) {
	        if (Utils.isNeedRefreshGoods) {
	            Utils.isNeedRefreshGoods = false;
	            sendUserNameExistByForgetPsw();
	        }
	    } else {
	        Utils.isNeedRefreshGoods = false;
	    }
	    isFirstResume = false;
	}
	public void activityCloseAnimation(){
	    // Two-step lookup: first the theme's window animation style, then the close enter and exit
	    // animations inside that style. Each TypedArray is recycled once its values are read.
	    TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowAnimationStyle});
	    int windowAnimationStyleResId = a.getResourceId(0, 0);
	    a.recycle();
	    a = getTheme().obtainStyledAttributes(windowAnimationStyleResId,
	                new int[] {
	                    android.R.attr.activityCloseEnterAnimation,
	                	android.R.attr.activityCloseExitAnimation
	            });
	    this.activityCloseEnterAnimation = a.getResourceId(0, 0);
	    this.activityCloseExitAnimation = a.getResourceId(1, 0);
	    a.recycle();
	}
	@Override
	public void finish() {
	    // overridePendingTransition is called right after super.finish() so it applies to this
	    // closing transition.
	    super.finish();
	    if(FinishFlag == true){
	        overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
	    }else{
	        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
	    }
	}

	private void getForgetPasswordView() {
	    forgetpassword_back_btn =(ImageView) findViewById(R.id.forgetpassword_back_btn);
	    forgetpassword_back_btn.setOnClickListener(this);
	    forgetpassword_finish_btn = (ImageView)findViewById(R.id.forgetpassword_finish_btn);
	    forgetpassword_finish_btn.setOnClickListener(this);

	    forgetpassword_shoujihao_relativelayout = (RelativeLayout) findViewById(R.id.forgetpassword_shoujihao_relativelayout);
	    forgetpassword_user = (EditText)findViewById(R.id.forgetpassword_user);
	    forgetpassword_user.setOnFocusChangeListener(new View.OnFocusChangeListener(){
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		    if(hasFocus){
		        forgetpassword_shoujihao_relativelayout.setBackgroundResource(R.drawable.shoujihaoblue);
		    }else{
		        forgetpassword_shoujihao_relativelayout.setBackgroundResource(R.drawable.shoujihao);
		    }
		}
	    });
	    forgetpassword_next = (ImageView)findViewById(R.id.forgetpassword_next);
	    forgetpassword_next.setOnClickListener(this);
	    forgetpassword_yiyouzhanghao = (ImageView)findViewById(R.id.forgetpassword_yiyouzhanghao);
	    forgetpassword_yiyouzhanghao.setOnClickListener(this);
	}

	//判断用户账号是否存在
	private void sendUserNameExistByForgetPsw() {
		if (!submitLock) {
			submitLock = true;
		   	GrobleProgress.createLoadingDialog(this);
		    // Captured as final so the callback forwards the exact number that was checked, even
		    // if the field changes while the request runs.
		    final  String userName = forgetpassword_user.getText().toString();
		    errorMsg = "";
		    UserNameExistByForgetPswRequest mUserNameExistByForgetPswRequest = new UserNameExistByForgetPswRequest(MyForgetPasswordActivity.this, userName);
		    WebApi mUserNameExistByForgetPswWebApi = new WebApi(
		    mUserNameExistByForgetPswRequest.getHttpPost());
		    mUserNameExistByForgetPswWebApi.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase httpRequest, String result) {
					// The dialog is dismissed and the lock released before parsing, so a malformed
					// reply that throws still leaves the screen usable.
					GrobleProgress.progressDismiss();
					submitLock = false;
					try {
					    JSONObject jsonObject = new JSONObject(result);
					    if ((jsonObject != null)	){
					        // error_code 200 means the account exists. Any other code shows a
					        // fixed not-registered message, whatever error_message says.
					        if (jsonObject.getInt("error_code") == 200) 
					        {
		
					            Intent iForgetpasswordValidate = new Intent(MyForgetPasswordActivity.this,MyForgetPasswordValidateActivity.class);
	                            // The number travels under the key isFromMyForgetpassword, which
	                            // the validate screen reads as its phone number.
	                            iForgetpasswordValidate.putExtra("isFromMyForgetpassword",userName);
	                            startActivity(iForgetpasswordValidate);
					            
					        } else
					        {
					        	errorMsg = jsonObject.getString("error_message");
					        	toast = Toast.makeText(MyForgetPasswordActivity.this, "手机号还未注册", Toast.LENGTH_SHORT);
		    					toast.setGravity(Gravity.CENTER, 0, 0);
		    					toast.show();
					        }
					    } 
					} catch (Exception e) {
					    e.printStackTrace();
					}
				    
				}
				@Override
				public void onFailed(Exception exception) {
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
		    mUserNameExistByForgetPswWebApi.execute();
		}
    }
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.forgetpassword_back_btn://返回
		    finish();
		    break;
	
		case R.id.forgetpassword_finish_btn://关闭忘记密码页面
			Intent iMylogin = new Intent(MyForgetPasswordActivity.this,MyLoginActivity.class);
		    // CLEAR_TOP returns to an existing login screen and drops the activities above it,
		    // rather than stacking a new one.
		    iMylogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    Utils.setFinishFlag(MyForgetPasswordActivity.this,true);
		    FinishFlag = true;
		    startActivity(iMylogin);
		    finish();
		    break;
		case R.id.forgetpassword_next://下一步
			// Empty and short input give the same message. For example, a 10-character entry is
			// rejected, while 11 or more characters go on to the server check.
			if (forgetpassword_user.length() == 0) {
	            toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            toast.show();
	            forgetpassword_user.requestFocus();
	
	        } else if (forgetpassword_user.length() < 11) {
	            toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
	            toast.setGravity(Gravity.CENTER, 0, 0);
	            toast.show();
	            forgetpassword_user.requestFocus();
	
	        }else{
	        	sendUserNameExistByForgetPsw();
	        }
		    break;
	
		case R.id.forgetpassword_yiyouzhanghao://登录
		    finish();
		    break;
	
		default:
		    break;
	    }
	}
}
