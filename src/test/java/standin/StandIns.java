package standin;

import android.app.Application;
import android.content.ComponentName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts in place, for a Robolectric run, the programs a phone would have beside the app: the stand-in
 * server (payconfig and matting) on this machine, the Play Store's billing service and the media store.
 */
public final class StandIns {
    public static final int PORT = 18080;

    private StandIns() {
    }

    public static void install() {
        StandInServer.start(PORT);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", PlayStoreService.class.getName()),
                new PlayStoreService().onBind(null));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }
}
