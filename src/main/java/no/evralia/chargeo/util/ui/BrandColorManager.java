/*
 * Tints image views with one brand color, looked up once from a color resource and cached in a
 * static field shared by all callers. The tint is applied only below API level 21 (Lollipop); from
 * 21 on, the view is left unchanged.
 */
package no.evralia.chargeo.util.ui;

import android.graphics.PorterDuff;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

public class BrandColorManager {

    private static int brandColor;

    public static void applyBrandFilter(ImageView imageView) {
        if (!canResourceReferenceBranding()) {
            imageView.setColorFilter(getBrandColor(imageView), PorterDuff.Mode.SRC_ATOP);
        }
    }

    private static boolean canResourceReferenceBranding() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private static int getBrandColor(ImageView imageView) {
        // Zero marks the cache as empty, which is why a resolved value of 0 (fully transparent) is
        // rejected with an exception instead of being stored.
        if (brandColor == 0) {
            brandColor = ContextCompat.getColor(imageView.getContext(), 2131034143);
            if (brandColor == 0) {
                throw new IllegalStateException("Transparent brand color is not supported!");
            }
        }
        return brandColor;
    }
}
