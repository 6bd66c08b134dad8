/*
 * Feeds a grid or list of predefined icons by pairing icon_title[i] with icon_drawable[i], so the
 * drawable array must be at least as long as the title array, which sets the count. Rows are
 * reused through a holder kept in each view's tag.
 */
package com.cyroza.MoneyBoxFree.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyroza.MoneyBoxFree.R;

public class PredefineIconAdapter extends BaseAdapter
{

	Context mContext;
	String[] icon_title;
	Integer[] icon_drawable;

	public PredefineIconAdapter(Context _mContext, String[] icontitle, Integer[] icondrawable)
	{

		mContext = _mContext;
		icon_title = icontitle;
		icon_drawable = icondrawable;
	}

	@Override
	public int getCount()
	{
		return icon_title.length;
	}

	@Override
	public Object getItem(int position)
	{
		// Returns the index itself, not the title or drawable, so callers must index the arrays
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder holder;

		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A null convertView means no recycled row, so one is inflated and its holder is stored in
		// the tag; otherwise the stored holder is read back.
		if (convertView == null)
		{

			convertView = inflater.inflate(R.layout.item_predefine_icon, null);

			holder = new MyViewHolder(convertView);
			convertView.setTag(holder);

		} else
		{
			holder = (MyViewHolder) convertView.getTag();
		}

		holder.tv_predefine_icon.setText(icon_title[position]);
		// The drawable id is set as the background, not as the image source.
		holder.img_predefine_icon.setBackgroundResource(icon_drawable[position]);
		Log.i("position...", "..."+position+"...."+icon_drawable[position].toString());

		return convertView;

	}


	static class MyViewHolder
	{
		ImageView img_predefine_icon;
		TextView tv_predefine_icon;


		public MyViewHolder(View item)
		{
			tv_predefine_icon = (TextView)item.findViewById(R.id.tv_predefine_icon);
			img_predefine_icon = (ImageView)item.findViewById(R.id.img_predefine_icon);
		}
	}
}
