/*
 * The periodic table: every element of the database as its symbol on its colour, in 18 groups by
 * 7 periods, with the lanthanides and actinides in two rows below. A cell's place follows from
 * the atomic number.
 */
package com.melnovex.mb.periodictable;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ViewTableActivity extends Activity {
    static final int COLUMNS = 18;
    static final int ROWS = 10;     // 7 periods, a gap, the lanthanides and the actinides
    // atomic number of the last element of each period
    private static final int[] PERIOD_ENDS = {2, 10, 18, 36, 54, 86, 118};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TableLayout table = new TableLayout(this);
        table.setStretchAllColumns(true);
        table.setShrinkAllColumns(true);
        TextView[][] cells = new TextView[ROWS][COLUMNS];
        for (int row = 0; row < ROWS; row++) {
            TableRow tableRow = new TableRow(this);
            for (int col = 0; col < COLUMNS; col++) {
                TextView cell = new TextView(this);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(11);
                cell.setTextColor(Color.WHITE);
                cell.setMinHeight(Base.dpToPx(26));
                TableRow.LayoutParams lp = new TableRow.LayoutParams();
                lp.setMargins(1, 1, 1, 1);
                tableRow.addView(cell, lp);
                cells[row][col] = cell;
            }
            table.addView(tableRow);
        }

        DatabaseHandler mydb = new DatabaseHandler(this);
        Cursor c = mydb.getAllRecord();
        while (c.moveToNext()) {
            int[] place = place(c.getInt(c.getColumnIndex("v1pronounce")));
            TextView cell = cells[place[0]][place[1]];
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.parseColor(c.getString(c.getColumnIndex("color"))));
            gd.setCornerRadius(6);
            cell.setBackground(gd);
            cell.setText(c.getString(c.getColumnIndex("v1")));
        }
        c.close();
        mydb.close();

        setContentView(table);
    }

    /** Row and column, from 0, of the element with this atomic number. */
    static int[] place(int atomicNumber) {
        int period = 0;
        while (atomicNumber > PERIOD_ENDS[period]) period++;
        int i = atomicNumber - (period == 0 ? 1 : PERIOD_ENDS[period - 1] + 1);
        if (period == 0) return new int[]{0, i == 0 ? 0 : COLUMNS - 1};
        if (period <= 2) return new int[]{period, i < 2 ? i : i + 10};
        if (period <= 4 || i < 2) return new int[]{period, i};
        if (i < 17) return new int[]{period + 3, i};  // lanthanides and actinides
        return new int[]{period, i - 14};
    }
}
