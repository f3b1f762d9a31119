/*
 * Single no-argument callback with no result, run through execute.
 */
package no.evralia.chargeo.util;

public interface Action {
    void execute();
}
