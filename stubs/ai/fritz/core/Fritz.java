// Stand-in for the Fritz SDK's core (ai.fritz.core), an outside SDK that no registry serves:
// configure keeps the application context, from which the vision code reads its asset files.
package ai.fritz.core;

import android.content.Context;

public class Fritz {

    private static Context appContext;

    public static void configure(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
