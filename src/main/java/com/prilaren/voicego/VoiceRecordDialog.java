/*
 * Runs one voice recognition session. The constructor starts the recorder, recorded audio streams
 * into the cloud recognizer, and the recognizer's result or error ends the session. Recorder and
 * recognizer callbacks post UI work through a Handler created in the constructor, and the dialog
 * appears once recording has started. The package-visible cancelled flag is set when the session
 * ends and is checked before showing the dialog or the processing spinner; progressDialog is
 * non-null only while that spinner is showing.
 */
package com.prilaren.voicego;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;

final class VoiceRecordDialog extends Dialog implements RecordListener, RecognizeListener {
	VoiceRecorder recorder;
	CloudRecognizer voiceClient;
	VoiceResultCallback callback;
	boolean cancelled;
	private Handler handler;
	ProgressDialog progressDialog;
	private Button okButton;
	private Button cancelButton;
	ImageView volumeImage;

	public VoiceRecordDialog(Context ctx, String domain, String url, String appId,
						String text, String purl, String datatype, VoiceResultCallback result) throws IOException {
		super(ctx);
		try {
			this.recorder = new VoiceRecorder(datatype);
			this.voiceClient = new CloudRecognizer(this, url, appId, domain, text, purl, datatype);
			this.callback = result;
			this.setCancelable(true);
			this.setOnCancelListener(new RecordCancelListener(this));
			this.handler = new Handler();
			// Recording starts last so that its callbacks find the recognizer, the result callback
			// and the handler already set.
			this.recorder.start(this);
		} catch (Exception e) {
			e.printStackTrace();
			// On any setup failure, the user sees the failure message and the exception still
			// reaches the caller.
			this.showToast(R.string.feature_record_fail);
			throw e;
		}
	}

	void showToast(int messageId) {
		Toast toast = Toast.makeText(this.getContext(), messageId, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static boolean isBusy() {
		return VoiceRecorder.isRecording();
	}

	@Override
	public final void onStarted() {
		this.handler.post(new ShowDialogRunnable(this));
	}

	@Override
	public final void onVolume(int level) {
		// volumeImage is null until onCreate has run, so levels reported before then are dropped.
		if (this.volumeImage != null) {
			this.volumeImage.post(new VolumeLevelRunnable(this, level));
		}
	}

	@Override
	public final void onRecordError(Exception e) {
		e.printStackTrace();
		this.cancelled = true;
		this.handler.post(new RecordFailRunnable(this));
	}

	@Override
	public final void onResult(String result) {
		// Marking the session as ended first stops pending show runnables from reopening the
		// dialog or the spinner.
		this.cancelled = true;
		this.callback.onResult(result);
		this.cancel();
	}

	@Override
	public final void onData(byte[] data) {
		this.voiceClient.writeAudio(data);
	}

	@Override
	public final void onFinished() {
		this.voiceClient.closeInput();
		this.handler.post(new ShowProgressRunnable(this));
	}

	@Override
	public final void onError(Exception e) {
		e.printStackTrace();
		this.cancelled = true;
		this.handler.post(new ErrorDisplayRunnable(this, e));
	}

	@Override
	public void cancel() {
		this.recorder.stop();
		this.voiceClient.cancel();
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
		if (!this.cancelled) {
			this.cancelled = true;
		}
		this.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so the no-title
		// feature must come first.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.voice_recorder);
		this.okButton = (Button)this.findViewById(R.id.ok);
		this.cancelButton = (Button)this.findViewById(R.id.cancel);
		this.volumeImage = (ImageView)this.findViewById(R.id.volumn_level);
		this.cancelButton.setOnClickListener(new CancelButtonListener(this));
		this.okButton.setOnClickListener(new OkButtonListener(this));
	}
}
