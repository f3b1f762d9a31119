/*
 * Turns a bracketed, comma-space separated string back into a list of strings.
 */
package no.evralia.chargeo.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FromArrayUtil {

    /**
     * Reads back the Arrays.toString form, e.g. "[a, b]".
     */
    public static List<String> toStringList(String array) {
        // A null input gives an empty, modifiable list.
        if (array == null) {
            return new ArrayList<>();
        }
        // Removes the first and last character whatever they are: "[a, b]" becomes "a, b", and
        // "[]" becomes empty.
        String content = array.substring(1, array.length() - 1);
        if (content.isEmpty()) {
            return new ArrayList<>();
        }
        // "a, b" splits into ["a", "b"]; the list is copied because Arrays.asList has a fixed
        // size.
        return new ArrayList<>(Arrays.asList(content.split(", ")));
    }
}
