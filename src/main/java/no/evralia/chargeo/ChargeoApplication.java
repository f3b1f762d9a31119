package no.evralia.chargeo;

import android.app.Application;
import android.content.Context;

import no.evralia.chargeo.db.DatabaseSessionProvider;
import no.evralia.chargeo.util.ChargeoImageLoader;

public class ChargeoApplication extends Application {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        DatabaseSessionProvider.initialize(this, "chargeo-db");
        ChargeoImageLoader.createInstance(this);
    }
}
