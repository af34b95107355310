/*
 * Second password-recovery step: sends an SMS code to the phone number passed in by the previous
 * screen, runs a 120-second resend countdown and checks the entered code. onCreate reads the
 * number, builds the TimeCount timer and then sends the first code. sendForgetPasswordValidateCode
 * starts the timer, whose ticks keep the resend label unclickable until it runs out. On next,
 * sendForgetPasswordValidateAPI posts the number and code and lets RegisterModel parse the reply.
 * On success it opens the reset-password screen with the returned userId. submitLock guards the
 * verification request, and FinishFlag picks the exit animation in the same way as on the previous
 * screen.
 */
package com.brarinor.kacha.main.login;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.OldPhoneNumberRequest;
import com.brarinor.kacha.httpclient.request.SMSVerifyCodeRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.RegisterModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class MyForgetPasswordValidateActivity extends BaseActivity implements View.OnClickListener{

    private ImageView forgetpasswordvalidate_back_btn;
    private ImageView forgetpasswordvalidate_finish_btn;
    private EditText forgetpasswordvalidate_yanzhengma;
    private TextView forgetpasswordvalidate_time;
    private ImageView forgetpasswordvalidate_next;

    /**
     * Phone number read from the isFromMyForgetpassword extra; it is sent with both the SMS
     * request and the code verification.
     */
    private String number;
    private TimeCount time;
    private static int iValidate_resultCode = 1;

    private boolean Success = false;//验证码正确标识
    private boolean submitLock = false;//下一步按钮锁
    private boolean LoginStatus = false;//登陆成功标识
    /**
     * Set only by the close button, so finish() plays R.anim.activity_close instead of the theme's
     * close animations.
     */
    private boolean FinishFlag = false;

    protected int activityCloseEnterAnimation;
    protected int activityCloseExitAnimation;

    private Toast toast;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_myforgetpasswordvalidate);
	    number = getIntent().getStringExtra("isFromMyForgetpassword");
	    getForgetPasswordValidateView();
	    // Must be created before sendForgetPasswordValidateCode, which calls time.start(). It
	    // counts 120000 ms in steps of 1000 ms.
	    time = new TimeCount(120000, 1000);// 构造CountDownTimer对象
	    sendForgetPasswordValidateCode();
	    activityCloseAnimation();
	}
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Cancelling stops pending ticks from writing to the label after the screen is destroyed.
	    time.cancel();
	}
	/**
	 * Same lookup as on the previous screen: the theme's window animation style, then its close
	 * enter and exit animations, each 0 if absent.
	 */
	public void activityCloseAnimation(){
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
	    super.finish();
	    if(FinishFlag == true){
	        overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
	    }else{
	        overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
	    }
	}
	public void getForgetPasswordValidateView() {
	    forgetpasswordvalidate_back_btn =(ImageView) findViewById(R.id.forgetpasswordvalidate_back_btn);
	    forgetpasswordvalidate_back_btn.setOnClickListener(this);
	    forgetpasswordvalidate_finish_btn = (ImageView)findViewById(R.id.forgetpasswordvalidate_finish_btn);
	    forgetpasswordvalidate_finish_btn.setOnClickListener(this);
	
	    forgetpasswordvalidate_yanzhengma = (EditText)findViewById(R.id.forgetpasswordvalidate_yanzhengma);
	    forgetpasswordvalidate_yanzhengma.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View view, boolean hasfocus) {
			    if (hasfocus) {
			        forgetpasswordvalidate_yanzhengma.setBackgroundResource(R.drawable.validate_yanzhengmakuang);
			    } else {
			        forgetpasswordvalidate_yanzhengma
			                .setBackgroundResource(R.drawable.validate_yanzhengmakuang_gray);
			    }
			}
	    });
	    forgetpasswordvalidate_time = (TextView)findViewById(R.id.forgetpasswordvalidate_time);
	    forgetpasswordvalidate_time.setOnClickListener(this);
	    forgetpasswordvalidate_next = (ImageView)findViewById(R.id.forgetpasswordvalidate_next);
	    forgetpasswordvalidate_next.setOnClickListener(this);
	}

	public void sendForgetPasswordValidateCode(){
	    // The dialog covers only the request, and the reply is not inspected. The countdown starts
	    // as soon as the request is launched, not when it succeeds.
	    GrobleProgress.createLoadingDialog(this);
	    SMSVerifyCodeRequest mRegisterValidateRequest = new SMSVerifyCodeRequest(this,number);
	    WebApi mRegisterValidateAPI = new WebApi(mRegisterValidateRequest.getHttpPost());
	    mRegisterValidateAPI.setWebApiListener(new WebApi.WebApiListener() {
			@Override
			public void onFinished(HttpRequestBase httpRequest, String result) {
			    GrobleProgress.progressDismiss();
			}
			@Override
			public void onFailed(Exception exception) {
			    GrobleProgress.progressDismiss();
			}
	    });
	    mRegisterValidateAPI.execute();
	    time.start();
	}
	@Override
	public void onClick(View v) {
	    switch (v.getId()) {
		case R.id.forgetpasswordvalidate_back_btn://返回
		    finish();
		    break;
	
		case R.id.forgetpasswordvalidate_finish_btn://关闭
			Intent iMylogin = new Intent(MyForgetPasswordValidateActivity.this,MyLoginActivity.class);
		    iMylogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    Utils.setFinishFlag(MyForgetPasswordValidateActivity.this,true);
		    FinishFlag = true;
		    startActivity(iMylogin);
		    finish();
		    break;
	
		// Reachable only when the label is clickable, that is after onFinish; during the countdown
		// onTick keeps it unclickable.
		case R.id.forgetpasswordvalidate_time:
		    sendForgetPasswordValidateCode();
		    break;
	
		case R.id.forgetpasswordvalidate_next:
		    String str = forgetpasswordvalidate_yanzhengma.getText().toString();
		    // Only emptiness is checked here; whether the code is correct is left to the server.
		    if ((str.length()) == 0) {
		        toast = Toast.makeText(this, "请输入正确的验证码", Toast.LENGTH_SHORT);
		        toast.setGravity(Gravity.CENTER, 0, 0);
		        toast.show();
		        forgetpasswordvalidate_yanzhengma.requestFocus();
		    } else {
	        	sendForgetPasswordValidateAPI();
		    }
		    break;
	
		default:
		    break;
	    }
	    
	}
	private void sendForgetPasswordValidateAPI() {
		// Set until a callback runs, so repeated clicks on next send only one verification
		// request.
		if (!submitLock) {
			submitLock = true;
		    errorMsg = "";
		    GrobleProgress.createLoadingDialog(this);
		    OldPhoneNumberRequest mOldPhoneNumberRequest = new OldPhoneNumberRequest(this, number, forgetpasswordvalidate_yanzhengma.getText().toString());
		    WebApi mResetPhoneWebApi = new WebApi(mOldPhoneNumberRequest.getHttpPost());
		    mResetPhoneWebApi.setWebApiListener(new WebApi.WebApiListener() {
				@Override
				public void onFinished(HttpRequestBase httpRequest, String result) {
					// The lock is released first, so the user can retry even if parsing the reply
					// throws.
					submitLock = false;
					try {
					    JSONObject jsonObject = new JSONObject(result);
					    RegisterModel registerModel = RegisterModel.getInstance(MyForgetPasswordValidateActivity.this);
					    // parseJsonObject decides success and fills the model's userId and error
					    // message, which are used below.
					    if (registerModel.parseJsonObject(jsonObject))//旧手机号验证成功
					    {
					        String userId=registerModel.getUserId();
					        // A successful reply with a null or empty userId opens nothing and
					        // shows no message; the dialog is still dismissed below.
					        if(userId!=null&&userId.length()>0)
					        {
					            Intent iResetPassword =new Intent(MyForgetPasswordValidateActivity.this,MyResetPasswordActivity.class);
					            iResetPassword.putExtra("userId", userId);
					            startActivity(iResetPassword);
					            // Finishing removes this screen, so going back from the reset
					            // screen does not return to code entry.
					            finish();
					        }
					    } else {
					        errorMsg = registerModel.getErrorMsg();
					        toast = Toast.makeText(MyForgetPasswordValidateActivity.this, errorMsg, Toast.LENGTH_SHORT);
		      		    	toast.setGravity(Gravity.CENTER, 0, 0);
		      		   		toast.show();
					    }
					    // Dismissed here after either branch and again in the catch, so the dialog
					    // closes on every reply that reaches onFinished.
					    GrobleProgress.progressDismiss();
					} catch (Exception e) {
					    GrobleProgress.progressDismiss();
					    e.printStackTrace();
					}
				}
				@Override
				public void onFailed(Exception exception) {
					GrobleProgress.progressDismiss();
					submitLock = false;
				}
			});
			mResetPhoneWebApi.execute();
		}
	}
	/**
	 * Drives the resend label: each tick shows the whole seconds left and blocks clicks, and
	 * finishing restores the resend text and clickability.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
		    super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程
		    forgetpasswordvalidate_time.setClickable(false);
		    // Integer division drops the fraction; for example, 45300 ms left shows 45.
		    forgetpasswordvalidate_time.setText(millisUntilFinished / 1000+"秒后重新发送");
		}
	
		@Override
		public void onFinish() {
		    // 计时完毕
		    forgetpasswordvalidate_time.setClickable(true);
		    forgetpasswordvalidate_time.setText("重新发送");
		}
    }
}
