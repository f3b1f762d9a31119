/*
 * A list header row that inflates its own layout, binds its one TextView through ButterKnife and
 * shows whatever facility name is passed to bind.
 */
package no.evralia.chargeo.inspection.facility_inspection.adapter;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import no.evralia.chargeo.R;

public class FacilityDeviationTitleView extends LinearLayout {

    @BindView(R.id.facility_name_text_view)
    TextView textView;

    public FacilityDeviationTitleView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        // Inflation must come before ButterKnife.bind, because the binding looks the bound views
        // up among the children inflated here.
        inflate(context, 2131427401, this);
        ButterKnife.bind(this);
    }

    public void bind(String name) {
        textView.setText(name);
    }
}
