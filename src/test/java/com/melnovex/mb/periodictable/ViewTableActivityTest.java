/*
 * Checks under Robolectric that the main screen's spinner holds the six entries of
 * R.array.spinner_menu in order and that pick(4) starts ViewTableActivity. It then builds that
 * activity from the recorded intent and reads its 10 by 18 grid of text cells.
 */
package com.melnovex.mb.periodictable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import org.junit.Test;
import org.robolectric.Robolectric;

public class ViewTableActivityTest extends AppTest {

    @Test
    public void spinnerEntryFourOpensTheTableOfAllElements() {
        start();
        String[] entries = main.getResources().getStringArray(R.array.spinner_menu);
        assertEquals(6, main.spinner.getCount());
        for (int i = 0; i < entries.length; i++) assertEquals(entries[i], main.spinner.getItemAtPosition(i));

        pick(4);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewTableActivity.class.getName(), intent.getComponent().getClassName());

        // Robolectric only records started activities, so the test builds ViewTableActivity itself
        // from the captured intent.
        ViewTableActivity activity = Robolectric.buildActivity(ViewTableActivity.class, intent).setup().get();
        // This assumes the TableLayout is the first child of the content view; any other layout
        // makes this cast throw.
        TableLayout table = (TableLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The symbols checked below put the main table in rows 0 to 6 and La to Lu, then U, in
        // rows 8 and 9, across 15 cells each.
        TextView[][] cells = new TextView[10][18];
        int filled = 0;
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 18; col++) {
                cells[row][col] = (TextView) ((TableRow) table.getChildAt(row)).getChildAt(col);
                // Only non-empty cells are counted, so 118 proves the count and not that each
                // symbol appears once.
                if (cells[row][col].length() > 0) filled++;
            }
        }
        assertEquals(118, filled);
        assertEquals("H", cells[0][0].getText().toString());
        assertEquals("He", cells[0][17].getText().toString());
        assertEquals("B", cells[1][12].getText().toString());
        assertEquals("Fe", cells[3][7].getText().toString());
        assertEquals("Hf", cells[5][3].getText().toString());
        assertEquals("Og", cells[6][17].getText().toString());
        assertEquals("La", cells[8][2].getText().toString());
        assertEquals("Lu", cells[8][16].getText().toString());
        assertEquals("U", cells[9][5].getText().toString());
        // The Fe cell's background must be a GradientDrawable; its fill colour is compared with
        // #b0406e.
        assertEquals(Color.parseColor("#b0406e"),
                ((GradientDrawable) cells[3][7].getBackground()).getColor().getDefaultColor());
    }
}
