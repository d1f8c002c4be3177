/*
 * Turns each item into a grid cell: it inflates the constructor's layout id, or reuses the
 * recycled view the grid passes in, then sets the cell's image and text from the item at that
 * position.
 */
package com.telterio.lovelocket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.playslide.android.lovelockets.R;

import java.util.ArrayList;

/**
 * Fills the frame picker grid: each cell is the given layout (row_grid or slection480) showing the
 * item's thumbnail and title.
 */
public class CustomGridViewAdapter extends ArrayAdapter<Itemscreenslection> {
	int layoutResourceId;

	public CustomGridViewAdapter(Context context, int layoutResourceId,
			ArrayList<Itemscreenslection> data) {
		super(context, layoutResourceId, data);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// attachToRoot is false so the grid adds the cell itself; the parent only supplies the
			// layout params.
			row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
		}
		Itemscreenslection item = getItem(position);
		((ImageView) row.findViewById(R.id.item_image)).setImageBitmap(item.image);
		((TextView) row.findViewById(R.id.item_text)).setText(item.title);
		return row;
	}
}
