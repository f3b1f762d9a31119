package no.evralia.chargeo.inspection.facility_deviation.devation_image;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import no.evralia.chargeo.R;
import no.evralia.chargeo.domain.inspection.InspectionDeviationImage;
import no.evralia.chargeo.util.ImageUtil;

/**
 * Thumbnail of one deviation image with a button that asks the callback to remove it.
 */
public class DeviationImageViewItem extends LinearLayout {

    private ImageView imageView;
    private ImageButton removeButton;
    private Uri fullPath;

    public DeviationImageViewItem(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_deviation_image_item, this);
        imageView = findViewById(R.id.deviation_image_view);
        removeButton = findViewById(R.id.deviation_image_remove_button);
    }

    public void bind(RemoveImageCallback callback, InspectionDeviationImage image) {
        bind(callback, ImageUtil.getFullPath(getContext(), image.getFileName()));
    }

    public void bind(RemoveImageCallback callback, Uri imageUri) {
        this.fullPath = imageUri;
        Picasso.with(getContext()).load(imageUri).fit().centerCrop().into(imageView);
        removeButton.setOnClickListener(view -> callback.onRemoveImage(this));
    }

    public Uri getFullPath() {
        return fullPath;
    }
}
