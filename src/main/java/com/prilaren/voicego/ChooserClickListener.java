/*
 * Starts the app picked in CameraPage's chooser. A gallery app is launched directly, while a
 * camera app first gets an empty temp.bin file to write its photo into. Each launch passes the
 * matching result listener to the page's startActivityForResult.
 */
package com.prilaren.voicego;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.util.ArrayList;

final class ChooserClickListener implements DialogInterface.OnClickListener {
	final CameraPage page;
	final ArrayList items;

	ChooserClickListener(CameraPage page, ArrayList items) {
		this.page = page;
		this.items = items;
	}

	@Override
	public final void onClick(DialogInterface dialog, int position) {
		dialog.dismiss();
		// position indexes the same list that ResolveInfoAdapter shows.
		ResolveItem resolveItem = (ResolveItem) items.get(position);

		Intent i;
		if (resolveItem.type == ResolveItem.TYPE_GALLERY) {
			i = CameraPage.galleryIntent();
			i.setComponent(new ComponentName(
					resolveItem.info.activityInfo.packageName,
					resolveItem.info.activityInfo.name));
			page.startActivityForResult(i, new GalleryResultListener(page));
		} else {		
			
			// Removes any earlier file so the camera writes into a fresh temp.bin.
			page.getActivity().deleteFile("temp.bin");
			try {
				// Created world-writable and empty because the camera activity belongs to another
				// app and must write into this app's file through EXTRA_OUTPUT. A failure to
				// create it is rethrown unchecked.
				page.getActivity().openFileOutput("temp.bin", Context.MODE_WORLD_WRITEABLE).close();
			} catch (IOException e1) {
				throw new RuntimeException(e1);
			}
			Uri uri = Uri.fromFile(page.getActivity().getFileStreamPath("temp.bin"));

			i = CameraPage.cameraIntent();
			i.setComponent(new ComponentName(resolveItem.info.activityInfo.packageName,
					resolveItem.info.activityInfo.name));
			i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            page.startActivityForResult(i, new CameraResultListener(page, uri));
		}
	}
}
