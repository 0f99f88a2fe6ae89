/*
 * Feeds a list of TxtFileInfo records into a list view using txtlist_item rows. For a new row,
 * getView inflates it and stores a TxtViewHolder with its four text views as the tag. For a
 * recycled row, it reads that tag back. Either way it then writes the name, path, time and size.
 * bindView refills a row that getView created, through populateHolder.
 */
package com.dradanex.pdf.sample;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Gunagrahin.pdfreaderandviewer.R;

import java.util.ArrayList;

public class TxtListAdapter  extends BaseAdapter  {
	private ArrayList<TxtFileInfo> items;
	private LayoutInflater inflater;
	/**
	 * Overwritten by each getView or bindView call, so it only refers to the row most recently
	 * bound.
	 */
	private TxtViewHolder holder;

	public TxtListAdapter(Context context,ArrayList<TxtFileInfo> items) {
		this.items= items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int index) {
		return this.items.get(index);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they shift whenever the backing list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A null view means there is no recycled row. View lookups happen once per inflated row,
		// and later calls reuse the tag.
		if (view == null) {
			holder = new TxtViewHolder();
			view = inflater.inflate(R.layout.txtlist_item, null);
			holder.titleView = view.findViewById(R.id.txt_title);
			holder.pathView = view.findViewById(R.id.txt_path);
			holder.lastTimeView = view.findViewById(R.id.txtlasttime_textview);
			holder.sizeView = view.findViewById(R.id.txtsize_textview);
			view.setTag(holder);
		}
		else {
			holder = (TxtViewHolder) view.getTag();
		}
		holder.titleView.setText(items.get(position).getName());
		holder.pathView.setText(items.get(position).getPath());
		holder.lastTimeView.setText(items.get(position).getLastModified());
		holder.sizeView.setText(items.get(position).getFileSize());
		
		return view;
	}
	
	public void bindView(View view, int position) {
		if (view != null) {
			// The tag must already be a TxtViewHolder, so this only works on rows from getView;
			// the lookups repeat what getView cached.
			holder = (TxtViewHolder) view.getTag();
			holder.titleView = view.findViewById(R.id.txt_title);
			holder.pathView = view.findViewById(R.id.txt_path);
			holder.lastTimeView = view.findViewById(R.id.txtlasttime_textview);
			holder.sizeView = view.findViewById(R.id.txtsize_textview);
			populateHolder(holder, position);
		}
	}

	private void populateHolder(TxtViewHolder holder, int position) {
		TxtFileInfo info= this.items.get(position);
		holder.titleView.setText(info.getName());
		holder.pathView.setText(info.getPath());
		holder.lastTimeView.setText(info.getLastModified());
		holder.sizeView.setText(info.getFileSize());
		
	}

	public class TxtViewHolder {
		public TextView titleView;
		public TextView pathView;
		public TextView lastTimeView;
		public TextView sizeView;

	}

}
