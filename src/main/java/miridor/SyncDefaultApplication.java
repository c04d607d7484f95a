package miridor;

import android.app.Application;

/**
 * Main App
 */
public class SyncDefaultApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity or service starts.
        MiriDor.init(this);
    }
}
