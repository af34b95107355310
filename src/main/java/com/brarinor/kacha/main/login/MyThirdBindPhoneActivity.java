/*
 * First step of binding a phone number after a third-party login. It receives the ThirdUserInfos
 * string array from its Intent, checks the typed number's length and hands both on to
 * MyThirdBindPhoneValidateActivity. The back button just closes the screen; the finish button also
 * returns to MyLoginActivity with CLEAR_TOP. FinishFlag picks which close animation finish()
 * applies.
 */
package com.brarinor.kacha.main.login;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.utils.Utils;

public class MyThirdBindPhoneActivity extends BaseActivity implements View.OnClickListener
{
	private ImageView login_back_btn, login_finish_btn, ThirdBindPhone_next;
	private EditText ThirdBindPhone_user;
	/**
	 * Holds the text read on the last Next tap.
	 */
	private String Number = "";
	private Toast toast;
	/**
	 * Passed through to the next screen unchanged; Next does nothing while it is null.
	 */
	private String[] ThirdUserInfos;
	private boolean FinishFlag = false;
	// 系统回收关闭动画
	protected int activityCloseEnterAnimation;
	protected int activityCloseExitAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mythirdbindphone);
		if (getIntent() != null)
		{
			try
			{
				ThirdUserInfos = getIntent().getStringArrayExtra("ThirdUserInfos");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		getThirdBindPhoneView();
		activityCloseAnimation();
	}

	/**
	 * 获取系统回收的关闭动画
	 */
	public void activityCloseAnimation()
	{
		// Reads the theme's window animation style, then that style's activity close enter and
		// exit animations; each id defaults to 0 and each TypedArray is recycled.
		TypedArray activityStyle = getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowAnimationStyle });
		int windowAnimationStyleResId = activityStyle.getResourceId(0, 0);
		activityStyle.recycle();

		activityStyle = getTheme().obtainStyledAttributes(windowAnimationStyleResId, new int[] { android.R.attr.activityCloseEnterAnimation,
				android.R.attr.activityCloseExitAnimation });
		activityCloseEnterAnimation = activityStyle.getResourceId(0, 0);
		activityCloseExitAnimation = activityStyle.getResourceId(1, 0);
		activityStyle.recycle();

	}

	@Override
	public void finish()
	{
		// The transition override must come after super.finish() to take effect for this close.
		super.finish();
		if (FinishFlag)
		{
			overridePendingTransition(R.anim.activity_close, R.anim.activity_close);
		} else
		{
			overridePendingTransition(activityCloseEnterAnimation, activityCloseExitAnimation);
		}
	}

	/**
	 * 
	 *描述:初始化第三方登录完成绑定手机界面
	 *
	 */
	public void getThirdBindPhoneView()
	{
		login_back_btn = (ImageView) findViewById(R.id.login_back_btn);
		login_back_btn.setOnClickListener(this);
		login_finish_btn = (ImageView) findViewById(R.id.login_finish_btn);
		login_finish_btn.setOnClickListener(this);

		ThirdBindPhone_user = (EditText) findViewById(R.id.ThirdBindPhone_user);
		ThirdBindPhone_user.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View view, boolean hasfocus)
			{
				if (hasfocus)
				{
					ThirdBindPhone_user.setBackgroundResource(R.drawable.shoujihaoblue);
				} else
				{
					ThirdBindPhone_user.setBackgroundResource(R.drawable.shoujihao);

				}

			}
		});

		ThirdBindPhone_next = (ImageView) findViewById(R.id.ThirdBindPhone_next);
		ThirdBindPhone_next.setOnClickListener(this);

	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.login_back_btn:
				finish();
				break;
			case R.id.login_finish_btn:
				Intent iMylogin = new Intent(this, MyLoginActivity.class);
				iMylogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Utils.setFinishFlag(this, true);
				// Set before finish() so the app's close animation is used instead of the theme
				// pair.
				FinishFlag = true;
				startActivity(iMylogin);
				finish();
				break;
			case R.id.ThirdBindPhone_next:
				Number = ThirdBindPhone_user.getText().toString();
				// Only length is checked: an empty entry or anything under 11 characters gets the
				// same message and focus, while 11 or more characters of any kind pass.
				if (Number.length() == 0)
				{
					toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					ThirdBindPhone_user.requestFocus();
					return;
				}
				if (Number.length() < 11)
				{
					toast = Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					ThirdBindPhone_user.requestFocus();
					return;
				}
				// 进入下一步
				if (ThirdUserInfos != null)
				{
					// Both extras are read back by name in the validate screen's onCreate.
					Intent iThirdValidate = new Intent(this, MyThirdBindPhoneValidateActivity.class);
					iThirdValidate.putExtra("ThirdUserInfos", ThirdUserInfos);
					iThirdValidate.putExtra("Number", Number);
					startActivity(iThirdValidate);
				}
				break;
			default:
				break;
		}

	}
}
