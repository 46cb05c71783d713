/*
 * Starts the test server, builds the launcher activity under Robolectric and then visits its four
 * tabs in turn. For each tab it clicks the tab and waits until the app's requests and their
 * callbacks are done. It then lays the window out again, prints every visible non-empty text and
 * saves a PNG of it.
 */
package ralvivio.com.tqxueche;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: the server of stubs/server on 127.0.0.1, then the Application and
 * the launcher activity under Robolectric. Each tab is shown in turn; its texts are printed and a
 * picture of it is written to target/screen-N.png (target/screen.png is the first).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("server: " + TestServer.start().baseUrl());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.tab_0, R.id.tab_1, R.id.tab_2, R.id.tab_3};
        for (int i = 0; i < tabs.length; i++) {
            // The click only switches the tab; settle() then runs the main looper until the HTTP
            // client has no call running or queued, or fails after 10 seconds.
            main.findViewById(tabs[i]).performClick();
            TestServer.settle();
            View root = main.getWindow().getDecorView();
            // Measuring and laying out again at the window's own size places the views that the
            // settled callbacks filled, so the drawing shows them. The qualifiers give 360dp by
            // 640dp at xhdpi's factor of 2, which is 720 by 1280 pixels.
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            System.out.println("== tab " + i + " ==");
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            write(bitmap, new File("target/screen-" + i + ".png"));
            if (i == 0) {
                write(bitmap, new File("target/screen.png"));
            }
        }
    }

    /**
     * Walks the tree depth first. An INVISIBLE or GONE view stops the walk for its whole subtree.
     * Buttons and edit fields are printed too, as they are TextViews.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void write(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file.getAbsolutePath());
    }
}
