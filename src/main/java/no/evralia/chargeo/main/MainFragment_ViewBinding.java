/*
 * Looks up each of MainFragment's card, scroller and refresh views in the inflated layout by id,
 * checks its type and assigns it to the matching package-private field. The inspection card also
 * gets a click listener that forwards to onInspectionCardClicked. unbind reverses this by nulling
 * the fields and removing that listener.
 */
package no.evralia.chargeo.main;

import android.view.View;
import android.widget.ScrollView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import no.evralia.chargeo.R;
import no.evralia.chargeo.charging.ActiveChargeCardView;
import no.evralia.chargeo.view.cards.ActiveOfferInfoCard;
import no.evralia.chargeo.view.cards.DiscountCardView;
import no.evralia.chargeo.view.cards.ImageTitleCardView;
import no.evralia.chargeo.view.cards.InfoCardView;
import no.evralia.chargeo.view.cards.InspectionCardView;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  /**
   * Kept so that unbind can remove the click listener after the target's field has been cleared.
   */
  private View inspectionCardView;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws when the view is missing or of the wrong type, using the quoted field
    // name in the message.
    target.welcomeCard = Utils.findRequiredViewAsType(source, R.id.main_welcome_card, "field 'welcomeCard'", InfoCardView.class);
    target.discountCard = Utils.findRequiredViewAsType(source, R.id.main_discount_card, "field 'discountCard'", DiscountCardView.class);
    target.startChargeCard = Utils.findRequiredViewAsType(source, R.id.main_start_charge_card, "field 'startChargeCard'", ImageTitleCardView.class);
    target.activeChargeCard = Utils.findRequiredViewAsType(source, R.id.main_active_charge_card, "field 'activeChargeCard'", ActiveChargeCardView.class);
    target.offerPromoCard = Utils.findRequiredViewAsType(source, R.id.offer_promo_card, "field 'offerPromoCard'", InfoCardView.class);
    target.activeOfferCard = Utils.findRequiredViewAsType(source, R.id.active_offer_card, "field 'activeOfferCard'", ActiveOfferInfoCard.class);
    target.profileChargeCard = Utils.findRequiredViewAsType(source, R.id.main_profile_page_card, "field 'profileChargeCard'", ImageTitleCardView.class);
    // Looked up untyped first because the same view serves both the field and the click method,
    // and is then cast for the field.
    view = Utils.findRequiredView(source, R.id.main_inspection_card, "field 'inspectionCard' and method 'onInspectionCardClicked'");
    target.inspectionCard = Utils.castView(view, R.id.main_inspection_card, "field 'inspectionCard'", InspectionCardView.class);
    inspectionCardView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open the
    // inspection screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onInspectionCardClicked();
      }
    });
    target.swipeRefresher = Utils.findRequiredViewAsType(source, R.id.refresher, "field 'swipeRefresher'", SwipeRefreshLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.mainScroller, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind throws, because the target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.welcomeCard = null;
    target.discountCard = null;
    target.startChargeCard = null;
    target.activeChargeCard = null;
    target.offerPromoCard = null;
    target.activeOfferCard = null;
    target.profileChargeCard = null;
    target.inspectionCard = null;
    target.swipeRefresher = null;
    target.scrollView = null;

    inspectionCardView.setOnClickListener(null);
    inspectionCardView = null;
  }
}
