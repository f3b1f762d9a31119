package no.evralia.chargeo;

public final class BuildConfig {
    public static final String EXTERNAL_ACCOUNT_CLASS = null;
    public static final String FLAVOR = "bkk";
}
