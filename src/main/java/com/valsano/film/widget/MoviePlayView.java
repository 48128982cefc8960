/*
 * Video view that inflates a SurfaceView layout and plays a file or URL through one MediaPlayer,
 * looping on completion. Calls must follow initPlayer, then setPath, and playback starts when the
 * surface is created. onStop saves the position so that reStart resumes there. stopPlayer releases
 * the player.
 */
package com.valsano.film.widget;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.valsano.film.R;

public class MoviePlayView extends LinearLayout {
	private String path;
	int position=0;
	private SurfaceView mSurfaceView;
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer player;
	private boolean needAudio=false;
	public MoviePlayView(Context context) {
        this(context, null);
    }

    public MoviePlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoviePlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
	public void initPlayer() {
		// This must run before any other method, since it creates the surface view, the holder and
		// the player that they all use.
		LayoutInflater.from(getContext()).inflate(R.layout.moive_recorder_view, this);
		// 预览界面
		mSurfaceView = (SurfaceView) findViewById(R.id.surfaceview);
		//播放pb
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		progressBar.setProgress(50);
		getNewPlayer();
		
	}
	
	public void getNewPlayer(){
		player = new MediaPlayer();
		mSurfaceHolder=mSurfaceView.getHolder();
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Seeking to zero and starting again on completion makes the video loop until it
				// is stopped.
				mp.seekTo(0);
				mp.start();
			}});
	}
	public void reSizeView(int width,int height){
		ViewGroup.LayoutParams lp;
		lp=mSurfaceView.getLayoutParams();
		lp.width=width;
		lp.height=height;
		mSurfaceView.setLayoutParams(lp);
	}
	public void setPath(String path) {
		this.path = path;
		// Playback waits for surfaceCreated, because the player can only draw once the surface
		// exists.
		mSurfaceHolder.addCallback(new CustomCallBack());
	}
	public void reStart(){
		play(path);
	}
	public void setNeedAudio(boolean need){
		needAudio=need;
	}
	private void play(String path){
		 try {
			 	// reset clears the previous source so the same player can play again. A failure is
			 	// logged and nothing plays.
			 	player.reset();
	            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
	            player.setDataSource(path);
	            if(!needAudio){//判断是否需要sound 0就是不需要（视频静音）
	            	player.setVolume(0,0);
	            }
	            player.setDisplay(mSurfaceHolder);
	            // prepare is synchronous, so this call blocks the calling thread until the source
	            // is ready, including while a network source loads.
	            player.prepare();
	            // A position of zero means start from the beginning, and any other value saved by
	            // onStop resumes playback there.
	            if(position!=0){
	            	player.seekTo(position);
	            }
	            player.start();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
	}
	
	private class CustomCallBack implements SurfaceHolder.Callback{

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			if(path!=null){
				try {
					play(path);
				} catch (Exception e) {
				}
			}
		}
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
		
	}
	public void onStop() {
		 // Saving the position before stop lets the next play resume from it.
		 position=player.getCurrentPosition();
		player.stop();
	}

	public boolean isPlayer() {
		return player != null;
	}

	public void stopPlayer() {
		if (player != null) {
			// After release the field is set to null, so isPlayer reports false and a new player
			// would need getNewPlayer.
			player.release();
			player = null;
		}
	}
	private ProgressBar progressBar;
}
