package no.evralia.chargeo.view.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import no.evralia.chargeo.R;

/**
 * Fills InspectionCardView's three annotated fields by id from a source view, and clears them
 * again on unbind.
 */
public class InspectionCardView_ViewBinding implements Unbinder {
  private InspectionCardView target;

  public InspectionCardView_ViewBinding(InspectionCardView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has the wrong type; the field
    // description appears in the error message.
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.image_inspection_card_background, "field 'backgroundView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.inspection_card_content_title, "field 'titleView'", TextView.class);
    target.subtitleView = Utils.findRequiredViewAsType(source, R.id.inspection_card_content_message, "field 'subtitleView'", TextView.class);
  }

  @Override
  public void unbind() {
    InspectionCardView target = this.target;
    // unbind is one-shot: the target is cleared, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundView = null;
    target.titleView = null;
    target.subtitleView = null;
  }
}
