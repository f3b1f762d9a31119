/*
 * Assigns each of the fragment's six view fields from the inflated layout by id, and sets them
 * back to null on unbind. Each lookup goes through Utils.findRequiredView or
 * findRequiredViewAsType, which fail when a required view is absent or has the wrong type. Setting
 * target to null marks the bindings as cleared, so only the first unbind call succeeds.
 */
package no.evralia.chargeo.domain.facility.list;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.facility.list.view.ChargeoSlidingUpPanelLayout;
import no.evralia.chargeo.domain.facility.list.view.FacilityListSlideUpContent;

public class FacilityListFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a repeated unbind is detected.
   */
  private FacilityListFragment target;

  public FacilityListFragment_ViewBinding(FacilityListFragment target, View source) {
    this.target = target;

    target.frameLayout = Utils.findRequiredViewAsType(source, R.id.facility_list_frame_layout, "field 'frameLayout'", FrameLayout.class);
    target.progress = Utils.findRequiredView(source, R.id.common_visibility_progress, "field 'progress'");
    target.swipeView = Utils.findRequiredViewAsType(source, R.id.facility_list_swipe_refresh, "field 'swipeView'", SwipeRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.facility_list_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.slidingLayout = Utils.findRequiredViewAsType(source, R.id.facility_list_sliding_layout, "field 'slidingLayout'", ChargeoSlidingUpPanelLayout.class);
    target.slideUpContent = Utils.findRequiredViewAsType(source, R.id.facility_list_slide_up_content, "field 'slideUpContent'", FacilityListSlideUpContent.class);
  }

  @Override
  public void unbind() {
    FacilityListFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameLayout = null;
    target.progress = null;
    target.swipeView = null;
    target.recyclerView = null;
    target.slidingLayout = null;
    target.slideUpContent = null;
  }
}
