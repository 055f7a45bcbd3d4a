/*
 * The start: runs the app in Robolectric the way a launcher does. It starts WelcomeActivity, lets
 * the splash end, starts the MainActivity intent that it sends, prints the rows that the list
 * shows and saves pictures of the screen and of the periodic table under target/. Left out of the
 * default test run; README says how to run it.
 */
package com.melnovex.mb.periodictable;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent goMain = null;
        for (int i = 0; i < 50 && goMain == null; i++) {
            Thread.sleep(100);
            goMain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, goMain).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ListView lv = main.findViewById(R.id.listView1);
        ListAdapter adapter = lv.getAdapter();
        for (int i = 0; i < adapter.getCount() - lv.getFooterViewsCount(); i++) {
            View row = adapter.getView(i, null, lv);
            System.out.println(text(row, R.id.v1) + "\t" + text(row, R.id.v2) + "\t" + text(row, R.id.v3)
                    + "\t" + text(row, R.id.v1pronounce) + "\t" + text(row, R.id.v2pronounce)
                    + "\t" + text(row, R.id.v3pronounce));
        }
        save(main, "target/start.png");

        main.spinner.setSelection(4);
        shadowOf(Looper.getMainLooper()).idle();
        Intent table = shadowOf(main).getNextStartedActivity();
        save(Robolectric.buildActivity(ViewTableActivity.class, table).setup().get(), "target/table.png");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void save(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file);
    }
}
