/*
 * Runs at launch: asks the server for an app update address, handles the update prompt, then
 * enters the app by starting SurfaceViewActivity. Entering the app also asks for the newest start
 * video version. When that version differs from the stored one, the video is downloaded on a
 * background thread into the public Downloads folder and the new version is recorded. submitLock
 * keeps the two requests from overlapping; each callback clears it before calling onward. A server
 * error, parse exception or network failure in the update check still enters the app.
 */
package com.brarinor.kacha.main.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.brarinor.kacha.R;
import com.brarinor.kacha.httpclient.request.GetNewVersionAddrRequest;
import com.brarinor.kacha.httpclient.request.GetNewVideoVersionRequest;
import com.brarinor.kacha.httpclient.request.WebApi;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.model.GetNewVersionAddrModel;
import com.brarinor.kacha.model.GetNewVideoVersionModel;
import com.brarinor.kacha.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class StartActivity extends BaseActivity {

	private boolean submitLock = false;					// 是否锁定
	/**
	 * Stored start video version, read in enterApp, sent with the video request and compared with
	 * the server's version.
	 */
	private String localVersion ;
	/**
	 * Absolute path of the public Downloads folder, where start videos are saved as
	 * start<version>.mp4.
	 */
	private String local_file ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		
		//--- 调用GetNewVersionAddr API
		sendGetNewVersionAddrAPI();
	}
	
	private void getView() {
		
	}
	
	/***
	 * 查询新版本地址，处理应用版本更新。
	 ***/
	private void sendGetNewVersionAddrAPI() {

		//--- 检查是否锁定
		if (submitLock)
			return;
		submitLock = true;
		
		//--------------------

		// 构建GetNewVersionAddrRequest 同时将httpRequest对象交给WebApi来执行请求！
		GetNewVersionAddrRequest nvr = new GetNewVersionAddrRequest(this);
		WebApi mWebApiReq = new WebApi(nvr.getHttpPost());
		
		// 设置请求完成后返回结果的监听事件，在onFinished中处理请求结果。
		mWebApiReq.setWebApiListener(new WebApi.WebApiListener() {
			@Override
			public void onFinished(HttpRequestBase request, String strResponse) {
				
				submitLock = false;
				
				try {
					// 生成JSONObject
					JSONObject jsonobj = new JSONObject(strResponse);

					// 解析JSON数据
					boolean bIsSuccess;

					GetNewVersionAddrModel getNewVersionAddrModel = GetNewVersionAddrModel.getInstance(StartActivity.this);
					bIsSuccess = getNewVersionAddrModel.parseJsonObject(jsonobj);

					if (bIsSuccess) {

						dealResult();
						
					}else{
					  	// On a server error, or on an exception in onFinished, the app is entered
					  	// without the update check.
					  	Log.d("xxw","fail to getNewVersionAddrModel");
					  	enterApp();
					};					
				}catch (Exception e) {
					e.printStackTrace();
					enterApp();
				}
			}
			
			@Override
			public void onFailed(java.lang.Exception e) {
				submitLock = false;
				enterApp();
			}
		});
		mWebApiReq.execute(); // 执行请求
	}	
	
	/**
	 * 
	 * 判断是否有新版本
	 * 
	 */
	private void dealResult() {
		GetNewVersionAddrModel getNewVersionAddrModel = GetNewVersionAddrModel.getInstance(StartActivity.this);
		// 服务器返回的UUID,本地没有则保存UUID
		String returnUUID = getNewVersionAddrModel.getReturnUUID();
		// The server's UUID is stored only when none is saved yet, so an existing one is never
		// replaced.
		if(Utils.getUUID(this)==null||Utils.getUUID(this).length()==0){
			Utils.saveUUID(this, returnUUID);
		}
		// 新版地址
		String newVersionAddr = getNewVersionAddrModel.getNewVersionAddr();
		// 是否强制升级		1是 0否
		int isMustUpdate = getNewVersionAddrModel.getIsMustUpdate();

		// A non-empty address means a newer app exists; an empty or null address takes the else
		// branch, which also resets the ignore counter.
		if(newVersionAddr!=null&&newVersionAddr.length()>0&&newVersionAddr!=null){
			// 有新版本
			// 非强制升级
			if(isMustUpdate==0){
				
				// The counter cycles across launches: 0 shows the prompt and sets 1, values 1 to 3
				// are incremented, and 4 resets to 0. Example: prompt on launch 1, none on
				// launches 2 to 5, prompt again on launch 6.
				int times = Utils.getIgnoreNewVersionTimes(StartActivity.this);
				// 计数为0时提示更新，并开始计数
				if(times==0){
					Utils.setIgnoreNewVersionTimes(StartActivity.this, 1);
					AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
					builder.setMessage("请更新您的应用程序");
					// The update button opens the address in a browser and does not call enterApp,
					// so this activity stays open; only the other button enters the app.
					builder.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									
									GetNewVersionAddrModel getNewVersionAddrModel = GetNewVersionAddrModel.getInstance(StartActivity.this);
									String newVersionAddr = getNewVersionAddrModel.getNewVersionAddr();
									// 跳转到浏览器进行下载操作。
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.setData(Uri.parse(newVersionAddr));
									startActivity(intent);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("暂不更新",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									enterApp();
									dialog.dismiss();
								}
							});
					builder.create().show();
					
				}else{
					// 计数达到4后重置，下次启动再次提示更新
					if(times==4){
						Utils.setIgnoreNewVersionTimes(StartActivity.this, 0);
					}else{
						Utils.setIgnoreNewVersionTimes(StartActivity.this, times+1);
					}
					// 进入应用
					enterApp();
				}
				
			}else{
				// 强制升级
				new AlertDialog.Builder(StartActivity.this).setTitle("")
						.setMessage("请更新您的应用程序")
						.setCancelable(true)
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								GetNewVersionAddrModel getNewVersionAddrModel = GetNewVersionAddrModel.getInstance(StartActivity.this);
								String newVersionAddr = getNewVersionAddrModel.getNewVersionAddr();
								// 如果点确定
								Intent intent = new Intent(Intent.ACTION_VIEW);
								intent.setData(Uri.parse(newVersionAddr));
								startActivity(intent);
								dialog.dismiss();
							}
						}).create().show();
			}
			
			
		}else{
			// With no new version the counter restarts from 0, so the next new version is prompted
			// on the first launch that sees it.
			Utils.setIgnoreNewVersionTimes(StartActivity.this, 0);
			// 没有新版本 
			enterApp();
		}
		
		
		

	}
		
	

	/***
	 * 进入应用，跳转到视频播放页面。
	 ***/
	private void enterApp() {
		 
	  	// Screen metrics are saved and the video version is read before the request that sends it
	  	// is built.
	  	Utils.setDensity(this);
	  	Utils.setScreenWidthHeight(this);
		local_file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		localVersion = Utils.getNewVideoVersion(this);
		sendGetNewVideoVersionAPI();
		// startApp does not wait for the video response; it opens the player and finishes this
		// activity right after the request is started.
		startApp();
 
	}

	private void startApp() {
		Intent iSurf = new Intent(this, SurfaceViewActivity.class);
		startActivity(iSurf);
		finish();
		
	}
	
	/***
	 * 比较本地和服务器视频的版本，如果新版本，则下载视频。
	 ***/	
	private void sendGetNewVideoVersionAPI() {
		//--- 检查是否锁定
		if (submitLock) {
			return;
		}
		submitLock = true;

		//--------------------
		 
		// 构建GetNewVideoVersionRequest 同时将httpRequest对象交给WebApi来执行请求！
		GetNewVideoVersionRequest nvr = new GetNewVideoVersionRequest(this, localVersion);
		WebApi mWebApiReq = new WebApi(nvr.getHttpPost());
		
		// 设置请求完成后返回结果的监听事件，在onFinished中处理请求结果。
		mWebApiReq.setWebApiListener(new WebApi.WebApiListener() {
			@Override
			public void onFinished(HttpRequestBase request, String strResponse) {
				
				submitLock = false;
				
				try {
					// 生成JSONObject
					JSONObject jsonobj = new JSONObject(strResponse);

					// 解析JSON数据
					boolean bIsSuccess;

					GetNewVideoVersionModel getNewVideoVersionModel = GetNewVideoVersionModel.getInstance(StartActivity.this);
					bIsSuccess = getNewVideoVersionModel.parseJsonObject(jsonobj);

					if (bIsSuccess) {
						String newVideoURL = getNewVideoVersionModel.getNewVideoURL();
						
						String newVideoVersion = getNewVideoVersionModel.getNewVideoVersion();
						// Creates the Downloads folder if it does not exist.
						File f= new File(local_file);
						if (!f.exists()){
							f.mkdirs();
						}						
						// Example: version "3" gives <Downloads>/start3.mp4, the same name
						// SurfaceViewActivity builds from the stored version.
						String local_file_name = f.getAbsolutePath()+"/start"+newVideoVersion+".mp4";
						Log.d("xxwview", "local_file_name=" + local_file_name);
						
						File file = new File(local_file_name);
						// Downloads only when the server's version differs from the stored one.
						if (!localVersion.equals(newVideoVersion) && (newVideoVersion != null)) {
							downloadFile(newVideoURL, file);							
						} 
						
						
					}else{
					  	Log.d("xxw","fail to getNewVideoVersionModel");
					};

					
				}catch (Exception e) {
					e.printStackTrace();
				}

			}
			
			@Override
			public void onFailed(java.lang.Exception e) {
				submitLock = false;
			}
		});
		mWebApiReq.execute(); // 执行请求
	}
	
  
 	 /**
 	  * Downloads fileURL on a new thread into the file named by directory, which is a full file
 	  * path, not a folder. The whole body is collected in memory and written in one step. Only
 	  * then is the version from GetNewVideoVersionModel stored, so the player switches to a file
 	  * only after it has been written.
 	  */
 	 private void downloadFile(final String fileURL,final File directory) {
 		new Thread(new Runnable() {
 		    public void run() {
 		      try {
  	    		URL url=new URL(fileURL);
  	    		HttpURLConnection conn=(HttpURLConnection)url.openConnection();  
  	    		conn.setRequestMethod("GET");  
  	    		conn.setDoInput(true);  
  	    		conn.setUseCaches(false);              //使用缓存设置为false
  	    		// Connect and read each time out after 5 seconds; a timeout is caught, nothing is
  	    		// saved and the stored version is kept.
  	    		conn.setConnectTimeout(5 * 1000);  
				conn.setReadTimeout(5 * 1000);
 	    		
 	    		conn.connect();
 	    		
 	    		
 	    		  int HttpResult = conn.getResponseCode();   
 	    		  // Any status other than 200 leaves no file and keeps the old version.
 	    		  if(HttpResult == HttpURLConnection.HTTP_OK){   
 	    		   try {
 	       		    	InputStream iStream=conn.getInputStream(); //获取输入流  
 	    	  			Log.d("xxwstart", "开始下载");
 	    			    // Reads one byte per call, and each byte read is written to the buffered
 	    			    // stream.
 	    			    byte[]buffer=new byte[1];  
 	    			    int length;
 	    			 ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
 	    			 BufferedOutputStream buffOutputStream = new BufferedOutputStream(byteStream);			    // 构造缓冲区输出流  
 	    			    length = iStream.read(buffer);
 	    				// An empty body saves nothing and keeps the stored version.
 	    				if (length<=0){
 	    				  	conn.disconnect();
 	    				}else {
 	     			    while (length > 0) {  
	       			    	buffOutputStream.write(buffer);
 		    				length = iStream.read(buffer);  
 	    			}  
 	    			    // Closing the buffered stream flushes it into byteStream before
 	    			    // toByteArray reads it.
 	    			    buffOutputStream.close();  
 	    			    FileOutputStream fos = new FileOutputStream(directory);  //directory代表全路径  
 	    			    fos.write(byteStream.toByteArray());  
 	    			    fos.close();  
 	    			    Utils.setNewVideoVersion(StartActivity.this, GetNewVideoVersionModel.getInstance(StartActivity.this).getNewVideoVersion());
 	    			    conn.disconnect();
 	      		  	Log.d("xxwstart", "下载完成");
 	    				}
 	       		  }catch (Exception e) {
 	       			e.printStackTrace();
 	      		  	Log.d("xxwstart", "下载失败");}
 	    		  }
 	    			     		      } catch (Exception e) {
 		        e.printStackTrace();
 		      }
 		    }
 		  }).start();
 		
  
 		
 		
	}
}
