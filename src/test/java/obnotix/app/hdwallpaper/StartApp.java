/*
 * Launches the app from its launcher against the local API server and reports what is on screen.
 * It waits for MainActivity's home layout to become visible, then prints the activity name and
 * action bar title. Next it walks the window's view tree and prints every visible non-empty text.
 * It finishes by drawing the decor view into target/start.png.
 */
package obnotix.app.hdwallpaper;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import obnotix.app.hdwallpaper.activity.MainActivity;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): the app from its launcher against the
 * API stand-in, then what is on screen: the activity, its visible texts and target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ApiTestBase {

    @Test
    public void run() throws Exception {
        MainActivity main = start();
        // Reaching MainActivity is not enough; its home layout turns visible only once the app's
        // loads have posted back.
        await(() -> main.findViewById(R.id.ll_main_home).getVisibility() == View.VISIBLE);
        System.out.println("On screen: " + main.getClass().getSimpleName() + " \"" + main.getSupportActionBar().getTitle() + "\"");
        printTexts(main.getWindow().getDecorView());
        screenshot(main, new File("target/start.png"));
    }

    /**
     * Recursion stops at any view that is not visible, so texts inside hidden or gone containers
     * are skipped.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Sized to the decor view's laid-out size; native graphics mode is what makes draw()
        // produce real pixels here.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
