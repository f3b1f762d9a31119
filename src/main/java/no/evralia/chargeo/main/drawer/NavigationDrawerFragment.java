/*
 * Hosts the navigation drawer. It takes its entries from NavDrawerMenuDefinition, shows them in a
 * ListView through an inline adapter, and passes each chosen entry to the hosting activity, which
 * must implement NavigationDrawerCallback. The activity must call setUp with its DrawerLayout
 * after onCreate, because setUp reads menuItems and creates the ActionBarDrawerToggle that later
 * receives configuration changes and options-menu clicks. mCurrentSelectedPosition is the single
 * piece of selection state: it is saved on recreation, restored in onCreate, and reapplied as the
 * checked row in onCreateView and onResume. A preference flag records whether the user has ever
 * opened the drawer, and until that happens setUp opens it automatically.
 */
package no.evralia.chargeo.main.drawer;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import java.util.List;

import no.evralia.chargeo.R;
import no.evralia.chargeo.main.NavDrawerMenuDefinition;

public class NavigationDrawerFragment extends Fragment {

    /**
     * Key in the default SharedPreferences; set to true the first time the drawer is opened and
     * never cleared here.
     */
    private static final String KEY_NAVIGATION_DRAWER_LEARNED = "navigation_drawer_learned";
    /**
     * Bundle key that carries mCurrentSelectedPosition across fragment recreation.
     */
    private static final String KEY_NAVIGATION_DRAWER_SELECTED_POSITION = "selected_navigation_drawer_position";

    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View drawerView;
    /**
     * True when the fragment was recreated from saved state; it stops setUp from auto-opening the
     * drawer again.
     */
    private boolean mFromSavedInstanceState;
    private boolean mUserLearnedDrawer;
    private NavigationDrawerCallback mCallback;
    /**
     * Position of the last selected fragment entry; activity entries and separators never change
     * it. It starts at 0, so the first entry is selected on a fresh start.
     */
    private int mCurrentSelectedPosition = 0;
    private List<NavDrawerItem> menuItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        menuItems = getMenuItems();
        readHasUserLearnedDrawerState();
        restoreState(savedInstanceState);
        // onAttach has already run, so mCallback is set and the host learns about the initial or
        // restored entry. The list and drawer layout don't exist yet, which is why the
        // fragment-entry and close-drawer steps in selectItem check for null.
        selectItem(mCurrentSelectedPosition);
    }

    private List<NavDrawerItem> getMenuItems() {
        return NavDrawerMenuDefinition.getMenuItems(getActivity());
    }

    private void readHasUserLearnedDrawerState() {
        mUserLearnedDrawer = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean(KEY_NAVIGATION_DRAWER_LEARNED, false);
    }

    private void restoreState(Bundle savedInstanceState) {
        // A null bundle means a fresh start: the position stays 0 and setUp may auto-open the
        // drawer.
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(KEY_NAVIGATION_DRAWER_SELECTED_POSITION);
            mFromSavedInstanceState = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets onOptionsItemSelected receive the home click, so the toggle can open and close the
        // drawer.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mDrawerListView = (ListView) inflater.inflate(
                2131427429, container, false
        );
        // Taps are routed to selectItem, which itself refuses separators.
        mDrawerListView.setOnItemClickListener((parent, view, position, id) ->
                selectItem(position));
        mDrawerListView.setAdapter(new BaseAdapter() {

            @Override
            public int getCount() {
                return menuItems.size();
            }

            @Override
            public Object getItem(int position) {
                return menuItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given; the row layout must hold the icon
                // ImageView at child 0 and the title TextView at child 1.
                LinearLayout v = (LinearLayout) convertView;
                if (v == null) {
                    v = (LinearLayout) getActivity().getLayoutInflater().inflate(2131427428, parent, false);
                }
                NavDrawerItem item = menuItems.get(position);

                ImageView iconView = (ImageView) v.getChildAt(0);
                // A null drawable clears any icon left over from a reused row.
                iconView.setImageDrawable(getDrawable(v, item));

                ((TextView) v.getChildAt(1)).setText(item.toString());

                // Both branches set the background and the enabled state, since a recycled row may
                // have shown the other kind of item.
                if (item instanceof NavDrawerSeparatorItem) {
                    v.setBackgroundResource(2131165293);
                    v.setEnabled(false);
                } else {
                    v.setBackgroundResource(2131165436);
                    v.setEnabled(true);
                }
                return v;
            }
        });
        // Restores the check mark on the saved position whenever the list is rebuilt.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    private Drawable getDrawable(LinearLayout v, NavDrawerItem item) {
        // Drawable id 0 means no icon. A separator, for example, is built with 0 and gets no image
        // instead of a resource lookup.
        if (item.getDrawable() == 0) {
            return null;
        }
        return ContextCompat.getDrawable(v.getContext(), item.getDrawable());
    }

    /**
     * Must run after onCreate, because hasMultipleMenuItems reads menuItems; the layout must
     * contain the R.id.drawer_view child that gets opened and closed.
     */
    public void setUp(DrawerLayout drawerLayout) {
        drawerView = drawerLayout.findViewById(R.id.drawer_view);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(2131165338, GravityCompat.START);
        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, 2131624214, 2131624213) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment has been removed, when
                // getActivity() may be null.
                if (!isAdded()) return;
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) return;

                // Writes the learned flag only on the first opening; apply() persists it
                // asynchronously.
                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    sp.edit().putBoolean(KEY_NAVIGATION_DRAWER_LEARNED, true).apply();
                }
                getActivity().invalidateOptionsMenu();
            }
        };
        // Auto-opens only for a user who has never opened the drawer, and not after a rotation or
        // other recreation.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(drawerView);
        }
        // Posted to the layout's queue so the indicator syncs with the drawer state after pending
        // UI work.
        mDrawerLayout.post(() -> mDrawerToggle.syncState());
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        // With one entry or none there is nowhere to navigate, so the drawer is locked shut and
        // the indicator hidden; for example, 1 entry gives 1 > 1, which is false.
        if (!hasMultipleMenuItems()) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mDrawerToggle.setDrawerIndicatorEnabled(false);
        }
    }

    /**
     * @return true if we have more than one navigation target, judged by the number of menu items
     */
    public boolean hasMultipleMenuItems() {
        return menuItems.size() > 1;
    }

    /**
     * Example with entries [fragment A, separator, activity B] and A selected: position 1 only
     * re-checks 0; position 2 keeps the position at 0, closes the drawer and passes B to the
     * callback. A position outside the list throws IndexOutOfBoundsException.
     */
    public void selectItem(int position) {
        NavDrawerItem selectedItem = menuItems.get(position);

        if (selectedItem instanceof NavDrawerSeparatorItem) {
            // Cannot select a separator
            mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
            return;
        }
        if (selectedItem instanceof NavDrawerFragmentItem) {
            mCurrentSelectedPosition = position;
            if (mDrawerListView != null) {
                mDrawerListView.setItemChecked(position, true);
            }
        }
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(drawerView);
        }
        if (mCallback != null) {
            mCallback.onNavigationDrawerItemSelected(selectedItem);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Any host that doesn't implement the callback fails at attach time with a clearer
            // message.
            mCallback = (NavigationDrawerCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the current row on every resume, including after returning from an activity
        // entry, which never moved the position.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference so selections after detach reach no callback and the activity is not
        // held.
        mCallback = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the last fragment entry's position is saved; an activity entry chosen last is not.
        outState.putInt(KEY_NAVIGATION_DRAWER_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // setUp must have run already, since the toggle is created there.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home click to open or close the drawer; other items fall through
        // to the default handling.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public interface NavigationDrawerCallback {
        void onNavigationDrawerItemSelected(NavDrawerItem item);
    }
}
