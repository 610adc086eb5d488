package com.pelmedex.qiba.view;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.asyncimage.ImageCallback;
import com.pelmedex.qiba.asyncimage.ImageLoader;
import com.pelmedex.qiba.asyncimage.ImageRequest;
import com.pelmedex.qiba.util.CommonUtils;

import java.io.File;
import java.io.IOException;

public class VoicePlayerDialog extends Dialog implements ImageCallback {
	public String voicePath;
	public String localPath;
	MediaPlayer mediaPlayer;
	ProgressBar loadingBar;
	boolean loaded;
	View playingContainer;
	ProgressBar playingBar;
	Handler handler;
	Runnable progressRunnable;

	public VoicePlayerDialog(Context context, String voicePath) {
		super(context);

		// 语音的唯一标识符
		this.voicePath = voicePath;

		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_voice_pop);

		initViews();
	}

	public static void show(Context context, String voicePath) {
		new VoicePlayerDialog(context, voicePath).show();
	}

	public void play() {
		// A player left from an earlier play is released first, so only one exists at a time.
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

		Uri uri = Uri.fromFile(new File(localPath)); // 从本地文件播放
		// MediaPlayer.create returns null when the file can't be opened, which leads to showError.
		mediaPlayer = MediaPlayer.create(getContext(), uri);
		if (mediaPlayer != null) {
			try {
				mediaPlayer.prepare();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			// 初始化语音进度条
			playingContainer.setVisibility(View.VISIBLE);
			// The bar's range is the clip duration in milliseconds, matching the positions that
			// PlaybackProgressTask writes.
			playingBar.setMax(mediaPlayer.getDuration());
			playingBar.setProgress(0);

			// 创建定时器
			handler = new Handler();
			progressRunnable = new PlaybackProgressTask(this);
			handler.postDelayed(progressRunnable, 200); // 每隔0.2秒处理一次

			mediaPlayer.setVolume(1, 1);
			mediaPlayer.start();

			// 监听播放结束事件
			mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
		} else {
			// 出错
			showError();
		}
	}

	@Override
	public void onImageLoaded(ImageRequest request) {
		loadingBar.setVisibility(View.GONE);

		// Without a file the loading bar is hidden and nothing plays, while the dialog stays open.
		if (request.hasFile()) {
			loaded = true;

			// 直接开始播放
			playLocal(request.filePath);
		}
	}

	void playLocal(String localPath) {
		this.localPath = localPath;
		loadingBar.setVisibility(View.GONE);

		play();
	}

	/**
	 * The error task is posted rather than run here, so the dismiss happens after the current call
	 * returns, even when load runs inside the constructor.
	 */
	void showError() {
		// 出现错误
		new Handler().post(new PlaybackErrorTask(this));
	}

	void stopPlayback() {
		// Each cleanup step is skipped when already done, so a second call only dismisses again.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (handler != null) {
			handler.removeCallbacks(progressRunnable); // 移除回调
			handler = null;
		}

		dismiss();
	}

	void load() {
		ImageLoader loader = ImageLoader.getInstance();
		loadingBar.setVisibility(View.GONE);

		loaded = false;
		// An empty voicePath does nothing, and the dialog stays open with no bar showing.
		if (!CommonUtils.isEmpty(voicePath)) {
			if (!voicePath.startsWith("http://")) {
				// 本地录音
				String filePath = voicePath;
				if (CommonUtils.fileExists(filePath)) {
					loaded = true;
					playLocal(filePath);
				} else {
					// 出错
					showError();
				}
			} else {
				// A cached copy of the URL plays at once. Otherwise the download calls
				// onImageLoaded later, and the loading bar shows meanwhile.
				String filePath = loader.getCachedPath(voicePath);
				if (CommonUtils.fileExists(filePath)) {
					loaded = true;
					playLocal(filePath);
				} else {
					loader.load(voicePath, this, null);

					// 显示加载指示器
					loadingBar.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	public void initViews() {
		View container = findViewById(R.id.container);
		loadingBar = (ProgressBar) findViewById(R.id.progressBar1);
		playingContainer = findViewById(R.id.container_playing);
		playingContainer.setVisibility(View.GONE);
		playingBar = (ProgressBar) findViewById(R.id.progressBar_playing);

		// Runs after the views are bound, since load may call play, which uses playingContainer
		// and playingBar.
		load();

		// 单击关闭窗口
		container.setOnClickListener(new VoiceCloseClickListener(this));
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * A download still running no longer calls back, so a closed dialog never starts playing.
	 */
	@Override
	protected void onStop() {
		ImageLoader.getInstance().cancelCallbacks(this);
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
