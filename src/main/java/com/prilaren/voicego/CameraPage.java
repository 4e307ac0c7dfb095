/*
 * Lets the user pick a camera or gallery app, loads the returned image scaled down to fit maxWidth
 * by maxHeight, recompresses it as JPEG and previews it in a CameraWebView. show opens the
 * chooser, and the chosen app's result listener calls loadImage, which fills imageData and enables
 * uploadButton. With an uploadUrl that button uploads imageData through UploadTask; without one it
 * hands the image straight to the callback. Cancel closes the page without calling back.
 */
package com.prilaren.voicego;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Menu;
import android.widget.Button;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

public final class CameraPage extends Page {

	/**
	 * The package-visible fields are read by the click listeners, the result listeners and
	 * UploadTask.
	 */
	String uploadUrl;
	private int maxWidth;
	private int maxHeight;
	UploadCallback callback;
	private Button cancelButton;
	
	byte[] imageData;
	private CameraWebView webView;	

	Button uploadButton;
	
	public CameraPage(PageHost activity, String uploadUrl, int maxWidth,
			int maxHeight, UploadCallback callback) {
		super(activity);
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.callback = callback;
		this.uploadUrl = uploadUrl;
		
		// Registered before the layout is set, since the layout is then searched for a
		// CameraWebView.
		activity.registerViewFactory("CameraWebView", new CameraViewFactory());
		setLayout(R.layout.camera);
		webView = ((CameraWebView)findViewById(R.id.webview));
		uploadButton = ((Button)findViewById(R.id.btn_upload));
		cancelButton = ((Button)findViewById(R.id.btn_cancel));
		if (this.uploadUrl != null) {
			uploadButton.setOnClickListener(new UploadClickListener(this));
			uploadButton.setText(R.string.upload);
		} else {
			uploadButton.setOnClickListener(new DoneClickListener(this));
			uploadButton.setText(R.string.done);
		}
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}

	/**
	 * Returns the largest power of two by which dim can be halved while the half still exceeds
	 * limit; BitmapFactory uses it as inSampleSize. Example: dim 4000 and limit 600 give sizes
	 * 2000 and 1000 above 600, so the result is 4, and size 500 stops the loop.
	 */
	private static int calcSampleSize(int dim, int limit) {
		int sampleSize = 1;
		for (int size = dim / 2; size > limit; size /= 2)
			sampleSize *= 2;
		return sampleSize;
	}

	boolean loadImage(Uri uri) {
		try {
			Bitmap bitmap = null;
			ParcelFileDescriptor fd = getActivity().getContentResolver()
					.openFileDescriptor(uri, "r");
			try {
				FileDescriptor descriptor = fd.getFileDescriptor();
				int maxWidth = this.maxWidth;
				int maxHeight = this.maxHeight;

				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// The first pass reads only the size. outWidth stays 0 or below when the data
				// cannot be decoded, which leaves bitmap null and makes the method return false.
				BitmapFactory.decodeFileDescriptor(descriptor, null, opts);
				if (opts.outWidth > 0) {
					if (opts.outWidth > maxWidth || opts.outHeight > maxHeight) {
						int inSize, targetDensity;
						// Picks the side that exceeds its limit by the larger ratio. Example:
						// fitting 3000x4000 into 800x600 gives ratios of 3.75 for width and 6.67
						// for height, so height 4000 is fitted to 600.
						float outRatio = (float) opts.outWidth
								/ (float) maxWidth;
						if (outRatio < (float) opts.outHeight / maxHeight) {
							inSize = opts.outHeight;
							targetDensity = maxHeight;
						} else {
							inSize = opts.outWidth;
							targetDensity = maxWidth;
						}
						opts.inSampleSize = calcSampleSize(inSize, targetDensity);
						// Sampling gives a coarse power-of-two shrink and the density pair scales
						// the rest exactly. Continuing the example, sample 4 leaves height 1000,
						// and scaling from inDensity 1000 to inTargetDensity 600 ends at 600 high
						// and 450 wide.
						opts.inDensity = inSize / opts.inSampleSize;
						opts.inTargetDensity = targetDensity;
					}
					opts.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeFileDescriptor(descriptor, null, opts);
					
					bitmap.setDensity(getResources().getDisplayMetrics().densityDpi);
				}

				if (bitmap != null) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream(150 * 1024);
					// Compresses to JPEG at quality 70; the 150 KB buffer is only its starting
					// capacity.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
					imageData = baos.toByteArray();
					
					webView.showImage(imageData);
					uploadButton.setEnabled(true);
					return true;
				}
			} finally {
				// Closed on every path once the descriptor is open, including when decoding fails.
				fd.close();
			}
		} catch (Exception e) {
			// Any failure, such as a missing file, is printed together with its URI and reported
			// as false.
			if (uri != null) {
				System.err.println(uri);
			}
			e.printStackTrace();
		}
		return false;
	}

	static Intent cameraIntent() {
		return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	}
	
	static Intent galleryIntent() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("image/*");
		return i;
	}
	
	@Override
	public final boolean onPrepareMenu(Menu menu) {
		return true;
	}

	@Override
	public final void show() {
		
		// Camera apps are listed before gallery apps. The same list backs both the adapter and the
		// click listener, so a clicked position maps to the item shown there.
		ArrayList list = new ArrayList();
		List<ResolveInfo> info = getActivity().getPackageManager().queryIntentActivities(cameraIntent(), 0);
		if (info != null) {
			for (int i = 0 ; i < info.size(); i++) {
				list.add(new ResolveItem(info.get(i), ResolveItem.TYPE_CAMERA));
			}
		}
		info = getActivity().getPackageManager().queryIntentActivities(galleryIntent(), 0);
		if (info != null) {
			for (int i = 0 ; i < info.size(); i++) {
				list.add(new ResolveItem(info.get(i), ResolveItem.TYPE_GALLERY));
			}
		}
		
		new AlertDialog.Builder(getActivity())
			.setTitle(R.string.camera_select_title)
			.setNegativeButton(R.string.cancel, null)
			.setCancelable(true)
			.setAdapter(new ResolveInfoAdapter(this, list), new ChooserClickListener(this, list))
			.show();
	}

	

	
}
