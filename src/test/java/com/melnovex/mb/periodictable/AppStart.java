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
import android.view.View;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart extends AppTest {

    @Test
    public void launch() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        start(waitForMain());
        for (int i = 0; i < list().getCount() - list().getFooterViewsCount(); i++) {
            View row = row(i);
            System.out.println(text(row, R.id.v1) + "\t" + text(row, R.id.v2) + "\t" + text(row, R.id.v3)
                    + "\t" + text(row, R.id.v1pronounce) + "\t" + text(row, R.id.v2pronounce)
                    + "\t" + text(row, R.id.v3pronounce));
        }
        save(main, "target/start.png");

        pick(4);
        Intent table = shadowOf(main).getNextStartedActivity();
        save(Robolectric.buildActivity(ViewTableActivity.class, table).setup().get(), "target/table.png");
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
