/*
 * Holds an operator's id and logo URL in final fields; a logo should show only when that URL is
 * neither null nor empty.
 */
package no.evralia.chargeo.domain.facility.operator;

import android.text.TextUtils;

import java.io.Serializable;

public class Operator implements Serializable {

    public final String id;
    public final String logoUrl;

    public Operator(String id, String logoUrl) {
        this.id = id;
        this.logoUrl = logoUrl;
    }

    public boolean shouldShowLogo() {
        return !TextUtils.isEmpty(logoUrl);
    }
}
