package standin;

import android.app.Application;
import android.content.ComponentName;

import com.camera.photo.utils.GlobalContent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts in place, for a Robolectric run, the programs a phone would have beside the app: the stand-in
 * server (payconfig and matting) on this machine, the Play Store's billing service and the media store.
 */
public final class StandIns {
    private StandIns() {
    }

    public static void install() {
        // On the port of the address the app calls.
        StandInServer.start(URI.create(GlobalContent.SERVER_URL).getPort());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.vending", PlayStoreService.class.getName()),
                new PlayStoreService().onBind(null));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }
}
