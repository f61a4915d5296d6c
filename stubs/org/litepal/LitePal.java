// Stand-in for LitePal (org.litepal), which no registry serves. The app only initialises it: no
// model class or query in the app uses the database.
package org.litepal;

import android.content.Context;

public class LitePal {

    private static Context sContext;

    /**
     * Keeps the application context for the database, which LitePal opens on first use.
     */
    public static void initialize(Context context) {
        sContext = context.getApplicationContext();
    }
}
