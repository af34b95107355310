/*
 * Uploads a local image as the logged-in user's header image on a background thread, with a
 * progress dialog shown from construction until the result arrives. The image path comes in as the
 * first execute argument. The stored login user id and login type are sent with it through
 * FileImageUpload. On success the hosting PersonalInfoActivity is asked to reload the personal
 * info.
 */
package com.brarinor.kacha.main.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brarinor.kacha.main.account.PersonalInfoActivity;
import com.brarinor.kacha.utils.Utils;

import java.io.File;

public class UploadFileTask extends AsyncTask<String, Void, String> {

	public static String requestURL = "";
	private String userId = "";
	private Activity context = null;
	private ProgressDialog pdialog;

	public UploadFileTask(Activity ctx) {
		context = ctx;
		// The dialog opens as soon as the task is built, not in onPreExecute, so only
		// onPostExecute ever dismisses it.
		pdialog = ProgressDialog.show(context, "正在加载...", "系统正在处理您的请求");
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(String... params) {
		File file = null;
		String returnResult = "";
		file = new File(params[0]);
		requestURL = "http://203.0.113.10/pinkbox/index.php/Api/Index/setUserHeaderImage";
		userId = Utils.getLoginUserId(context);
		returnResult = FileImageUpload.uploadFile(userId, Utils.getLoginType(context), file, requestURL);
		return returnResult;
	}

	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();
		// Only the reply "1", in any case, counts as success; an empty or other reply shows the
		// failure toast. On success the context is cast to PersonalInfoActivity, so any other host
		// activity throws.
		if ("1".equalsIgnoreCase(result)) {
			Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
			((PersonalInfoActivity) context).sendPersonalInfoAPI();
		} else {
			Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onProgressUpdate(Void... values) {
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

}
