/*
 * Exercises the main list screen end to end in Robolectric. The list starts with all 118 elements
 * by atomic number, so row i holds element i + 1; the spinner switches to groups, common elements
 * and favourites, and the floating button toggles favourites. Taps open ViewFragment with the
 * element's page, long taps and the talk button speak, the search field and search intents filter
 * by name, an old or missing database version raises a blocking dialog, and a loaded banner moves
 * the floating button and the page.
 */
package com.melnovex.mb.periodictable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ScrollView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    private static int markOf(View row) {
        // Compares drawables by the resource they were created from, which the Robolectric shadow
        // records.
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
    }

    private static int colorOf(View view, int id) {
        // Element colours are a GradientDrawable's solid colour, read back from its colour state
        // list.
        return ((GradientDrawable) view.findViewById(id).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void listShowsEveryElementWithItsColourNamesNumberWeightAndGroup() {
        start();
        List<String> symbols = column(R.id.v1);
        assertEquals(118, symbols.size());
        assertEquals("Og", symbols.get(117));
        // Position 25 is iron, atomic number 26, since rows start at hydrogen.
        View iron = row(25);
        assertEquals(Arrays.asList("Fe", "Iron", "เหล็ก", "26", "(55.845)", "Transition metal"),
                Arrays.asList(text(iron, R.id.v1), text(iron, R.id.v2), text(iron, R.id.v3),
                        text(iron, R.id.v1pronounce), text(iron, R.id.v2pronounce), text(iron, R.id.v3pronounce)));
        assertEquals(Color.parseColor("#b0406e"), colorOf(iron, R.id.rect_icon));
        // A non-favourite shows the blank mark; a favourite shows bookmarks_red_sm_ver, as the
        // floating button test checks.
        assertEquals(R.drawable.blank, markOf(iron));
    }

    @Test
    public void groupsListTheirElementsAndBackStepsOneLevel() {
        start();
        pick(1);
        // Spinner entry 1 lists ten groups; the last one has an empty label.
        assertEquals(Arrays.asList("1", "1A", "2A", "3A", "4A", "5A", "6A", "7A", "8A", ""), column(R.id.v2));
        tap(1);
        assertEquals(Arrays.asList("Li", "Na", "K", "Rb", "Cs", "Fr"), column(R.id.v1));
        tap(1);
        assertTrue(shown() instanceof ViewFragment);
        assertEquals("Sodium", text(main.getWindow().getDecorView(), R.id.name_en));

        // Back steps one level at a time: element page to member list, member list to group list.
        main.onBackPressed();
        idle();
        assertEquals(Arrays.asList("Li", "Na", "K", "Rb", "Cs", "Fr"), column(R.id.v1));
        main.onBackPressed();
        idle();
        assertEquals(10, column(R.id.v1).size());
        tap(9);
        assertEquals(68, column(R.id.v1).size());

        // Picking entry 2 first makes the next pick(1) a real change; Android fires no selection
        // callback when setSelection repeats the current position.
        pick(2);
        pick(1);
        tap(1);
        drawer(R.id.action_settings);
        // After a trip to settings the test expects the full list of 118 again, and back from it
        // closes the activity.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals(118, column(R.id.v1).size());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void commonElementsAreTheStarredOnes() {
        start();
        pick(2);
        List<String> symbols = column(R.id.v1);
        assertEquals(28, symbols.size());
        assertTrue(symbols.containsAll(Arrays.asList("H", "O", "Fe", "Au", "U")));
        assertFalse(symbols.contains("Sc"));
    }

    @Test
    public void floatingButtonFlipsBetweenFavouritesAndAll() {
        // Marks atomic number 79 before start so the first launch already has one favourite; the
        // database persists between starts within a test.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).updateFavorite(79, true);
        start();
        main.fab.performClick();
        idle();
        assertEquals(Arrays.asList("Au"), column(R.id.v1));
        assertEquals(R.drawable.bookmarks_red_sm_ver, markOf(row(0)));
        // The spinner follows the button: favourites is entry 3, and the second press returns it
        // to 0.
        assertEquals(3, main.spinner.getSelectedItemPosition());
        assertEquals(R.drawable.icon_list, shadowOf(main.fab.getDrawable()).getCreatedFromResId());

        main.fab.performClick();
        idle();
        assertEquals(118, column(R.id.v1).size());
        assertEquals(0, main.spinner.getSelectedItemPosition());
        assertEquals(R.drawable.bookmarks_on, shadowOf(main.fab.getDrawable()).getCreatedFromResId());

        pick(3);
        assertEquals(Arrays.asList("Au"), column(R.id.v1));
    }

    @Test
    public void tapOpensTheElementPage() {
        start();
        tap(25);
        assertTrue(shown() instanceof ViewFragment);
        View page = shown().getView();
        assertEquals("Fe", text(page, R.id.symbol));
        assertEquals("Iron", text(page, R.id.name_en));
        assertEquals("เหล็ก", text(page, R.id.name_th));
        assertEquals(Color.parseColor("#b0406e"), colorOf(page, R.id.rect_icon));
        assertFalse(((CheckBox) page.findViewById(R.id.chk_favorite)).isChecked());
        // The page body is HTML loaded with a base URL; the shadow keeps the last data so its
        // table cells and links can be matched.
        String html = shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Atomic Number</div><div class='cell'>26<"));
        assertTrue(html.contains("Period</div><div class='cell'>4<"));
        assertTrue(html.contains("href='https://en.wikipedia.org/wiki/Iron'"));
        assertTrue(html.contains("href='https://th.wikipedia.org/wiki/เหล็ก'"));
    }

    @Test
    public void favouriteBoxStoresTheElement() {
        start();
        tap(25);
        // A click both toggles the box and stores the change, with a toast for each direction.
        shown().getView().findViewById(R.id.chk_favorite).performClick();
        assertEquals(main.getString(R.string.added_to_your_favorite), ShadowToast.getTextOfLatestToast());
        pick(3);
        assertEquals(Arrays.asList("Fe"), column(R.id.v1));

        // Iron is the only favourite, so row 0 reopens its page with the box already checked.
        tap(0);
        CheckBox box = shown().getView().findViewById(R.id.chk_favorite);
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals(main.getString(R.string.removed_from_your_favorite), ShadowToast.getTextOfLatestToast());
        pick(3);
        assertTrue(column(R.id.v1).isEmpty());
    }

    @Test
    public void speechFollowsTouchToTalk() {
        start();
        // Without touch-to-talk set, a long tap speaks the name; row 7 is oxygen.
        longTap(7);
        assertEquals("Oxygen", spoken());
        tap(25);
        shown().getView().findViewById(R.id.btn_talk).performClick();
        assertEquals("Iron", spoken());
    }

    @Test
    public void searchFieldListsMatchingEnglishOrThaiNames() {
        start();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.search).getActionView();
        // setQuery without submitting filters as the user types; "ron" matches anywhere in the
        // English name.
        search.setQuery("ron", false);
        idle();
        assertEquals(Arrays.asList("Boron", "Iron", "Strontium"), column(R.id.v2));

        // A one-letter query leaves the earlier result in place, as the test expects.
        search.setQuery("I", false);
        idle();
        assertEquals(Arrays.asList("Boron", "Iron", "Strontium"), column(R.id.v2));

        search.setQuery("ทองคำ", false);
        idle();
        assertEquals(Arrays.asList("Au"), column(R.id.v1));
    }

    @Test
    public void searchIntentListsNamesStartingWithTheQuery() {
        // A search intent matches names by their start, listed in atomic-number order.
        start(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Ne"));
        assertEquals(Arrays.asList("Neon", "Neodymium", "Neptunium"), column(R.id.v2));
        // newIntent delivers a second search to the running activity, which replaces the list.
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "Ca"));
        idle();
        assertEquals(Arrays.asList("Carbon", "Calcium", "Cadmium", "Caesium", "Californium"), column(R.id.v2));
    }

    private void assertDatabaseDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.dlg_remove_app_title), shadowOf(dialog).getTitle().toString());
        // The dialog is not cancelable; its positive button opens the system details page of this
        // package.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + main.getPackageName(), details.getDataString());
    }

    @Test
    public void databaseCheckPassesTheShippedDatabase() {
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void databaseCheckStopsAMissingOrOldVersion() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        // Version 0 counts as too old, and the dropped dbversion table below as missing; both must
        // raise the same dialog.
        db.getWritableDatabase().execSQL("UPDATE dbversion SET version = 0");
        start();
        assertDatabaseDialog();

        db.getWritableDatabase().execSQL("DROP TABLE dbversion");
        start();
        assertDatabaseDialog();
    }

    @Test
    @Config(qualifiers = "w320dp-h180dp")
    public void loadedBannerShowsAndLiftsTheFloatingButtonWhileTheListShows() {
        start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.adView).getVisibility());
        CoordinatorLayout.LayoutParams p = (CoordinatorLayout.LayoutParams) main.fab.getLayoutParams();
        // While the list shows, the button's bottom margin is 54 sp; on the element page it drops
        // below that.
        assertEquals(main.spToPx(54), p.bottomMargin);

        tap(0);
        p = (CoordinatorLayout.LayoutParams) main.fab.getLayoutParams();
        assertTrue(p.bottomMargin < main.spToPx(54));
        ScrollView page = shown().getView().findViewById(R.id.scrollView1);
        // Scrolls the page down, then loads an ad into the page's own banner; the test expects the
        // load to bring the page back to the top.
        page.scrollTo(0, 40);
        assertTrue(page.getScrollY() > 0);
        ((AdView) page.findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
        idle();
        assertEquals(0, page.getScrollY());
    }
}
