/*
 * Binds element rows from a database cursor into list rows, one rounded color badge plus text per
 * record. The constructor unpacks a three-entry styles array: row style, layout resource and font
 * size. newView inflates that layout and caches its child views in a ViewHolder stored as the
 * row's tag. bindView reads the holder back from that tag, so it depends on rows built by newView.
 * The row style decides which optional fields are filled and which favorite icon is shown.
 */
package com.melnovex.mb.periodictable;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MyCursorAdapter extends CursorAdapter {
	private static String TAG = "myapp";
	/**
	 * Defaults only; the constructor always overwrites all three from styles.
	 */
	private int fontsize = 14;
	private int layout = 0;
	private int rowstyle = 1;

	/**
	 * styles needs at least three entries, in this order: style code, layout resource id, font
	 * size in sp.
	 */
	public MyCursorAdapter(Context context, Cursor c, int flags, int[] styles) {
		super(context, c, flags);
		rowstyle = styles[0];
		layout = styles[1];
		fontsize = styles[2];
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layout, null, true);
		ViewHolder holder = new ViewHolder();
		holder.rect_icon = rowView.findViewById(R.id.rect_icon);

		holder.textV1 = rowView.findViewById(R.id.v1);
		holder.textV2 = rowView.findViewById(R.id.v2);
		holder.textV3 = rowView.findViewById(R.id.v3);

		holder.textV1pronounce = rowView.findViewById(R.id.v1pronounce);
		holder.textV2pronounce = rowView.findViewById(R.id.v2pronounce);
		holder.textV3pronounce = rowView.findViewById(R.id.v3pronounce);

		holder.imgIcon = rowView.findViewById(R.id.icon);
		// Keeping the holder in the tag lets bindView reuse recycled rows without calling
		// findViewById again.
		rowView.setTag(holder);
		return rowView;
	}
	
	static class ViewHolder {
		public RelativeLayout rect_icon;
		public TextView textV1;
		public TextView textV2;
		public TextView textV3;
		public TextView textMeaning_th;
		public TextView textV1pronounce;
		public TextView textV2pronounce;
		public TextView textV3pronounce;
		public ImageView imgIcon;
	}
	
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		String s = "";
		// The cast only works on views made by newView, whose tag is always a ViewHolder.
		ViewHolder holder = (ViewHolder) view.getTag();

		// The color column must hold a string Color.parseColor accepts, such as "#RRGGBB", or
		// parsing throws IllegalArgumentException.
		String strColor = cursor.getString(cursor.getColumnIndex("color"));
		holder.rect_icon
		.getLayoutParams().width = Base.dpToPx(fontsize)*2;
		holder.rect_icon.requestLayout();

		// rounded background in the element's color
		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(Color.parseColor(strColor));
		gdDefault.setCornerRadius(6);

		// setBackground needs API 16; older devices use the deprecated setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			holder.rect_icon.setBackground(gdDefault);
		} else {
			holder.rect_icon.setBackgroundDrawable(gdDefault);
		}

		s = cursor.getString(cursor.getColumnIndex("v1"));
		// Each slash becomes a line break, so "a/b" shows on two lines.
		s = s.replace("/", "\n");
		holder.textV1.setText(s);
		holder.textV1.setTextSize(fontsize + 1);
		holder.textV1.setTextColor(Color.parseColor("#ffffff"));

		s = cursor.getString(cursor.getColumnIndex("v2"));
		s = s.replace("/", "\n");		
		holder.textV2.setText(s);
		holder.textV2.setTextSize(fontsize);
		holder.textV2.setTextColor(Color.rgb(20, 20, 255));

		s = cursor.getString(cursor.getColumnIndex("v3"));
		holder.textV3.setText(s);
		holder.textV3.setTextSize(fontsize);
		holder.textV3.setTextColor(Color.rgb(20, 20, 255));

		// Styles 2 and 4 add the meaning line; styles 3 and 4 add the pronunciation lines.
		if (rowstyle == 2 || rowstyle == 4) {
			s = cursor.getString(cursor.getColumnIndex("meaning_th"));
			holder.textMeaning_th.setText(s);
			holder.textMeaning_th.setTextSize(fontsize - 2);
			holder.textMeaning_th.setTextColor(Color.rgb(120, 120, 170));
		}

		if (rowstyle == 3 || rowstyle == 4) {
			s = cursor.getString(cursor.getColumnIndex("v1pronounce"));
			holder.textV1pronounce.setText(s);
			holder.textV1pronounce.setTextSize(fontsize - 2);

			s = cursor.getString(cursor.getColumnIndex("v2pronounce"));
			// A null v2pronounce shows as blank; "x" shows as "(x)".
			if (s == null)
				s = "";
			else
				s = "(" + s + ")";
			holder.textV2pronounce.setText(s);
			holder.textV2pronounce.setTextSize(fontsize - 2);

			s = cursor.getString(cursor.getColumnIndex("v3pronounce"));
			holder.textV3pronounce.setText(s);
			holder.textV3pronounce.setTextSize(fontsize);
		}

		int fvrt = cursor.getInt(cursor.getColumnIndex("favorite"));
		// Only the value 1 counts as favorite; styles 1 and 3 use the small vertical bookmark
		// icon, the others the normal one.
		if (fvrt == 1) {
			if (rowstyle == 1 || rowstyle == 3)
				holder.imgIcon.setImageResource(R.drawable.bookmarks_red_sm_ver);				
			else
				holder.imgIcon.setImageResource(R.drawable.bookmarks_red);				
		} else {
			holder.imgIcon.setImageResource(R.drawable.blank);				
		}
	}
}
