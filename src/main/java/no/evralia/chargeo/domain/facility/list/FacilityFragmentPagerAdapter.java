/*
 * Supplies the pages of a fragment pager that has exactly one page, the facility list. That
 * fragment is created on the first getItem call and the same instance is returned afterwards.
 * getCount reports 1, so only position 0 is requested, and any other position throws.
 */
package no.evralia.chargeo.domain.facility.list;

import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class FacilityFragmentPagerAdapter extends FragmentPagerAdapter {

    private FacilityListFragment facilityListFragment;
    private final Resources resources;

    public FacilityFragmentPagerAdapter(FragmentManager fragmentManager, Resources resources) {
        super(fragmentManager);
        this.resources = resources;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                // Created lazily and reused, so repeated calls for position 0 return the same
                // fragment.
                if (facilityListFragment == null) {
                    facilityListFragment = FacilityListFragment.newInstance();
                }
                return facilityListFragment;
            default:
                throw new RuntimeException();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getCount() {
        return 1;
    }
}
