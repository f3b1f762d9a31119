package no.evralia.chargeo;

import com.squareup.picasso.Picasso;

import org.robolectric.util.ReflectionHelpers;

/** ChargeoApplication as the tests start it: Robolectric makes a new Application per test in one class loader, where Picasso allows one singleton. */
public class TestChargeoApplication extends ChargeoApplication {

    @Override
    public void onCreate() {
        // The singleton is cleared before super.onCreate, so each new Application can install
        // Picasso again.
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        super.onCreate();
    }
}
