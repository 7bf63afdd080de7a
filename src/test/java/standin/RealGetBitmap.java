package standin;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Robolectric's own shadow answers MediaStore.Images.Media.getBitmap with a blank 100x100
 * bitmap; this one lets Android's code read the picture through the media store, as a phone does.
 * robolectric.properties registers it for every run.
 */
@Implements(MediaStore.Images.Media.class)
public class RealGetBitmap {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) {
        return reflector(MediaReflector.class).getBitmap(cr, url);
    }

    @ForType(MediaStore.Images.Media.class)
    interface MediaReflector {
        @Static
        @Direct
        Bitmap getBitmap(ContentResolver cr, Uri url);
    }
}
