/*
 * The about page that the drawer puts in fragment_container: the app's name, its version and
 * what it is.
 */
package com.melnovex.mb.periodictable;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String version = "";
        try {
            version = getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the running app always finds itself
        }
        TextView tv = new TextView(getActivity());
        int pad = Base.dpToPx(16);
        tv.setPadding(pad, pad, pad, pad);
        tv.setTextSize(18);
        tv.setText(getString(R.string.app_name) + "\n" + version + "\n\n" + getString(R.string.about_text));
        return tv;
    }
}
