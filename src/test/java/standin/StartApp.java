/*
 * Starts the app as a launcher would and follows its screens. start finds the package's launcher
 * activity, then loops, showing each activity the current one starts, until MainActivity appears
 * or 120 rounds pass. show builds each activity, runs the main thread's pending work, draws its
 * window to a numbered PNG and prints its class.
 */
package standin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -Pstart test): starts the app under Robolectric as a phone's launcher does,
 * with the stand-ins in place, prints each screen that shows and saves a picture of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * Counts the screens shown, so the pictures are named 1-<class>.png, 2-<class>.png and sort in
     * the order the screens appeared.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        StandIns.install();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        // Takes the first match for MAIN and LAUNCHER in this package; an explicit class name lets
        // show load it by name.
        launch.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        Activity activity = show(launch);
        for (int i = 0; i < 120 && activity != null; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = show(next);
                if (activity.getClass().getSimpleName().equals("MainActivity")) {
                    break;
                }
                continue;
            }
            // A round in which nothing is started sleeps 100 ms of real time for the app's
            // background threads. It then moves the main looper's clock 500 ms so delayed tasks
            // run, and 120 such rounds reach a minute of looper time.
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        }
    }

    @SuppressWarnings("unchecked")
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This is a relative path, so the pictures land under the working directory the tests run
        // in.
        File dir = new File("target/screens");
        dir.mkdirs();
        File png = new File(dir, (++shown) + "-" + type.getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen shown: " + type.getName() + " (picture: " + png.getPath() + ")");
        return activity;
    }
}
