/*
 * Shows a list of elements or groups with a banner ad and forwards row taps to its host activity.
 * onAttach binds the host to three callback interfaces, onCreateView loads the ad, and
 * onActivityCreated reads the fragment arguments to pick one DatabaseHandler query and bind its
 * cursor through MyCursorAdapter. Clicks and long clicks send the row's _id to the host, onStop
 * tells the host the ad is no longer shown, and onDestroy closes the cursor and database helper
 * this fragment owns.
 */
package com.melnovex.mb.periodictable;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ListFrag extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	static final String TAG="myapp ListFrag";

	private ListView lv;
	private Cursor cursor;
	private MyCursorAdapter adapter;
	private DatabaseHandler mydb;
	Bundle args;
	static final String ARG_SEARCH = "position";
	static final String ARG_FAVORITE = "fav";
	static final String ARG_STAR = "star";
	static final String ARG_ROWSTYLE = "rowstyle";
	static final String ARG_FONTSIZE = "fontsize";
	static final String ARG_INGROUP = "ingroup";
	
	private AdView mAdView;

    // Container Activity must implement this interface
    public interface OnMyListSelectedListener{
        public void onMyListSelected(int position, boolean openviewpage);
    }
    // Container Activity must implement this interface
    public interface OnMyAdViewLoadedListener{
        public void onMyAdViewLoaded(boolean bLoad);
    }
    // Container Activity must implement this interface for longClick
    public interface OnMyListSelectedListener_LongClick{
        public void onMyListSelected_LongClick(int position);
    }
    
    OnMyListSelectedListener mCallback;
    OnMyListSelectedListener_LongClick mCallback_LongClick;
    OnMyAdViewLoadedListener mCallbackAdviewLoaded;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.list_fragment, container, false);
        // Load admob view
        MobileAds.initialize(getContext(), getActivity().getResources().getString(R.string.banner_app_id));

        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        
        // The ad is made visible and the host is told only after a load succeeds, and that call
        // needs onAttach to have set mCallbackAdviewLoaded.
        mAdView.setAdListener(new AdListener() {

    		@Override
    	    public void onAdLoaded() {
    	    	//Make Adview visible
    	     	mAdView.setVisibility(View.VISIBLE); 	    	

    	     	mCallbackAdviewLoaded.onMyAdViewLoaded(true);
    	    }
        	
        });
        
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		// The list is looked up in the activity's view tree, not in rootView, so this lookup
		// depends on the fragment's view already being attached at this stage.
		lv = getActivity().findViewById(R.id.listView1);
    	lv.setOnItemLongClickListener(this);
    	
		// A view made again from the back stack runs this again; the last helper and cursor go first.
		if (cursor != null) cursor.close();
		if (mydb != null) mydb.close();
		mydb = new DatabaseHandler(getActivity());
	   	args = getArguments();
	   	// default
    	if(args == null){
    		// Without arguments the adapter starts with a null cursor and a two-element style
    		// array, and no item-click listener is registered, so onItemClick runs only when args
    		// is set.
    		adapter = new MyCursorAdapter(getActivity(), cursor, 0, new int[] {R.layout.row_layout3,14}	);
    		lv.setAdapter(adapter);
    	}
	   	else
	   	{
	   		String search = args.getString(ARG_SEARCH);
	   		boolean favorite = args.getBoolean(ARG_FAVORITE);
	   		int intStar = args.getInt(ARG_STAR);
	   		int rowstyle = args.getInt(ARG_ROWSTYLE);
	   		int fontsize = args.getInt(ARG_FONTSIZE);
	   		String ingroup = args.getString(ARG_INGROUP);
	   		// The style array holds {row style, row layout id, font size}; both switch branches
	   		// choose row_layout3, so rowstyle changes only styles[0].
	   		int[] styles = new int[]{rowstyle, R.layout.row_layout3, fontsize};
	   		switch(rowstyle){
				case 3:
						styles[1] = R.layout.row_layout3;
						break;
				default:
						styles[1] = R.layout.row_layout3;
						break;
	   			}
	   		// Earlier checks win: with both a search string and favorite set to true, the search
	   		// query runs. ARG_STAR picks among the rest: 1 gives starred elements, 2 the group
	   		// list, 3 the members of ingroup, and any other value every element.
	   		if(search != null){
	   			cursor = mydb.getSearchedRecord(search);
	   		}
	   		else if(favorite){
	   			cursor = mydb.getFavorite();
	   		}
	   		else if(intStar == 1){
	   			cursor = mydb.getStar();
	   		}
	   		else if(intStar == 2){
	   			cursor = mydb.getGroup();
	   		}
	   		else if(intStar == 3){
	   			cursor = mydb.getSubGroup(ingroup);	
	   		}
		   	else
		   	{
		   		cursor = mydb.getAllRecord();
		   	}
    		MyCursorAdapter adapter = new MyCursorAdapter(getActivity(), cursor, 0, styles	);
	    	//Enabling setOnItemClickListener make each row in the adapter clickable.

		    View v = getActivity().getLayoutInflater().inflate(R.layout.footer_list_item, null); 
		    // Passing false as isSelectable keeps the footer from raising item clicks, and it is
		    // added before setAdapter, which older platform versions require.
		    lv.addFooterView(v, null, false); 
	    	lv.setAdapter(adapter);
	    	lv.setOnItemClickListener(this);
	   	} 		

	}

	  @Override
	    public void onStart() {
	        super.onStart();
	        
	    }
	  
	  @Override
	    public void onStop() {
	        super.onStop();
	        
	        // This runs on every stop, so the host learns the ad is hidden even if onAdLoaded
	        // never ran.
	        mCallbackAdviewLoaded.onMyAdViewLoaded(false);

	    }
	  
	  @Override
	    public void onDestroy() {
	    	super.onDestroy();
		    if (cursor != null) {
		        cursor.close();
		    }
		   if (mydb != null) {
		        mydb.close();
		    }
	    }
   
	  @Override
	    public void onAttach(Context activity) {
		  	super.onAttach(activity);
         // This makes sure that the container activity has implemented
         // the callback interface. If not, it throws an exception.
         try {
             // All three casts must succeed; a host missing any of the interfaces fails here with
             // a ClassCastException naming the activity.
             mCallback = (OnMyListSelectedListener) activity;
             mCallback_LongClick = (OnMyListSelectedListener_LongClick) activity;
             mCallbackAdviewLoaded = (OnMyAdViewLoadedListener) activity;
         } catch (ClassCastException e) {
             throw new ClassCastException(activity.toString()
                     + " must implement on..listener");
         }
     }
  
		@Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	    {
	    	// getItemAtPosition gives the adapter's shared cursor already moved to this row, so it
	    	// must not be closed here.
	    	Cursor cursor = (Cursor) parent.getItemAtPosition(position);
	    	
	    	// Get Listview position table first column(=recID)
	    	// getColumnIndex is Case sensitive
	    	int recID = cursor.getInt(cursor.getColumnIndex("_id"));   
	    	// The open-view-page flag is true only in the subgroup view; in the group view
	    	// (ARG_STAR 2) recID is a rowid from the group table rather than from the element
	    	// table.
	    	if (args.getInt(ARG_STAR) == 3){	// if current view is subgroupview
	    		mCallback.onMyListSelected(recID,true);
	    	}
	    	else {
	    		mCallback.onMyListSelected(recID,false);
	    	}
	    }	   
	  
		@Override
	    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	    {
	    	Cursor cursor = (Cursor) parent.getItemAtPosition(position);
	    	
	    	// Get Listview position table first column(=recID)
	    	// getColumnIndex is Case sensitive
	    	int recID = cursor.getInt(cursor.getColumnIndex("_id"));    
	    	
	    	// Returning true consumes the long press, so no regular item click follows it.
	    	mCallback_LongClick.onMyListSelected_LongClick(recID);
	    	return true;
	    }
}
