/*
 * Lets a user whose id arrives in the launching Intent set a new password. Both fields must be
 * non-empty and equal before the second one is posted through UpdatePasswordRequest and WebApi.
 * submitLock is set before the request and cleared in either WebApi callback, so further taps are
 * ignored while one is pending. A successful parse sends the user to MyLoginActivity; otherwise
 * the model's error text is shown as a toast. FinishFlag picks the exit animation in finish(): the
 * app's own close animation after the finish button, or the theme's close pair read in onCreate.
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
import com.brarinor.kacha.httpclient.request.UpdatePasswordRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.UpdatePasswordModel;
import com.brarinor.kacha.utils.Utils;
import com.brarinor.kacha.view.GrobleProgress;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResetPasswordActivity extends BaseActivity implements View.OnClickListener
{
	private String userId;
	private ImageView resetpassword_back, resetpassword_finish, resetpassword_ok;
	private Toast toast;
	private EditText resetpassword_one, resetpassword_two;
	// 防止点击提交后的多次提交
	private boolean submitLock = false;
	/**
	 * Set only by the finish button, just before finish(), so that exit uses R.anim.activity_close
	 * for both sides instead of the theme pair.
	 */
	private boolean FinishFlag = false;
	
	// 系统回收关闭动画
	protected int activityCloseEnterAnimation;
	/**
	 * Animation resource ids filled by activityCloseAnimation(); each stays 0 when the theme
	 * defines none.
	 */
	protected int activityCloseExitAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myresetpassword);
		if (getIntent() != null)
		{
			try
			{
				// Stays null if the extra is missing, and the request is then built with a null
				// id.
				userId = getIntent().getStringExtra("userId");
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		getResetPasswordView();
		activityCloseAnimation();
	}

	/**
	 * 获取系统回收的关闭动画
	 */
	public void activityCloseAnimation()
	{
		// Two lookups: first the theme's windowAnimationStyle resource id, then the activity close
		// enter and exit animations inside that style. Each TypedArray is recycled before the
		// variable is reused, as the platform requires.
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
		// overridePendingTransition has to follow super.finish() to replace the transition for
		// this close.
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
	 * 获取重置密码页面
	 */
	private void getResetPasswordView()
	{
		resetpassword_back = (ImageView) findViewById(R.id.resetpassword_back_btn);
		resetpassword_back.setOnClickListener(this);

		resetpassword_finish = (ImageView) findViewById(R.id.resetpassword_finish_btn);
		resetpassword_finish.setOnClickListener(this);

		resetpassword_one = (EditText) findViewById(R.id.resetpassword_mima);
		resetpassword_one.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					resetpassword_one.setBackgroundResource(R.drawable.updatepassword_bgblue);
				} else
				{
					resetpassword_one.setBackgroundResource(R.drawable.updatepassword_bg);
				}

			}
		});
		resetpassword_two = (EditText) findViewById(R.id.resetpassword_querenmima);
		resetpassword_two.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
				{
					resetpassword_two.setBackgroundResource(R.drawable.updatepassword_bgblue);
				} else
				{
					resetpassword_two.setBackgroundResource(R.drawable.updatepassword_bg);
				}

			}
		});
		resetpassword_ok = (ImageView) findViewById(R.id.resetpassword_gou);
		resetpassword_ok.setOnClickListener(this);
	}

	/**
	 * 发送重置密码API
	 */
	private void SendResetPasswordAPI()
	{
		// The lock is released only in onFinished or onFailed, so a second tap on the tick while a
		// request is pending does nothing.
		if (!submitLock)
		{
			submitLock = true;
			errorMsg = "";

				// Only the confirmation field is sent; onClick has already checked that it equals
				// the first field.
				String password = resetpassword_two.getText().toString();
				GrobleProgress.createLoadingDialog(this);
				UpdatePasswordRequest request = new UpdatePasswordRequest(this, this.userId, password);
				WebApi api = new WebApi(request.getHttpPost());
				api.setWebApiListener(new WebApi.WebApiListener()
				{

					@Override
					public void onFinished(HttpRequestBase request, String result)
					{
						// Cleared before parsing, so a JSONException still leaves the form able to
						// submit again.
						submitLock = false;
						try
						{
							JSONObject jsonObject = new JSONObject(result);
							UpdatePasswordModel updatePasswordModel = UpdatePasswordModel.getInstance(MyResetPasswordActivity.this);
							if (updatePasswordModel.parseJsonObject(jsonObject))
							{
								toast = Toast.makeText(MyResetPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
								
								Intent iMyLogin=new Intent();
								iMyLogin.setClass(MyResetPasswordActivity.this, MyLoginActivity.class);
								// CLEAR_TOP removes activities above an existing MyLoginActivity
								// in the task; this activity is not finished directly here.
								iMyLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(iMyLogin);
								
							} else
							{
								errorMsg = updatePasswordModel.getErrorMsg();
								toast = Toast.makeText(MyResetPasswordActivity.this, errorMsg, Toast.LENGTH_SHORT);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
							GrobleProgress.progressDismiss();
						} catch (JSONException e)
						{
							GrobleProgress.progressDismiss();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(Exception e)
					{
						GrobleProgress.progressDismiss();
						submitLock = false;
					}
				});
				api.execute();

		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.resetpassword_back_btn:
				finish();
				break;
			case R.id.resetpassword_finish_btn:
					Intent iMylogin = new Intent(this,MyLoginActivity.class);
					iMylogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Flags are set before finish() so the overridden finish picks the app's close
					// animation.
					Utils.setFinishFlag(this, true);
					FinishFlag = true;
					startActivity(iMylogin);
					finish();
				break;
			case R.id.resetpassword_gou:
				String str_one = resetpassword_one.getText().toString();
				String str_two = resetpassword_two.getText().toString();
				// Checks run in order and stop at the first failure, focusing the field to fix:
				// empty first field, empty second field, then mismatch. For example "abc" and
				// "abd" pass both length checks but fail equals, and focus moves to the second
				// field.
				if (str_one.length() == 0)
				{
					toast = Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					resetpassword_one.requestFocus();
					return;
				}
				if (str_two.length() == 0)
				{
					toast = Toast.makeText(this, "请输入正确的密码", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					resetpassword_two.requestFocus();
					return;
				}
				if (!str_one.equals(str_two))
				{
					toast = Toast.makeText(this, "请输入相同的密码", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					resetpassword_two.requestFocus();
					return;
				}
				SendResetPasswordAPI();
				break;
			default:
				break;
		}

	}
}
