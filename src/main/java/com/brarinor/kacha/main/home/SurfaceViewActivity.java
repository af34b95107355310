package com.brarinor.kacha.main.home;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brarinor.kacha.R;
import com.brarinor.kacha.main.base.BaseActivity;
import com.brarinor.kacha.main.maintab.MainTabActivity;
import com.brarinor.kacha.utils.Utils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放
 */
public class SurfaceViewActivity extends BaseActivity {
	// 视频播放的基本view
	private RelativeLayout surface_bg = null;
	/**
	 * The timer polls every 10 ms. Once the surface is ready and the video has stopped playing, it
	 * moves to the main tabs. skipRequested blocks a second navigation after a skip, after the
	 * timer's own move or after onStop. The timer thread reads these fields, so they are volatile.
	 */
	private volatile MediaPlayer mediaPlayer = null;
	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private TextView next;
	
    private Timer mTimer;
    private TimerTask mTimerTask;
    volatile boolean surfaceReady = false;
    volatile boolean skipRequested = false;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_surfaceview);
		getSurfaceView();
		
		// surfaceView渐变消失动画效果
		surfaceBGWithAnimate();
		initMedia();
	}

	private void getSurfaceView() {
		surface_bg = (RelativeLayout) findViewById(R.id.surface_bg);
	}

	private void initMedia() {

		mediaPlayer = new MediaPlayer();
		surfaceView = (SurfaceView) findViewById(R.id.SurfaceView);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				// Playback starts on every surfaceChanged call. surfaceReady is set after
				// startMedia, so the timer cannot see a player that has not started yet.
				startMedia();
				surfaceReady = true;
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
        mTimer = new Timer();
        // 视频播放结束后自动进入下一页
        mTimerTask = new TimerTask() {
			@Override
			public void run() {
				if(surfaceReady&&!mediaPlayer.isPlaying()&&!skipRequested){
					skipRequested = true;
					nextPage();
				}
			}
		};
        mTimer.schedule(mTimerTask, 0, 10);
        next = (TextView) findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is set before nextPage runs, so the timer does not move on as well.
				skipRequested = true;
				nextPage();
			}
		});
	}

	private void surfaceBGWithAnimate() {
		
		
		
		// surfaceView渐变消失动画效果
		AlphaAnimation mShowAnimation = new AlphaAnimation(1.0f, 0.f);
		// A zero-length fade with fillAfter hides surface_bg immediately, and the background stays
		// hidden.
		mShowAnimation.setDuration(0);// 动画时长0
		mShowAnimation.setFillAfter(true);//设置保持动画最后的状态 
	  	mShowAnimation.setAnimationListener(new Animation.AnimationListener() {//动画监听器   
	            @Override   
	            public void onAnimationStart(Animation animation) {//动画开始时触发的事件   

	            }   
   
	            @Override   
	            public void onAnimationRepeat(Animation animation) {//动画重复时触发的事件   
	            } 	            
	   
	            @Override   
	            public void onAnimationEnd(Animation animation) { //动画结束时触发的事件   

	            }   
	        });  
	  	
		
	  	surface_bg.startAnimation(mShowAnimation);
	}

	private void startMedia() {

		// 播放surface背景视频，
		String local_file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
		String mp4Path = local_file + "/start"+Utils.getNewVideoVersion(this)+".mp4" ;
		Log.d("xxwview", "mp4Path=" + mp4Path);
		try {
			mediaPlayer.reset();
			// An empty stored version plays the bundled R.raw.splash. MediaPlayer.create returns a
			// player that is already prepared, so the prepare call below throws
			// IllegalStateException, which is caught. The player it replaces is released.
			if (Utils.getNewVideoVersion(this).equals("")){
				MediaPlayer replaced = mediaPlayer;
				mediaPlayer = MediaPlayer.create(this, R.raw.splash); 
				replaced.release();

			}else{
				mediaPlayer.setDataSource(mp4Path);				
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.d("xxwstart", "播放失败");
			// A downloaded video that can't be read is not played; the timer moves on.
			return;
		}
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setDisplay(surfaceHolder);
		try {
			mediaPlayer.prepare();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		mediaPlayer.start();
	
	}
	private void nextPage() {
		Intent iHome = new Intent(this, MainTabActivity.class);
		startActivity(iHome);
		finish();
		
	}
	

	@Override
	protected void onStop() {
		skipRequested = true;
		// cancel stops future timer runs. A run that is already executing can still finish.
		mTimer.cancel();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mediaPlayer.release();
		super.onDestroy();
		
	}
}
