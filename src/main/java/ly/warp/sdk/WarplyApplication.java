/*
 * The start: sets WarplyManager going before any screen calls it. A host app with an Application
 * of its own calls WarplyManager.init(this) in its onCreate instead.
 */
package ly.warp.sdk;

import android.app.Application;

import ly.warp.sdk.utils.managers.WarplyManager;

public class WarplyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        WarplyManager.init(this);
    }
}
