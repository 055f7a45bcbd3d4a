/*
 * The toolbar spinner's adapter over the spinner_menu strings. Built with the toolbar's context,
 * so the chosen entry takes the toolbar's theme and reads clearly on it.
 */
package com.melnovex.mb.periodictable;

import android.content.Context;
import android.widget.ArrayAdapter;

public class MySpinnerAdapter extends ArrayAdapter<String> {

    public MySpinnerAdapter(Context context, String[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
