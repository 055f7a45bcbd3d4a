/*
 * Shows the detail page for one element record: name, native-language name, colored symbol badge,
 * favorite state and an HTML property table in a WebView. onCreateView inflates the layout,
 * restores the saved position and starts a banner ad. onStart then reads the position and font
 * size from the arguments, or falls back to 0 and 16, and calls updateArticleView.
 * updateArticleView loads the row through DatabaseHandler and fills the views. It finds those
 * views through the hosting activity, so it must run only after the layout is attached.
 */
package com.melnovex.mb.periodictable;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ViewFragment extends Fragment {
	/**
	 * Bundle keys used both for the fragment arguments and for the saved instance state.
	 */
	final static String ARG_POSITION = "position";
	final static String ARG_FONTSIZE = "fontsize";
	private static final String TAG = "myapp periodicTableViewFragment";

	private DatabaseHandler mydb;
	private AdView mAdView;
	/**
	 * -1 means no position has been restored from saved state.
	 */
	int mCurrentPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			mCurrentPosition = savedInstanceState.getInt(ARG_POSITION);
		}
		View rootView = inflater.inflate(R.layout.view_fragment, container,
				false);

		// Initializes the Mobile Ads SDK with the app id from a string resource before the banner
		// request is built.
		MobileAds.initialize(getContext(), getActivity().getResources().getString(R.string.banner_app_id) );        
		mAdView = rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Once the banner has loaded, the scroll view is reset to the top so the page opens at its
		// first row.
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				final ScrollView sv = rootView.findViewById(R.id.scrollView1);
				sv.scrollTo(0, 0);
			}
		});

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();

		// During startup, check if arguments are passed to the fragment.
		// onStart is a good place to do this because the layout has already
		// been applied to the fragment.
		Bundle args = getArguments();
		if (args != null) {
			// Set article based on argument passed in
			updateArticleView(args.getInt(ARG_POSITION),
					args.getInt(ARG_FONTSIZE));
		} else {
			// No arguments: show the first record at the default font size
			updateArticleView(0, 16);
		}
	}

	/**
	 * Public so a host can switch the shown element; position is passed straight to
	 * DatabaseHandler.getRecord, and fontsize drives every text size.
	 */
	public void updateArticleView(int position, int fontsize) {
		int intFavorite = 0;
		String strName, strNameTh, strSymbol, strColor, strAtomicNo, strAtomicWt, strIngroup, strGroupname, strPeriod;
		String str_metal_trend, str_submetal_trend, str_state, str_weburl_en, str_weburl_th;

		// These lookups go through the activity, not the fragment's root view, so they return null
		// until the fragment's layout is in the activity's hierarchy.
		TextView tvNameEn = getActivity().findViewById(R.id.name_en);
		TextView tvNameTh = getActivity().findViewById(R.id.name_th);
		CheckBox favorite = getActivity().findViewById(R.id.chk_favorite);
		WebView webview = getActivity().findViewById(R.id.webView1);
		// With a WebViewClient set, tapped links load inside this WebView instead of being handed
		// to a browser app.
		webview.setWebViewClient(new WebViewClient());
		
		WebSettings webSettings = webview.getSettings();
		// This 14 is only a fallback; the page's CSS sets the body size from fontsize.
		webSettings.setDefaultFontSize(14);

		// load the element record from SQL
		mydb = new DatabaseHandler(getActivity());
		Cursor c = mydb.getRecord(position);
		// Views are updated only when the query yields a row; otherwise they keep what they showed
		// before.
		if (c != null && c.moveToFirst()) {
			strName = c.getString(c.getColumnIndex("name"));
			strNameTh = c.getString(c.getColumnIndex("name_th"));
			strSymbol = c.getString(c.getColumnIndex("symbol"));
			strColor = c.getString(c.getColumnIndex("color"));
			strAtomicNo = c.getString(c.getColumnIndex("atomic_number"));
			strAtomicWt = c.getString(c.getColumnIndex("atomic_weight"));
			strIngroup = c.getString(c.getColumnIndex("ingroup"));
			strGroupname = c.getString(c.getColumnIndex("groupname"));
			strPeriod = c.getString(c.getColumnIndex("period")); 
			str_metal_trend = c.getString(c.getColumnIndex("metal_trend"));
			str_submetal_trend = c.getString(c.getColumnIndex("submetal_trend"));
			str_state = c.getString(c.getColumnIndex("state"));
			str_weburl_en = c.getString(c.getColumnIndex("weburl_en"));
			str_weburl_th = c.getString(c.getColumnIndex("weburl_th"));		 
			intFavorite = c.getInt(c.getColumnIndex("favorite"));

			// Sizes are offset from fontsize: with 16, the name is 17, the native name 15 and the
			// symbol 18.
			tvNameEn.setTextSize(fontsize+1);
			tvNameEn.setText(strName);
			
			setupSymbol(fontsize, strSymbol, strColor);
			
			tvNameTh.setTextSize(fontsize-1);
			tvNameTh.setText(strNameTh);		
			
			if (intFavorite == 1) 
				favorite.setChecked(true);
			else 
				favorite.setChecked(false);

			String strWeb = "<a href='https://" + str_weburl_en + "'>wikipedia.org En</a> " 
			+ "<a href='https://" + str_weburl_th + "'>wikipedia.org Th</a>" ;

			String mimeType = "text/html; charset=utf-8";
			String encoding = "utf-8";
			// The body text is fontsize px, while link buttons stay at a fixed 16px whatever the
			// font size.
			String css = "<style type='text/css'>" 
			+ "body { font-size:" + (fontsize+0) + "px; color:#555555; }" 
			+ ".table { display:table; border-collapse:separate; border-spacing: 0px; width: 97%; margin: auto; } " 
			+ ".rowhead { background-color:#55efef; display: table-row;text-align:left; font-weight:bold;} "
			+ ".row { display: table-row; text-align:center; margin:auto;  }"
			+ ".rowa { background-color: #FFF69B; display: table-row; }"
			+ ".rowb { background-color: #A8F7D8; display: table-row; }"
			+ ".rowc { background-color: #FFD1FF; display: table-row; }"
			+ ".cell { display: table-cell; padding: 2px; border-top: 1px solid #ffffff; }"
			+ ".cellcenter { display: table-cell; padding: 2px; margin:auto; width:98%% }"
			+ " a { background: #22aa22; padding: 6px; color: white; border-radius: 4px; text-decoration: none; font-size: 16px;  margin: 2px; }"
			+ "ul { list-style-type:square; padding:20px; margin:1px; }" 
			+ "u { color:#cc0066;  }" 
			+ "i { font-style:italic; color:#228833; }" 
			+ "</style>";

			// Column values are concatenated into the markup as they are, so a null column appears
			// as the text "null".
			String htmlContent = 
				"<!DOCTYPE html><html>" 
					+ "<head>"
					+ css
					+ "</head>" 
					+ "<body>"
					+ "<div class='table'>"  
						+ "<div class='rowhead'><div class='cell'>Properties</div><div class='cell'></div></div>"
						+ "<div class='rowa'><div class='cell'>Atomic Number</div><div class='cell'>"+strAtomicNo+"</div></div>"
						+ "<div class='rowa'><div class='cell'>Atomic Weight</div><div class='cell'>"+strAtomicWt+"</div></div>"
						+ "<div class='rowb'><div class='cell'>Group</div><div class='cell'>"+strIngroup+"</div></div>"
						+ "<div class='rowb'><div class='cell'>Group</div><div class='cell'>"+strGroupname+"</div></div>"
						+ "<div class='rowb'><div class='cell'>Period</div><div class='cell'>"+strPeriod+"</div></div>"
						+ "<div class='rowc'><div class='cell'>Metal Trend</div><div class='cell'>"+str_metal_trend+"</div></div>"
						+ "<div class='rowc'><div class='cell'>Sub-Trend</div><div class='cell'>"+str_submetal_trend+"</div></div>"
						+ "<div class='rowc'><div class='cell'>State</div><div class='cell'>"+str_state+"</div></div>"
					+ "</div>"
					+ "<br>"
					+ "<div class='row'><div class='cellcenter'>" + strWeb + "</div></div>"
					+ "</body>" 
				+ "</html>";

			// A null base URL means only absolute links work, which is why both links carry a full
			// https address.
			webview.loadDataWithBaseURL(null, htmlContent, mimeType, encoding, null);
		}

		c.close();
		mydb.close();

	}

	
	/**
	 * Draws the same rounded color badge as the list row: width is twice Base.dpToPx(fontsize),
	 * the corner radius is 6, and strColor must be parseable by Color.parseColor.
	 */
	private void setupSymbol(int fontsize, String strSymbol, String strColor) {
				
		TextView tvSymbol = getActivity().findViewById(R.id.symbol);
		RelativeLayout rect_icon = getActivity().findViewById(R.id.rect_icon);
		
		rect_icon
		.getLayoutParams().width = Base.dpToPx(fontsize)*2;
		rect_icon.requestLayout();

		GradientDrawable gdDefault = new GradientDrawable();
		gdDefault.setColor(Color.parseColor(strColor));
		gdDefault.setCornerRadius(6);
		
		// setBackground needs API 16; older devices use setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			rect_icon.setBackground(gdDefault);
		} else {
			rect_icon.setBackgroundDrawable(gdDefault);
		}
		
		tvSymbol.setTextSize(fontsize+2);
		tvSymbol.setText(strSymbol);
	}
}
