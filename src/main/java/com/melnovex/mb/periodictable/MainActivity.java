/*
 * Hosts the main screen, where a toolbar spinner, a navigation drawer and a floating button each
 * swap ListFrag or ViewFragment instances into one fragment container. Each swap passes the row
 * style, the font size and a filter in the arguments Bundle. Taps on list items come back through
 * the ListFrag callbacks, which either speak the item name with TextToSpeech or open a detail
 * page, depending on the touch-to-talk preference. The fields onSearch, mListMode, cur_rec_id and
 * mNeed_List_All carry state between these callbacks, onResume and onBackPressed. A background
 * task can fetch a JSON announcement and show it, and a database version check at start-up can put
 * up a blocking dialog.
 */
package com.melnovex.mb.periodictable;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener itself, so this one instance receives list taps, long taps, spinner
 * picks, drawer picks, search text, ad-load results and TTS start-up.
 */
public class MainActivity extends Base
        implements ListFrag.OnMyListSelectedListener, ListFrag.OnMyListSelectedListener_LongClick,
        TextToSpeech.OnInitListener, SearchView.OnQueryTextListener,
        AdapterView.OnItemSelectedListener,
        NavigationView.OnNavigationItemSelectedListener, ListFrag.OnMyAdViewLoadedListener {

    final private static String TAG = "myapp Mainactivity";
    private static final String ANN_URL = "https://apps.example/Android/irrverbs/announce";
    /**
     * Set once a search result or detail page is shown. While it is true, onCreate skips adding
     * the default list and onResume skips rebuilding it. onItemSelected clears it for every
     * spinner entry except the last.
     */
    boolean onSearch = false;
    int cur_nav_item;
    /**
     * Record id of the item last tapped or long-tapped; talkVerbs and onClickFavorite both act on
     * this id.
     */
    int cur_rec_id;
    Spinner spinner;
    FloatingActionButton fab;
    private TextToSpeech tts;
    /**
     * True right after a fresh start, so the spinner's first report of entry 0 is ignored once
     * instead of building the full list again or over a search result.
     */
    boolean mList_All_Launched = false;
    /**
     * Set when the settings screen is opened; onResume then rebuilds the full list with the new
     * row style and font size, and listAll clears it.
     */
    boolean mNeed_List_All = false;
    /**
     * 0 while the button offers favorites, 1 while it offers the full list; each click flips it.
     */
    int mFabStatus = 0;
    /**
     * Values used are 0 for a flat list, 1 for the group list, 2 for one group's items, and one
     * more while a detail page opened with openviewpage is showing.
     */
    int mListMode = 0;   // to check when need to go back to old list of groups
    /**
     * Indexed by list position minus one in onMyListSelected, e.g. position 3 gives "2A".
     */
    String[] mGroupList;
    static final int BACK_FROM_REMOVE_APP_CODE = 100;                   // the startActivityForResult request code

    private static final int FAVORITE_ITEM_ID = 3;
    /**
     * Minimum gap between announcement checks; 96 hours is 345,600,000 ms in getAnnounceFromWeb.
     */
    private static final int ANN_HOURS_UNTIL_PROMPT = 96;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mGroupList = new String[]{"1", "1A", "2A", "3A", "4A", "5A", "6A", "7A", "8A", ""};

        // The version check runs before any list is built, so its dialog is queued first.
        // Preferences must be loaded before the Bundles below read prefRowStyle and prefFontSize.
        checkDBversion();
        getPreferences();

        // The engine starts asynchronously and calls onInit when it is ready; the language is set
        // there, not here.
        tts = new TextToSpeech(this, this); // TTS

        // AppRater
        if (isInternetConnected()) {
            AppRater.app_launched(this);
        }
        getAnnounceFromWeb();

        // Handled before the default list is added, so a search launch sets onSearch and the
        // default list below is skipped.
        handleIntent(getIntent());

        // SupportActionBar from support widget Toolbar
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // spinner
        spinner = findViewById(R.id.spinner);
        String[] spinnerArray = getResources().getStringArray(R.array.spinner_menu);
        // The adapter takes the toolbar's context, so its rows use the toolbar's theme.
        MySpinnerAdapter spinnerArrayAdapter = new MySpinnerAdapter(myToolbar.getContext(), spinnerArray);
        spinner.setAdapter(spinnerArrayAdapter);
        spinner.setOnItemSelectedListener(this);

        // fab
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to favorites. setSelection(3) points the spinner at the favorites
                // entry; if the selection changes, onItemSelected also runs for entry 3.
                if (mFabStatus == 0) {
                    mFabStatus = 1;
                    listFavorite();

                    fab.setImageDrawable(
                            ContextCompat.getDrawable(getBaseContext(), R.drawable.icon_list));
                    spinner.setSelection(FAVORITE_ITEM_ID);
                    Snackbar.make(view, R.string.fab_str_list_favorite, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                } else {
                    // Back to the full list, with the spinner returned to entry 0.
                    mFabStatus = 0;
                    listAll();

                    fab.setImageDrawable(
                            ContextCompat.getDrawable(getBaseContext(), R.drawable.bookmarks_on));
                    spinner.setSelection(0);
                }
            }
        });

        // navigation bar
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, myToolbar, R.string.app_name, R.string.app_name);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // add the list fragment to the container
        if (findViewById(R.id.fragment_container) != null) {
            // After recreation the fragment manager restores the existing fragment, so a new one
            // is added only on a fresh start, and only when handleIntent has not already placed a
            // search result.
            if (savedInstanceState == null && !onSearch) {
                // in case the app launch from search result, don't do this
                Bundle args = new Bundle();
                args.putInt("rowstyle", prefRowStyle);
                args.putInt("fontsize", prefFontSize);

                ListFrag newFragment = new ListFrag();
                newFragment.setArguments(args);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, newFragment).commit();
            }
            if (savedInstanceState == null) mList_All_Launched = true;
        }
    }   // End of onCreate

    // add fab and app announce
    public int spToPx(float sp) {
        // scale the value by the system's sp display metrics
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                sp, Resources.getSystem().getDisplayMetrics());
        // Pixels, truncated; e.g. 16 on a density-2 screen at font scale 1 gives 32.
        return (int) px;
    }

    /**
     * Rate-limits announcement fetches using the "date_last_launch" long in the "apprater"
     * preferences. On the first call the stored value is 0, so the current time is saved; because
     * the interval has not yet passed, no fetch happens. After 96 hours the stamp is renewed, and
     * a fetch starts if the network is up.
     */
    public void getAnnounceFromWeb() {
        SharedPreferences prefLastLaunched;
        String key_date_lastLaunch = "date_last_launch";

        prefLastLaunched = getSharedPreferences(AppRater.PREFS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefLastLaunched.edit();
        Long date_lastLaunch = prefLastLaunched.getLong(key_date_lastLaunch, 0);

        if (date_lastLaunch == 0) {
            // this is most likely the 1st time running the app, put the last launch date to now
            date_lastLaunch = System.currentTimeMillis();
            editor.putLong(key_date_lastLaunch, date_lastLaunch);
            Log.v(TAG, "case 0 put pref date_last");
        }

        // The L suffix makes the product a long: 96 * 3600 * 1000 = 345,600,000 ms.
        long hours = ANN_HOURS_UNTIL_PROMPT * 60 * 60 * 1000L;
        if (System.currentTimeMillis() >= date_lastLaunch + hours) {
            // after certain hours, check from web the announcement
            editor.putLong(key_date_lastLaunch, System.currentTimeMillis());
            Log.v(TAG, "interval is longer, put pref date_last");
            if (isInternetConnected()) {
                Log.v(TAG, "net is ON, getting announcement from web");
                new LongRunTaskGetAnnounce().execute(System.getProperty("announce.url", ANN_URL));
            } else {
                Log.v(TAG, "net is off");
            }
        }
        // One commit writes whichever value was put above; when neither branch put anything,
        // nothing changes.
        editor.commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Later search intents delivered to this running instance take the same path as the launch
        // intent.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            // VIEW intents are not handled
        } else if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            onSearch = true;
            String query = intent.getStringExtra(SearchManager.QUERY);

            // list view (left side)
            Bundle args = new Bundle();
            // The raw query goes under the "position" key. onQueryTextChange uses the same key but
            // wraps the text in %.
            args.putString("position", query);
            args.putInt("rowstyle", prefRowStyle);
            args.putInt("fontsize", prefFontSize);

            ListFrag newFragment = new ListFrag();
            newFragment.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replaced without a back stack entry.
            transaction.replace(R.id.fragment_container, newFragment).commit();
        }
    }

    /**
     * Two steps can run in one call. In group mode (1), the tapped position picks a group, e.g.
     * position 2 gives "1A"; the mode becomes 2 and that group's items are shown. After that,
     * speech or a detail page follows only when the mode is 0 or less, or when openviewpage is
     * true, so in mode 2 a plain tap does nothing more.
     */
    @Override
    public void onMyListSelected(int position, boolean openviewpage) {
        // callback from listfragment when an item is selected
        cur_rec_id = position;
        String sel_ingroup;

        if (mListMode == 1) {                // group list MODE to list of items in the group
            mListMode++;
            // Positions are 1-based here, so position minus one indexes mGroupList.
            sel_ingroup = mGroupList[position - 1];
            Bundle args = new Bundle();
            args.putInt("star", 3);
            args.putString("ingroup", sel_ingroup);
            args.putInt("rowstyle", prefRowStyle);
            args.putInt("fontsize", prefFontSize);
            ListFrag newFragment = new ListFrag();       // list view (left side)
            newFragment.setArguments(args);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.replace(R.id.fragment_container, newFragment).commit();
        }
        if (mListMode <= 0 || openviewpage) {                // list MODE to view MODE (back button)
            if (openviewpage) {
                // Counts the detail page as one more level, so onBackPressed restores the mode on
                // return.
                mListMode++;
            }

            onSearch = true;  // <-- important to not back to list existing list all in simple mode

            // With touch-to-talk on, a tap speaks instead of opening the page; the long-tap
            // handler does the reverse.
            if (prefTouchToTalk) {
                talkVerbs();
            } else {
                Bundle args = new Bundle();
                args.putInt("position", position);
                args.putInt("fontsize", prefFontSize);
                ViewFragment newFragment = new ViewFragment();
                newFragment.setArguments(args);

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // Added to the back stack, so back returns to the list.
                transaction.addToBackStack(null);
                transaction.replace(R.id.fragment_container, newFragment).commit();
            }
        }
    }

    /**
     * The reverse of the plain tap: it speaks when touch-to-talk is off, and otherwise opens the
     * detail page with a fade. Unlike onMyListSelected, it leaves mListMode and onSearch
     * unchanged.
     */
    @Override
    public void onMyListSelected_LongClick(int recID) {
        // callback from Listfragment when 1 item is long clicked
        // talk, or show the view page with a fade transition, opposite to the touch-to-talk setting
        cur_rec_id = recID;
        if (!prefTouchToTalk) {
            talkVerbs();
        } else {
            Bundle args = new Bundle();
            args.putInt("position", recID);
            args.putInt("fontsize", prefFontSize);
            ViewFragment newFragment = new ViewFragment();
            newFragment.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.addToBackStack(null);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            transaction.replace(R.id.fragment_container, newFragment).commit();
        }
    }

    //
    // option menu / search widget
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        // search widget
        MenuItem itm = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(itm);
        // Typed text reaches onQueryTextChange, which rebuilds the list on each change.
        searchView.setOnQueryTextListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {         // option menu (top right)
            case R.id.option_volume_control:
                Intent itn = new Intent(Settings.ACTION_SOUND_SETTINGS);
                startActivity(itn);
                break;
        }
        // Every item is reported as handled, including ones the switch does not match.
        return true;
    }

    //
    //
    // Spinner listener
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // this is the spinner on top of the view
        cur_nav_item = position;
        getSupportFragmentManager().popBackStack();          // so the back button goes to the previous fragment instead of this one
        int spinnerLength = (getResources().getStringArray(R.array.spinner_menu)).length;
        if (position != spinnerLength - 1) {                 // only LIST page need for status onSearch be false for back stack
            onSearch = false;
        }

        // Entries 0 to 3 map to listAll, listGroup, listPageCommonUsed and listFavorite. Entry 4
        // moves the spinner to entry 5, a position no case here handles, and then opens
        // ViewTableActivity.
        switch (position) {
            case 0:
                // Skips one rebuild right after a fresh start, then clears the flag so later picks
                // of entry 0 rebuild as usual.
                if (!mList_All_Launched) listAll();
                else mList_All_Launched = false;
                break;
            case 1:
                listGroup();
                break;
            case 2:
                listPageCommonUsed();
                break;
            case FAVORITE_ITEM_ID:
                listFavorite();
                break;
            case 4:
                spinner.setSelection(5);
                Intent intent = new Intent();
                intent.setClass(this, ViewTableActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }


    //
    // Navigation Drawer View listener
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {      // navigation bar
            case R.id.option_other_apps:
                otherApps();
                break;
            case R.id.action_settings:
                mNeed_List_All = true;  // to reload the list all after style pref change
                // this is the navi drawer option setting panel
                Intent intent = new Intent();
                intent.setClass(this, SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.option_about:
                // The about page is added to the back stack, so back returns to the previous list.
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new AboutFragment())
                        .addToBackStack(null)
                        .commit();
                break;
            case R.id.option_rate_app:
                rateApp();
                break;
            case R.id.option_share_app:
                shareApp();
                break;
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer closes after any item, matched or not.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //
    // List functions
    public void listAll() {
        // List All
        mListMode = 0;
        // list view (left side)
        Bundle args = new Bundle();
        // Resets to flat mode 0 and puts an unfiltered list in the container. mNeed_List_All is
        // cleared at the end, so onResume does not rebuild the list again.
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);
        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, newFragment).commit();

        mNeed_List_All = false;
    }

    public void listGroup() {
        // list of groups
        mListMode = 1;

        Bundle args = new Bundle();
        // Star value 2 requests the group list. Mode 1 makes the next tap pick a group in
        // onMyListSelected, where the same key carries 3 for one group's items.
        args.putInt("star", 2);
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);
        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, newFragment).commit();
    }

    public void listPageCommonUsed() {
        // list of commonly used items
        mListMode = 0;

        // list view (left side)
        Bundle args = new Bundle();
        // Star value 1 requests the common-items list; mode 0 lets a tap open the detail page
        // directly.
        args.putInt("star", 1);
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);
        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, newFragment).commit();
    }

    public void listFavorite() {
        // list of favorites
        mListMode = 0;

        // list view (left side)
        Bundle args = new Bundle();
        // Favorites are selected by the fav flag, not by a star value.
        args.putBoolean("fav", true);
        args.putInt("rowstyle", prefRowStyle);
        args.putInt("fontsize", prefFontSize);
        ListFrag newFragment = new ListFrag();
        newFragment.setArguments(args);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, newFragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Steps the mode down one level per back press. Example: group list 1, then a group's
        // items 2, then a detail page 3; back gives 2, and the next back gives 1. It never goes
        // below 0 here.
        if (mListMode != 0) mListMode--;
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        getPreferences();   // re-get because the setting may have changed since last onResume.

        // Skipped while a search or detail page is showing, so returning from settings keeps that
        // page.
        if (!onSearch && mNeed_List_All) {
            listAll();
        }
    }

    // option menu
    // call when user choose one of these option from option menu
    private void otherApps() {
        // Shows the warning but still launches the store page.
        if (!isInternetConnected()) {
            Toast.makeText(this, getString(R.string.please_turn_on_internet), Toast.LENGTH_LONG).show();
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
    }

    public void shareApp() {
        // When offline, only the toast is shown and no share chooser opens.
        if (!isInternetConnected()) {
            Toast.makeText(this, getString(R.string.please_turn_on_internet), Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.main_str_share_app));
            intent.putExtra(android.content.Intent.EXTRA_TEXT,
                    getString(R.string.main_str_share_content_line1) + "\n\n"
                            + "https" + "://play.google.com/store/apps/details?id="
                            + getPackageName());
            startActivity(Intent.createChooser(intent, "Share via"));
        }
    }

    public void rateApp() {
        if (!isInternetConnected()) {
            Toast.makeText(this, getString(R.string.please_turn_on_internet), Toast.LENGTH_LONG).show();
        } else {
            Intent i2 = new Intent(Intent.ACTION_VIEW);
            i2.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(i2);
        }

    }

    public void onClickFavorite(View v) {
        // Receives the tapped CheckBox and stores its new checked state for cur_rec_id, so it
        // depends on that id having been set by the last list selection.
        DatabaseHandler mydb = new DatabaseHandler(this);
        boolean checked_status = ((CheckBox) v).isChecked();
        mydb.updateFavorite(cur_rec_id, checked_status);

        if (checked_status)
            Toast.makeText(this, getString(R.string.added_to_your_favorite), Toast.LENGTH_SHORT).show();
        else Toast.makeText(this, getString(R.string.removed_from_your_favorite), Toast.LENGTH_SHORT).show();
    }

    public void onClickTalk(View v) {
        talkVerbs();
    }

    public void talkVerbs() {

        // read the record from the db because the page may have been entered from the search list
        DatabaseHandler mydb = new DatabaseHandler(this);
        // Reads the record again by id because cur_rec_id may come from a search list. If the
        // cursor is null, nothing is spoken.
        Cursor c = mydb.getRecord(cur_rec_id);
        if (c != null) {
            if (c.moveToFirst()) {
                String strName = c.getString(c.getColumnIndex("name"));
                // The rate preference is applied before each utterance, and QUEUE_FLUSH cuts off
                // any name still being spoken.
                tts.setSpeechRate(prefSpeechRate);
                tts.speak(strName, TextToSpeech.QUEUE_FLUSH, null);
            } else {
                Toast.makeText(this, " could not get the word! ", Toast.LENGTH_SHORT).show();
                tts.speak("Sorry, could not get the item name", TextToSpeech.QUEUE_FLUSH, null);
            }
            c.close();
            mydb.close();
        }
    }

    @Override
    public void onDestroy() {
        // tts is assigned in onCreate; the null test covers a destroy that happens before that
        // point.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public void onInit(int status) {
        Log.v(TAG, "on init");
        if (status == TextToSpeech.SUCCESS) {

            // English is requested. Missing or unsupported data only produces a toast and a log
            // line; later speak calls still run.
            int result = tts.setLanguage(Locale.ENGLISH);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Language not supported", Toast.LENGTH_LONG).show();
                Log.d(TAG, "Language is not supported");
            }

        } else {
            Log.d(TAG, "init fail");
        }

    }

    //
    // OnQueryTextListener methods
    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Only two or more characters rebuild the list. For example, "Fe" becomes "%Fe%" under the
        // position key, while a single character leaves the current list as it is.
        if (newText.length() > 1) {
            // list view (left side)
            Bundle args = new Bundle();
            String srchText = '%' + newText + '%';
            args.putString("position", srchText);
            args.putInt("rowstyle", prefRowStyle);
            args.putInt("fontsize", prefFontSize);
            ListFrag newFragment = new ListFrag();
            newFragment.setArguments(args);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replaced without a back stack entry, so each keystroke swaps the list instead of
            // stacking entries.
            transaction.replace(R.id.fragment_container, newFragment).commit();
        }
        return false;
    }


    // fab and app announce
    @Override
    public void onMyAdViewLoaded(boolean result) {
        // when adview is loaded, move fab up over ads banner
        int fabmargin = (int) (getResources().getDimension(R.dimen.fab_margin) / getResources().getDisplayMetrics().density);
        // fab_margin is divided by density to get a dp-like number, which spToPx then scales as
        // sp. When result is true, the bottom margin is 54 scaled the same way, which lifts the
        // button above the banner.
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        if (result) {
            p.setMargins(spToPx(fabmargin), spToPx(fabmargin), spToPx(fabmargin), spToPx(54));
        } else {
            p.setMargins(spToPx(fabmargin), spToPx(fabmargin), spToPx(fabmargin), spToPx(fabmargin));
        }
        fab.setLayoutParams(p);
    }

    public void appAnnounce(String annId, String annTitle, String annMsg, String annUrl, String btn3) {
        // Passes the five fields on to AppAnnounce together with this activity.
        AppAnnounce.app_launched(this, annId, annTitle, annMsg, annUrl, btn3);
    }

    /**
     * Returns the body with every line ended by "\n". It returns null when the status is not 200
     * or any exception occurs inside the try. Only a malformed address, thrown by the URL
     * constructor, escapes as IOException.
     */
    private String getJsonFromUrl(String strUrl) throws IOException {
        String json = null;
        URL url = new URL(strUrl);
        try {
            HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
            httpCon.setRequestMethod("GET");
            httpCon.setConnectTimeout(2000);    //2 seconds
            httpCon.connect();
            int responseCode = httpCon.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // server is connected and responded
                InputStream ins = httpCon.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(ins, "UTF-8"));

                StringBuffer response = new StringBuffer();
                String line;
                while ((line = rd.readLine()) != null) {
                    response.append(line).append("\n");
                }
                rd.close();
                json = response.toString();
            }
        } catch (Exception e) {
            // no net
        }
        return json;
    }

    /**
     * Runs getJsonFromUrl off the main thread. doInBackground always returns six strings in the
     * order status, id, title, message, url, btn3. onPostExecute, on the main thread, shows the
     * announcement only when the status is "1".
     */
    private class LongRunTaskGetAnnounce extends AsyncTask<String, Void, String[]> {
        // need to get:  annId, annTitle, annMsg, annUrl, btn3 for appAnnounce()
        // and annStatus (if 1 show app announce)
        String annId, annTitle, annMsg, annUrl, btn3, annStatus;

        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            setProgressBarIndeterminateVisibility(true);

        }

        @Override
        protected String[] doInBackground(String... params) {
            // The defaults mean no announcement: status "0", blank text and btn3 "1".
            annStatus = "0";
            annId = " ";
            annTitle = " ";
            annMsg = " ";
            annUrl = " ";
            btn3 = "1";

            try {
                String jString = getJsonFromUrl(params[0]);

                if (jString != null) {
                    JSONArray jArray = new JSONArray(jString);
                    // Each object overwrites the fields, so only the last array entry is used; an
                    // empty array keeps the defaults.
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jObj = jArray.getJSONObject(i);
                        annStatus = jObj.getString("annStatus");
                        annId = jObj.getString("annId");
                        annTitle = jObj.getString("annTitle");
                        annMsg = jObj.getString("annMsg");
                        annUrl = jObj.getString("annUrl");
                        btn3 = jObj.getString("btn3");
                        Log.v(TAG, annStatus + " " + annId + " " + annTitle + " " + annMsg + annUrl + " btn3 " + btn3);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // After an IO or JSON error, the fields keep whatever was assigned before the failure.
            String[] result = {annStatus, annId, annTitle, annMsg, annUrl, btn3};
            return result;
        }

        @Override
        protected void onPostExecute(String[] val) {
            setProgressBarIndeterminateVisibility(false);
            if (val[0].equals("1")) {
                appAnnounce(val[1], val[2], val[3], val[4], val[5]);
            }
        }
    }

    // Database version check
    private void checkDBversion() {
        // A handler is opened just for this check and closed at the end.
        DatabaseHandler mydb = new DatabaseHandler(this);

        // A missing dbversion table and a version below DB_VERSION_NEED both show the same dialog.
        // With DB_VERSION_NEED at 1, version 0 shows it and version 1 passes.
        if (mydb.isTableExists("dbversion")) {
            int dbversion = mydb.getDBversion();
            if (dbversion < MyConstants.DB_VERSION_NEED) {
                // alert user to remove the app and get new one from google play
                DialogFragment df = new EnableRemoveAppSetingsDialogFragment();
                // Not cancelable, so back or a tap outside cannot dismiss it; only the OK button
                // responds.
                df.setCancelable(false);
                df.show(getSupportFragmentManager(), "dbversion");
            } else Log.d(TAG, "db ok, v " + dbversion);
        } else {
            // no version table found, remove app alert
            DialogFragment df = new EnableRemoveAppSetingsDialogFragment();
            df.setCancelable(false);
            df.show(getSupportFragmentManager(), "dbversion");
        }
        mydb.close();
    }

    /**
     * A public static nested class, so the framework can recreate the dialog after a configuration
     * change. Its one button opens the system app-details page for this package.
     */
    public static class EnableRemoveAppSetingsDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            AlertDialog.Builder bd = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dlg_remove_app_title)
                    .setIcon(R.mipmap.ic_launcher)
                    .setMessage(R.string.dlg_remove_app_msg)
                    .setPositiveButton(getActivity().getResources().getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent settingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package",
                                    getActivity().getApplicationContext().getPackageName(), null);
                            settingsIntent.setData(uri);
                            // Started from the fragment, so any result returns to the fragment
                            // with request code 100.
                            startActivityForResult(settingsIntent, BACK_FROM_REMOVE_APP_CODE);
                        }
                    });
            return bd.create();
        }
    }
}
