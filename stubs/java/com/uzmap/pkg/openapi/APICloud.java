// Stand-in for the APICloud SuperWebview engine's com.uzmap.pkg.openapi.APICloud: engine start-up.
package com.uzmap.pkg.openapi;

import android.content.Context;

public final class APICloud {
    private static Context appContext;

    private APICloud() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }
}
