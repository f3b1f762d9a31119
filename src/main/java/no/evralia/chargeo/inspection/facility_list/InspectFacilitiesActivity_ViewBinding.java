/*
 * ButterKnife binder that fills the three annotated view fields of InspectFacilitiesActivity from
 * the given root view and sets them back to null on unbind.
 */
package no.evralia.chargeo.inspection.facility_list;

import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.chargeo.R;

public class InspectFacilitiesActivity_ViewBinding implements Unbinder {
    private InspectFacilitiesActivity target;

    public InspectFacilitiesActivity_ViewBinding(InspectFacilitiesActivity target, View view) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or has the wrong type, and the quoted
        // field name is used in that error.
        target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.progressbar = Utils.findRequiredViewAsType(view, R.id.inspect_facility_progress, "field 'progressbar'", ProgressBar.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.inspect_facilities_recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        InspectFacilitiesActivity target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.progressbar = null;
        target.recyclerView = null;
    }
}
