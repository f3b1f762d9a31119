/*
 * Lets background login tasks toggle progress display and report each completed step back to the
 * screen.
 */
package no.evralia.chargeo.login.verification;

public interface VerificationCallback {

    void showProgress();

    void hideProgress();

    void onVerificationCodeValidated();

    void onInspectionPrivilegesReceived();

}
