/*
 * Hosts the app's main screen: a navigation drawer, a toolbar whose title follows the displayed
 * fragment, and a location provider that runs only while fine location permission is granted. A
 * drawer selection can swap the content fragment, launch an activity or invoke an action. On each
 * resume, the activity sends the user to login when no token is stored, restarts location updates
 * and starts a charging-status refresh whose subscription is held until stop. Location updates
 * stop on pause. Back first closes an open drawer, then returns to the main fragment, and exits
 * only from there.
 */
package no.evralia.chargeo.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import no.evralia.chargeo.R;
import no.evralia.chargeo.charging.ChargeFacade;
import no.evralia.chargeo.login.LoginActivity;
import no.evralia.chargeo.login.account.AccountPersistor;
import no.evralia.chargeo.main.drawer.NavDrawerActionItem;
import no.evralia.chargeo.main.drawer.NavDrawerActivityItem;
import no.evralia.chargeo.main.drawer.NavDrawerFragmentItem;
import no.evralia.chargeo.main.drawer.NavDrawerItem;
import no.evralia.chargeo.main.drawer.NavigationDrawerFragment;
import no.evralia.chargeo.util.ChargeoLog;
import no.evralia.chargeo.util.location.LocationProvider;

public class MainActivity extends AppCompatActivity implements NavigationDrawerFragment.NavigationDrawerCallback {
    private static final ChargeoLog log = new ChargeoLog();

    private NavigationDrawerFragment navigationDrawerFragment;
    private CharSequence title;
    private Toolbar toolbar;
    /**
     * Holds the subscriptions started in onResume. It is replaced after disposal because a
     * disposed CompositeDisposable immediately disposes anything added to it later.
     */
    private CompositeDisposable allDisposables = new CompositeDisposable();
    private LocationProvider locationProvider;

    public static Intent createLaunchIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131427424);

        title = getTitle();

        // Order matters: the toolbar reads the drawer fragment's item count, and the permission
        // check may call startLocationProvider, which needs locationProvider already created.
        initializeNavDrawer();
        initializeToolbar();
        initializeLocationHelper();
        MainActivityPermissionsDispatcher.startLocationProviderWithPermissionCheck(this);
        fetchPaymentOptions();
    }

    private void initializeNavDrawer() {
        navigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.navigation_drawer);
        navigationDrawerFragment.setUp(
                findViewById(R.id.drawer_layout));
    }

    private void initializeToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The home-as-up indicator is shown only when the drawer fragment reports multiple menu
        // items.
        getSupportActionBar().setDisplayHomeAsUpEnabled(navigationDrawerFragment.hasMultipleMenuItems());
        updateTitle();
    }

    @Override
    public void onNavigationDrawerItemSelected(NavDrawerItem navDrawerItem) {
        // Fragment items are built reflectively through their no-argument constructor. Any
        // exception here, including from startActivity or an action, is only logged, and the
        // current screen stays as it was.
        try {
            if (navDrawerItem instanceof NavDrawerFragmentItem) {
                showFragment((Fragment) ((NavDrawerFragmentItem) navDrawerItem).getTargetClass().newInstance(), navDrawerItem.toString());
            } else if (navDrawerItem instanceof NavDrawerActivityItem) {
                startActivity(((NavDrawerActivityItem) navDrawerItem).getIntent());
            } else if (navDrawerItem instanceof NavDrawerActionItem) {
                ((NavDrawerActionItem) navDrawerItem).invokeAction();
            }
        } catch (Exception ex) {
            log.e("Error instantiating fragment: " + ex.getLocalizedMessage());
        }
    }

    private void showFragment(Fragment fragment, String title) {
        // Every shown fragment gets the same tag, so isShowingMainFragment can look up whichever
        // one is current. The replace removes the previous fragment from the container.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment, "FRAGMENT_TAG_CURRENT").commit();
        // The title passed in becomes the stored title, so later updateTitle calls keep it.
        this.title = title;
        updateTitle();
    }

    public void updateTitle() {
        setTitle(title);
        // The null check covers calls made before initializeToolbar has assigned the toolbar.
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling, in order: an open drawer on either side is closed; on the main fragment
        // the activity finishes; any other fragment is replaced by the main fragment.
        if (isShowingDrawer()) {
            closeDrawer();
        } else if (isShowingMainFragment()) {
            finish();
        } else {
            showMainFragment();
        }
    }

    private boolean isShowingDrawer() {
        DrawerLayout drawerLayout = navigationDrawerFragment.getDrawerLayout();
        return drawerLayout.isDrawerOpen(Gravity.START) || drawerLayout.isDrawerOpen(Gravity.END);
    }

    private void closeDrawer() {
        navigationDrawerFragment.getDrawerLayout().closeDrawers();
    }

    private boolean isShowingMainFragment() {
        return getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_CURRENT") instanceof MainFragment;
    }

    private void showMainFragment() {
        showFragment(new MainFragment(), MainFragment.FRAGMENT_TAG);
        // Moves the drawer selection to its first item along with the switch to the main fragment.
        navigationDrawerFragment.selectItem(0);
    }

    /**
     * The lint warning is suppressed because startLocationProvider is called directly here instead
     * of through the dispatcher. It checks the permission itself and does nothing without it.
     */
    @SuppressLint("CallNeedsPermission")
    @Override
    protected void onResume() {
        super.onResume();
        // When no token exists this finishes the activity, but the rest of onResume still runs in
        // the same call.
        ensureLoggedIn();
        startLocationProvider();

        Disposable refreshDisposable = ChargeFacade.refreshChargingStatus();
        allDisposables.add(refreshDisposable);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing in onStop ends any refresh still running once the activity is no longer
        // visible.
        allDisposables.dispose();
        allDisposables = new CompositeDisposable();
    }

    void startLocationProvider() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            locationProvider.start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void ensureLoggedIn() {
        boolean loggedIn = new AccountPersistor(this).hasToken();
        if (!loggedIn) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private void initializeLocationHelper() {
        locationProvider = new LocationProvider(this, null);
    }

    public void fetchPaymentOptions() {
        new FetchPaymentOptionsTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the start in onResume, so location updates run only while the activity is in
        // the foreground.
        locationProvider.stop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items are added before the super call, whose return value decides whether the menu
        // is shown.
        OverflowMenuDefinition.addMenuItems(menu, this);
        return super.onCreateOptionsMenu(menu);
    }
}
