package no.evralia.chargeo;

import android.app.Application;
import android.content.Context;

import io.reactivex.plugins.RxJavaPlugins;

import no.evralia.chargeo.db.DatabaseSessionProvider;
import no.evralia.chargeo.util.ChargeoImageLoader;
import no.evralia.chargeo.util.ChargeoLog;

public class ChargeoApplication extends Application {

    /**
     * Set in onCreate, so getContext returns null until the application has been created.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Holds the application context rather than this instance. It is set first so the setup
        // below can already use getContext.
        context = getApplicationContext();
        DatabaseSessionProvider.initialize(this, "chargeo-db");
        ChargeoImageLoader.createInstance(this);
        // Requests disposed while in flight fail with no one left to tell; their errors are only logged.
        RxJavaPlugins.setErrorHandler(error -> new ChargeoLog().e("Undeliverable error", error));
    }
}
