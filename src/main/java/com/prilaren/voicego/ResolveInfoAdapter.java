/*
 * Adapter for CameraPage's app chooser dialog; each row shows a ResolveItem's app label and icon,
 * loaded from the package manager.
 */
package com.prilaren.voicego;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

final class ResolveInfoAdapter extends BaseAdapter {
	final CameraPage page;
	private ArrayList items;

	public ResolveInfoAdapter(CameraPage page, ArrayList items) {
		this.page = page;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Item ids are list positions, matching how ChooserClickListener looks items up.
		return position;
	}

	@Override
	public final View getView(int position, View contentView, ViewGroup parent) {
		// A new row is inflated on each call; contentView is not reused.
		View v = page.inflate(R.layout.camera_select_dialog);
		ResolveItem item = (ResolveItem) items.get(position);
		TextView name = (TextView) v.findViewById(R.id.name);
		name.setText(item.info.loadLabel(page.getActivity()
				.getPackageManager()));
		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		icon.setImageDrawable(item.info.activityInfo.loadIcon(page
				.getActivity().getPackageManager()));
		return v;
	}
	
}
