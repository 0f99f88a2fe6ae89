/*
 * Feeds a list of PdfFileInfo records into a list view, one inflated pdflist_item row per record.
 * For a new row, getView inflates it and caches its text views in a PdfViewHolder stored as the
 * row's tag. For a recycled row, it reads that tag back. Either way it then copies the name, path,
 * time, size and page count into the row. bindView refills an existing row through populateHolder
 * using the same tag, so it only works on rows that getView created.
 */
package com.dradanex.pdf.sample;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Gunagrahin.pdfreaderandviewer.R;

import java.util.ArrayList;

public class PdfListAdapter extends BaseAdapter {
	private ArrayList<PdfFileInfo> items;
	private LayoutInflater inflater;
	/**
	 * Last holder used by getView or bindView. It is overwritten on every call and carries nothing
	 * from one row to the next.
	 */
	private PdfViewHolder holder;
	private Context context;

	public PdfListAdapter(Context context,ArrayList<PdfFileInfo> items) {
		this.context=context;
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
		if (view == null) {
			holder = new PdfViewHolder();
			// Passing null as the parent means the row's layout params aren't taken from the list.
			view = inflater.inflate(R.layout.pdflist_item, null);
			holder.titleView = view.findViewById(R.id.pdf_title);
			holder.pathView = view.findViewById(R.id.pdf_path);
			holder.lastTimeView = view.findViewById(R.id.pdflasttime_textview);
			holder.sizeView = view.findViewById(R.id.pdfsize_textview);
			holder.pagesView = view.findViewById(R.id.pdfpages_textview);
			view.setTag(holder);
		}
		else {
			holder = (PdfViewHolder) view.getTag();
			
		}
		holder.titleView.setText(items.get(position).getName());
		holder.pathView.setText(items.get(position).getPath());
		holder.lastTimeView.setText(items.get(position).getLastModified());
		holder.sizeView.setText(items.get(position).getFileSize());
		
		// An error code of "1" gives a red title; any other non-null code gives the action bar
		// color. A null code would throw here.
		if(items.get(position).getErrorCode().equals("1")){
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.red));
			}else{
				holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.actionbarcolor));
			}
		
		// The count is parsed only to choose the word. "1" gives "1 page" and "3" gives "3 pages",
		// while "0" also takes the singular. When pages is null the pages view is not set, so a
		// recycled row keeps its previous text.
		if(items.get(position).getPages() != null){
			if(Integer.valueOf(items.get(position).getPages())>1){
				holder.pagesView.setText(items.get(position).getPages()+" "+context.getResources().getString(R.string.pages));
			}else{
				holder.pagesView.setText(items.get(position).getPages()+" "+context.getResources().getString(R.string.page));
			}
		}

		return view;
	}
	
	public void bindView(View view, int position) {
		if (view != null) {
			// Expects a view made by getView, whose tag is a PdfViewHolder. The lookups below
			// refresh the same four fields, and the pages view is not refilled.
			holder = (PdfViewHolder) view.getTag();
			holder.titleView = view.findViewById(R.id.pdf_title);
			holder.pathView = view.findViewById(R.id.pdf_path);
			holder.lastTimeView = view.findViewById(R.id.pdflasttime_textview);
			holder.sizeView = view.findViewById(R.id.pdfsize_textview);
			populateHolder(holder, position);
		}
	}

	private void populateHolder(PdfViewHolder holder, int position) {
		PdfFileInfo info= this.items.get(position);
		holder.titleView.setText(info.getName());
		holder.pathView.setText(info.getPath());
		holder.lastTimeView.setText(info.getLastModified());
		holder.sizeView.setText(info.getFileSize());
		
		if(info.getErrorCode().equals("1")){
		holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.red));
		}else{
			holder.titleView.setTextColor(ContextCompat.getColor(context, R.color.actionbarcolor));
		}
	}

	public class PdfViewHolder {
		public TextView titleView;
		public TextView pathView;
		public TextView lastTimeView;
		public TextView sizeView;
		public TextView pagesView;

	}

}
