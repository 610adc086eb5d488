/*
 * Editor for a new share: text plus an image, a recorded voice or a travel record handed in
 * through pendingTravel, with optional location and an option to pass the post to other apps. The
 * listener classes call back into its methods; picking, recording and deleting change imagePath or
 * voicePath and then updateContainers decides which container is shown. Locating runs through
 * LocationTracker and ReverseGeocoder callbacks that fill the address cell. Publishing validates,
 * builds a ShareInfo and enqueues it on the core service's pending queue, and either the
 * SubmitShare reply or the queued path ends in finishOrShare.
 */
package com.pelmedex.qiba.share;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelmedex.qiba.R;
import com.pelmedex.qiba.base.BaseActivity;
import com.pelmedex.qiba.model.LatLng;
import com.pelmedex.qiba.model.LocationInfo;
import com.pelmedex.qiba.model.TrackPoint;
import com.pelmedex.qiba.service.ApiMessage;
import com.pelmedex.qiba.travel.TravelRecord;
import com.pelmedex.qiba.util.CommonUtils;
import com.pelmedex.qiba.util.GeocodeCallback;
import com.pelmedex.qiba.util.LocationCallback;
import com.pelmedex.qiba.util.LocationTracker;
import com.pelmedex.qiba.util.ReverseGeocoder;
import com.pelmedex.qiba.view.BkAddressCell;
import com.pelmedex.qiba.view.VoicePlayerDialog;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class ShareEditActivity extends BaseActivity implements GeocodeCallback, LocationCallback {
	EditText textInput;
	ImageButton addAlbumButton;
	ImageButton addCameraButton;
	ImageButton voiceButton;
	Button playButton;
	ImageButton deleteImageButton;
	ImageButton deleteVoiceButton;
	View imageContainer, addButtonContainer, travelContainer;
	View voicePlayerContainer;
	ImageView imagePreview;
	ToggleButton locationToggle, snsToggle;
	View recorderContainer, locationContainer;
	TextView voiceDurationText;
	String imagePath, voicePath;
	/**
	 * Length of the recorded voice in milliseconds, read through MediaPlayer in stopRecording.
	 */
	int voiceDuration;
	View imageButtonContainer;
	MediaRecorder recorder;
	LocationTracker locationFetcher;
	/**
	 * Set on the first onResume so the pick_from extra launches album, camera or recorder only
	 * once.
	 */
	boolean pickHandled;
	ReverseGeocoder geocoder;
	ProgressBar locationProgress;
	ImageView locationIcon;
	BkAddressCell addressCell;
    public TravelRecord travel;
    /**
     * Static hand-off: onCreate copies it into travel and clears it, so it must be set right
     * before this screen is started.
     */
    public static TravelRecord pendingTravel;

    /**
     * Returns true only when there is something to post and location is off or already has a fix.
     * Nothing counts when text, image path and voice path are all empty and no travel is attached.
     * With the toggle on and no best location yet, a dialog offers to wait or publish now; false
     * is returned either way, so publishing then depends on the negative button's listener.
     */
    boolean validateInput() {
    	if (CommonUtils.isEmpty(textInput.getText().toString()) && CommonUtils.isEmpty(imagePath) 
    			&& CommonUtils.isEmpty(voicePath) && travel == null) {
    		showAlert("您什么都还没有输入呢.");
    		return false;
    	}
    	
    	if (locationToggle.isChecked() == true && locationFetcher.bestLocation == null) {
    		new AlertDialog.Builder(this)
    		.setTitle("注意")
    		.setMessage("设备还没有完成当前位置的定位，现在发布会失去准确的位置信息。")
    		.setPositiveButton("再等一会", null)
    		.setNegativeButton("现在就发布", new PublishAnywayClickListener(this))
    		.show();
    		return false;
    	}
    	
    	return true;
    }
    
    void publish() {
    	if (validateInput())
    		sendPost();
    }
    
    /**
     * Builds a ShareInfo and hands it to the share queue; the server's reply comes back later
     * through onResponse as SubmitShare.
     */
    void sendPost() {
    	ShareInfo b = new ShareInfo();
    	b.text = textInput.getText().toString();

		// The ongoing travel is linked only when the post does not already carry a travel as its
		// content.
		if (getCoreService().travelTracker.hasTravel() && travel == null)
			b.travelId = getCoreService().travelTracker.currentTravel.id;    	
		
    	// Coordinates fall back in order: this screen's best fix, then, only during a travel, the
    	// GPS tracker's last location, then the last recorded track point; the last source gives
    	// no altitude. The address cell's text is sent even when no coordinates were found.
    	if (locationToggle.isChecked() == true) {
    		if (locationFetcher.bestLocation != null) {
    			b.location = new LatLng(locationFetcher.bestLocation);
    			b.altitude = locationFetcher.bestLocation.getAltitude();
    		}
    		else if (getCoreService().travelTracker.hasTravel()) {
    			if (getCoreService().gpsTracker.lastLocation != null) {
        			b.location = new LatLng(getCoreService().gpsTracker.lastLocation);
        			b.altitude = getCoreService().gpsTracker.lastLocation.getAltitude();
    			}
    			else if (getCoreService().travelTracker.trackPoints.size() > 0) {
    				b.location = ((TrackPoint) getCoreService().travelTracker.trackPoints.get(getCoreService().travelTracker.trackPoints.size() - 1)).location
    						.getRawLatLng();
    			}
    		}
    		
    		b.address = addressCell.getText();
    	}
    	
    	b.clientTime = new Date();
    	
    	// The checks run image, voice, travel, and each later match overwrites content, so travel
    	// wins over voice and voice over image.
    	if (CommonUtils.isEmpty(imagePath) == false) {
    		b.content = imagePath;
    		b.contentType = "image";
    	}

    	if (CommonUtils.isEmpty(voicePath) == false) {
    		b.content = voicePath;
    		b.contentType = "voice";
    	}
    	
    	if (travel != null) {
    		b.content = String.valueOf(travel.id);
    		b.contentType = "travel";
    	}
    	
    	// The same toggle later makes finishOrShare open the system share chooser.
    	if (snsToggle.isChecked())
    		b.flagged = true;
    	
    	// Both branches enqueue. Only with an empty queue and a network does the screen wait for
    	// the SubmitShare reply; otherwise the user is told the post is queued and the screen
    	// leaves at once.
    	if (this.getCoreService().sharePendingQueue.isEmpty() && this.getCoreService().connection.isNetworkAvailable()) {
    		showBlankWaiting();
    		getCoreService().sharePendingQueue.enqueue(b);
    	}
    	else {
    		getCoreService().sharePendingQueue.enqueue(b);
    		onResult("已经加入后台发送队列,等待发送...");
    		finishOrShare();
    	}    	    	
    }
    
    /**
     * With the SNS toggle on, hands the text, plus the image when one exists, to the share
     * chooser; the screen then closes in onActivityResult for request 100. Travel and plain posts
     * both share text only. With the toggle off the screen just closes.
     */
    public void finishOrShare() {
    	if (snsToggle.isChecked()) {
    		String message = textInput.getText().toString();
        	if (!CommonUtils.isEmpty(imagePath))
    			shareImage("", message, this.imagePath);
    		else if (this.travel == null)
    			shareText("", message);
    		else
    			shareText("", message);
    	}
    	else {
    		finish();
    	}
    }

    /**
     * Joins thoroughfare, sub-thoroughfare and feature name, skipping null parts; all three null
     * gives an empty string. Example: "Main", "12", null gives "Main 12 " with a trailing space.
     */
    String formatAddress(Address address) {
    	String text = "";
    	if (address.getThoroughfare() != null)
    		text += address.getThoroughfare() + " ";

    	if (address.getSubThoroughfare() != null)
    		text += address.getSubThoroughfare() + " ";

    	if (address.getFeatureName() != null)
    		text += address.getFeatureName();

    	return text;
    }
    
	/**
	 * On count 1 one reverse-geocode query starts and the address cell gets the converted
	 * coordinates; once count exceeds 3 the tracker's callback is cleared and tracking stops, as
	 * onDestroy also does.
	 */
	@Override
	public void onLocation(Location result, int count) {
		locationIcon.setVisibility(View.VISIBLE);
		if (count == 1) {
			geocoder = new ReverseGeocoder(this);
			geocoder.callback = this;
			LocationInfo l = LocationInfo.fromLocation(result);
			geocoder.startQuery(l.getConvertedLatLng());
			addressCell.setCoordAndRegion(l.getConvertedLatLng(), null);
		}
		
		if (count > 3) {
			if (locationFetcher != null) {
				locationFetcher.callback = null;
				locationFetcher.stopTracking();
			}
		}
	}
	
	@Override
	public void onGeocodeSuccess(ReverseGeocoder geocoder) {
		// Only the first result is used; with none, the address cell keeps what onLocation gave
		// it. The spinner is hidden in both cases.
		if (geocoder.results != null && geocoder.results.size() > 0) {
			Address a = (Address) geocoder.results.get(0);
			addressCell.setText(formatAddress(a));
		}
		locationProgress.setVisibility(View.INVISIBLE);
	}

	/**
	 * Ignored unless the screen is waiting for this reply. A failed submit is reported as queued for
	 * background sending, and the screen closes or shares either way.
	 */
	public void onShareSubmitted(ApiMessage m) {
		// isWaitingVisible is true only in the branch of sendPost that showed the blank waiting
		// view.
		if (this.isWaitingVisible()) {
			this.onFinished();
    		if (!m.isSuccess()) {
    			onResult("已经加入后台发送队列,等待发送...");
    		}
    		
    		finishOrShare();
		}
	}
	
	@Override
	public void onResponse(ApiMessage m) {
		super.onResponse(m);
		// Registered for in onCreate; any other function goes only to the base class.
		if ("SubmitShare".equals(m.functionName)) {
			onShareSubmitted(m);
		}
	}

	public void shareText(String subject, String text) {
		final Intent intent = new Intent(Intent.ACTION_SEND);
		
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n(来自\"" + "骑吧" + "\"安卓版)");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Request code 100 makes onActivityResult close this screen when the chooser returns,
		// whatever the result code.
		startActivityForResult(Intent.createChooser(intent, "骑吧"), 100);
	}

	public void shareImage(String subject, String text, String imagePath) {
		final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.setType("image/*");
		// The image is passed as a file URI built from its cache path.
		intent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		intent.putExtra(android.content.Intent.EXTRA_TEXT, text + "\n\n(来自\"" + "骑吧" + "\"安卓版)");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		startActivityForResult(Intent.createChooser(intent, "骑吧"), 100);
	}	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request 100 comes from the share chooser opened by finishOrShare.
		case 100:
			finish();
			break;
		case 7624:
			// result of the address cell's picker
			addressCell.onActivityResult(requestCode, resultCode, data);
			break;
		default:
			break;
		}	
	}

	@Override
	public void onGeocodeFailure(ReverseGeocoder geocoder) {
		// Only the spinner is hidden; the address cell keeps the coordinates set in onLocation.
		locationProgress.setVisibility(View.INVISIBLE);
	}
	
	@Override
	protected void onPhotoReady(String path, boolean isCamera, boolean resizeImage) {
		// A new photo replaces the previous one, whose file is deleted first, so one image file is
		// kept per edit.
		if (CommonUtils.isEmpty(imagePath) == false) {
			CommonUtils.deletePath(imagePath);
			this.imagePath = null;
		}
		
		if (CommonUtils.fileExists(path)) {
			// GIFs are used from their original path; other images are replaced by the result of
			// compressImage.
			if (CommonUtils.isGif(path) == false)
				imagePath = compressImage(path, isCamera, resizeImage);
			else
				imagePath = path;
			Bitmap bmp = CommonUtils.decodeBitmapSafe(imagePath);
			imagePreview.setImageBitmap(bmp);
		}		
		
		// Also runs when the path does not exist; imagePath is then null and the add buttons are
		// shown.
		updateContainers();
	}
	
	/**
	 * Hides all four containers and shows at most one: image before voice before the add buttons.
	 * With a travel attached every container stays hidden here, travelContainer included;
	 * updateTravelMode is what shows the travel one.
	 */
	void updateContainers() {
		this.addButtonContainer.setVisibility(View.GONE);
		travelContainer.setVisibility(View.GONE);
		this.voicePlayerContainer.setVisibility(View.GONE);
        this.imageContainer.setVisibility(View.GONE);

        if (travel == null) {
	        if (CommonUtils.isEmpty(imagePath) == false) {
	            this.imageContainer.setVisibility(View.VISIBLE);
	        }
	        else if (CommonUtils.isEmpty(voicePath) == false) {
	        	this.voicePlayerContainer.setVisibility(View.VISIBLE);
	        	String duration;
	        	// Milliseconds become whole seconds, then mm:ss; 125400 ms gives 125 s, 2 min 5 s,
	        	// shown as 02:05.
	        	int d = voiceDuration / 1000;
	        	int minutes = d / 60;
	        	int seconds = d % 60;
	        	duration = String.format("%02d:%02d", minutes, seconds);
	        	voiceDurationText.setText(duration);
	        }	
	        else {
	        	this.addButtonContainer.setVisibility(View.VISIBLE);
	        }
        }
	}
	
	/**
	 * Binds the views and wires each control to its listener class. addButtonContainer and
	 * imageButtonContainer are looked up from the same view id.
	 */
	void initViews() {
		recorderContainer = findViewById(R.id.container_recorder);
		recorderContainer.setVisibility(View.GONE);
		textInput = (EditText) findViewById(R.id.etText);
		addAlbumButton = (ImageButton) findViewById(R.id.imageButton_add_album);
		addCameraButton = (ImageButton) findViewById(R.id.imageButton_add_camera);
		voiceButton = (ImageButton) findViewById(R.id.imageButton_voice);
		playButton = (Button) findViewById(R.id.button_play);
		this.imageButtonContainer = findViewById(R.id.imageButtonContainer);
		this.deleteImageButton = (ImageButton) findViewById(R.id.imageButton_delete_image);
		this.deleteVoiceButton = (ImageButton) findViewById(R.id.imageButton_delete_voice);
		this.travelContainer = findViewById(R.id.travelContainer);
		this.imagePreview = (ImageView) findViewById(R.id.imageView1);
        this.imageContainer = findViewById(R.id.imageContainer);
        this.addButtonContainer = findViewById(R.id.imageButtonContainer);
        this.voicePlayerContainer = findViewById(R.id.voicePlayerContainer);
        this.locationToggle = (ToggleButton) findViewById(R.id.toggleButton_loc);
        this.snsToggle = (ToggleButton) findViewById(R.id.toggleButton_sns);
        this.voiceDurationText = (TextView) findViewById(R.id.textView_voice_duration);
        this.locationIcon = (ImageView) findViewById(R.id.imageView_loc);
        this.locationProgress = (ProgressBar) findViewById(R.id.progressBar_loc);
        this.addressCell = (BkAddressCell) findViewById(R.id.addressCell_loc);
        this.locationContainer = findViewById(R.id.linearlayout_loc_container);

        // Needs every container looked up above; runs before updateTravelMode, so with a travel
        // attached all containers start hidden.
        updateContainers();
        this.addAlbumButton.setOnClickListener(new AlbumClickListener(this));
		this.addCameraButton.setOnClickListener(new CameraClickListener(this));
		this.playButton.setOnClickListener(new PlayVoiceClickListener(this));
		this.voiceButton.setOnTouchListener(new RecordTouchListener(this));
		// The overlay shown while recording ends the recording on any touch on it.
		this.recorderContainer.setOnTouchListener(new StopRecordTouchListener(this));
		this.deleteImageButton.setOnClickListener(new DeleteImageClickListener(this));
		this.deleteVoiceButton.setOnClickListener(new DeleteVoiceClickListener(this));
		this.locationToggle.setOnCheckedChangeListener(new LocationToggleListener(this));
        this.navHeader.setRightImage(R.drawable.save);
        this.navHeader.setRightClickListener(new PublishClickListener(this));
	}

	/**
	 * Records AMR-NB from the microphone into a new cache file, capped at 10 minutes. A failing
	 * prepare or start is only logged; stopRecording then finds no sound and drops the file.
	 */
	void startRecording() {
		this.recorder = new MediaRecorder();
		recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		recorder.setMaxDuration(10 * 60 * 1000); // 10 minutes
		recorder.setOnInfoListener(new RecorderInfoListener(this));
		this.voicePath = CommonUtils.buildCacheFilePath("record_voice", "amr");
		recorder.setOutputFile(voicePath);

		try {
			recorder.prepare();
			recorder.start();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Does nothing without an active recorder. A file under 1024 bytes counts as too short: it is
	 * deleted, voicePath cleared and the user told. Otherwise the duration is read through a
	 * MediaPlayer; if create returns null, the previous voiceDuration stays.
	 */
	void stopRecording() {
		if (recorder != null) {
			// stop throws when no sound was recorded; the file is then too short below.
			try {
				recorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
			File f = new File(this.voicePath);
			if (f.length() < 1024) {
				f.delete();
				this.voicePath = null;
				CommonUtils.showMessageDialog(this, "录制的语音太短了！");
			}
			else {
				MediaPlayer mp = MediaPlayer.create(this, Uri.fromFile(new File(this.voicePath)));
				if (mp != null) {
					try {
						mp.prepare();
					}
					catch (Exception e) {
						// A failing prepare is only logged, and the duration is read anyway.
						e.printStackTrace();
					}
					this.voiceDuration = mp.getDuration();				
					mp.release();
				}
			}
			
			updateContainers();
		}		
	}

	void playVoice() {
		VoicePlayerDialog.show(this, voicePath);
	}

	void beginRecording() {
		this.recorderContainer.setVisibility(View.VISIBLE);
		startRecording();
	}

	/**
	 * The visibility check lets only the first of ACTION_UP and an overlay touch stop the
	 * recorder, since both can fire for one press.
	 */
	void endRecording() {
		if (this.recorderContainer.getVisibility() == View.VISIBLE) {
			this.recorderContainer.setVisibility(View.GONE);
			stopRecording();
		}
	}
	
	@Override
	protected void onResume() {
		// pick_from lets the caller open straight into album, camera or microphone; after the
		// first pass the flag is true and later resumes, such as returning from the camera, skip
		// this.
		if (pickHandled == false) {
			this.pickHandled = !this.pickHandled;
			String s = getIntent().getStringExtra("pick_from");
			if (!CommonUtils.isEmpty(s)) {
				if (s.equals("album")) {
					pickImage();
				}
				else if (s.equals("camera")) {
					takePhotoWithPath(CommonUtils.buildCacheFilePath(null, "jpg"));
				}
				else if (s.equals("mic")) {
					// Starts recording with no finger down, so it ends on a touch of the recorder
					// overlay.
					beginRecording();
				}
			}
		}
		
		super.onResume();
	}

	/**
	 * The spinner stays until geocoding succeeds or fails; onLocation brings the icon back.
	 */
	void startLocating() {
		this.locationProgress.setVisibility(View.VISIBLE);
		this.locationIcon.setVisibility(View.INVISIBLE);
		this.locationFetcher = new LocationTracker(this);
		this.locationFetcher.callback = this;
		this.locationFetcher.startTracking();
	}
	
	/**
	 * With no image set, only the preview reset and layout refresh happen.
	 */
	void deleteImage() {
		if (CommonUtils.isEmpty(this.imagePath) == false)
			CommonUtils.deletePath(this.imagePath);
		this.imagePath = null;
		imagePreview.setImageResource(R.drawable.default_image);
		updateContainers();
	}
	
	void deleteVoice() {
		if (CommonUtils.isEmpty(this.voicePath) == false)
			CommonUtils.deletePath(this.voicePath);
		this.voicePath = null;
		updateContainers();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate and cleared at once, so a travel handed in belongs to this
        // one screen.
        this.travel = pendingTravel;
        pendingTravel = null;
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_share_edit);
		initViews();
        updateTravelMode();
		subscribe("SubmitShare");
    	navHeader.setTitle("新分享");
        // Locating starts at once if the toggle begins checked; updateTravelMode has already
        // unchecked it when a travel is attached.
        if (locationToggle.isChecked() == true)
        	startLocating();
	}

    /**
     * With a travel, the post is the travel itself: other attachments and location are hidden, and
     * location is unchecked and disabled. Otherwise the containers are refreshed only when an
     * image path is set.
     */
    void updateTravelMode() {
        if (this.travel != null) {
        	this.travelContainer.setVisibility(View.VISIBLE);
        	this.imageContainer.setVisibility(View.GONE);
        	this.voicePlayerContainer.setVisibility(View.GONE);        	
        	this.addButtonContainer.setVisibility(View.GONE);
        	this.locationContainer.setVisibility(View.GONE);
        	this.locationToggle.setChecked(false);
        	this.locationToggle.setEnabled(false);
        }
        else if (CommonUtils.isEmpty(this.imagePath) == false) {
            updateContainers();
        }
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		// The tracker may already be stopped by onLocation after its fourth fix.
		if (locationFetcher != null) {
			locationFetcher.callback = null;
			locationFetcher.stopTracking();
		}
		super.onDestroy();
	}
}
