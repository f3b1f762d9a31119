package no.evralia.chargeo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import no.evralia.chargeo.charging.ActiveChargeStore;
import no.evralia.chargeo.domain.external_facility.facility.ExFacilityStore;
import no.evralia.chargeo.domain.facility.list.view.history.HistoryFacade;
import no.evralia.chargeo.domain.facility.store.FacilityStore;
import no.evralia.chargeo.domain.facility.store.PlugTypeMappingStore;
import no.evralia.chargeo.login.comm.LoginFacade;
import no.evralia.chargeo.payment.store.PaymentOptionStore;
import no.evralia.chargeo.util.TimestampUtils;
import no.evralia.chargeo.util.location.LocationProvider;

import server.ServerStandIn;

/** Base of the job tests: the app runs in Robolectric against a fresh server stand-in per class on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    protected static ServerStandIn server;

    @BeforeClass
    public static void startServer() {
        server = ServerStandIn.start(0);
        System.setProperty("chargeo.host", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test stands for a new start of the app: the app's process-wide singletons and caches begin empty. */
    @Before
    public void startLikeANewProcess() {
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(PaymentOptionStore.class, "INSTANCE", null);
        ReflectionHelpers.setStaticField(ActiveChargeStore.class, "staticInstance", null);
        ReflectionHelpers.setStaticField(FacilityStore.class, "dao", null);
        ReflectionHelpers.setStaticField(ExFacilityStore.class, "dao", null);
        ReflectionHelpers.setStaticField(PlugTypeMappingStore.class, "dbPlugTypeMappingDao", null);
        ReflectionHelpers.setStaticField(LocationProvider.class, "staticLocation", null);
        ReflectionHelpers.setStaticField(TimestampUtils.class, "context", app);
        ReflectionHelpers.setStaticField(TimestampUtils.class, "preferences", app.getSharedPreferences("TIMESTAMP_PREFERENCE", Context.MODE_PRIVATE));
        HistoryFacade.Companion.clearCache();
    }

    /** Signs the phone number in through the app's own login requests, as LoginActivity does, and stores the account. */
    protected static void signIn(String phoneNumber) throws Exception {
        LoginFacade facade = new LoginFacade(RuntimeEnvironment.getApplication());
        facade.requestValidationCode(phoneNumber);
        facade.verifyValidationCode(phoneNumber, server.lastCodeFor(phoneNumber));
    }

    /** Runs the main looper until the condition holds (background work posts its results there), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
