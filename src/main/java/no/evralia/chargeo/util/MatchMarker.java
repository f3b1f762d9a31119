/*
 * Highlights, within a TextView, where a filter string matches the text at a word start, and
 * offers a static check of whether text matches a filter at all. The filter is compiled once into
 * a regex that requires a space before the filter's characters; the text is searched with a space
 * prepended, so a match at the very beginning also counts. Matched spans get a hot pink
 * foreground; when the filter is empty, or nothing matches in non-empty text, the whole view gets
 * the default color.
 */
package no.evralia.chargeo.util;

import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import no.evralia.chargeo.R;

/**
 * Marks characters in the given text that match the given filter, using custom color.
 */
public class MatchMarker {
    public MatchMarker(String filterText) {
        this.filterText = filterText;
        this.pattern = getCompiledPatternFromFilter(filterText);
    }
    private final String filterText;
    private final Pattern pattern;

    private static Pattern getCompiledPatternFromFilter(String filter) {
        if (!TextUtils.isEmpty(filter)) {
            return createPattern(filter.toLowerCase());
        } else {
            return Pattern.compile("");
        }
    }

    /**
     * Builds a space class followed by one class per character, e.g. filter ab gives [ ][a][b], so
     * characters such as . or * match literally; a backslash in the filter instead makes
     * compilation throw PatternSyntaxException.
     */
    private static Pattern createPattern(String filterString) {
        StringBuilder builder = new StringBuilder("[ ]");
        char[] chars = filterString.toCharArray();
        for (char c : chars) {
            builder.append("[").append(c).append("]");
        }
        return Pattern.compile(builder.toString());
    }

    public void colorMatchingCharacters(TextView view, int defaultColorResource) {
        Resources res = view.getResources();
        if (TextUtils.isEmpty(filterText)) { // if filter is empty -> apply default color to the whole text
            view.setTextColor(res.getColor(defaultColorResource));
            return;
        }
        if (!TextUtils.isEmpty(view.getText())) {
            String text = view.getText().toString();
            ArrayList<MatchArea> matchAreas = getMatchAreas(text);

            SpannableString spannableString = new SpannableString(text);
            if (!matchAreas.isEmpty()) {
                for (MatchArea area : matchAreas) {
                    spannableString.setSpan(new ForegroundColorSpan(res.getColor(R.color.hot_pink)), area.start, area.end, 0);
                }
                view.setText(spannableString, TextView.BufferType.SPANNABLE);
            } else { // if no matches found -> apply default color to whole text
                view.setTextColor(res.getColor(defaultColorResource));
            }
        }
    }

    private ArrayList<MatchArea> getMatchAreas(String originalText) {
        String lowerCasedText = originalText.toLowerCase();
        // Prepending a space lets the leading [ ] class match at the start of the text. Example:
        // filter ab on text Xab cab abc finds the space before abc, so trimmedString is ab.
        Matcher matcher = pattern.matcher(" " + lowerCasedText);
        ArrayList<MatchArea> spanAreas = new ArrayList<>();
        if (matcher.find()) {
            String matchString = matcher.group();
            String trimmedString = matchString.trim();
            // For ab in xab cab abc the indexes are 1, 5 and 8; the inner loop walks from 1
            // through every later occurrence, keeps only 8 because a space precedes it, and the
            // first outer pass that yields any area ends the search.
            for (Integer index : getAllIndexes(lowerCasedText, trimmedString)) {
                while (index >= 0) {
                    if (isFirstLettersInSource(index) || hasSpaceCharacterBeforeArea(lowerCasedText, index)) {
                        spanAreas.add(new MatchArea(index, index + trimmedString.length()));
                    }
                    index = lowerCasedText.indexOf(trimmedString, index + 1);
                }
                if (!spanAreas.isEmpty()) {
                    break; // take first fragment that was found
                }
            }
        }
        return spanAreas;
    }

    private List<Integer> getAllIndexes(String source, String subString) {
        List<Integer> indexes = new ArrayList<>();
        int index = source.indexOf(subString);
        while (index >= 0) {
            indexes.add(index);
            index = source.indexOf(subString, index + 1);
        }
        return indexes;
    }

    private boolean hasSpaceCharacterBeforeArea(String source, int areaStartIndex) {
        // Reached only with a positive index, since index 0 is accepted by isFirstLettersInSource
        // first, so charAt(index - 1) stays in range.
        if (source.toCharArray().length > areaStartIndex) {
            return source.charAt(areaStartIndex - 1) == ' ';
        } else {
            return false;
        }
    }

    public static boolean textMatchesFilter(String text, String filter) {
        try {
            // An empty or null filter compiles to an empty pattern, which matches any text; a null
            // text or an uncompilable filter is caught and reported as no match.
            return getCompiledPatternFromFilter(filter).matcher(" " + text.toLowerCase()).find();
        } catch (Exception e) {
            Log.d("MatchMarker", "Pattern matching failed : " + e.toString());
            return false;
        }
    }

    private boolean isFirstLettersInSource(int index) {
        return index == 0;
    }

    private class MatchArea {
        public MatchArea(int start, int end) {
            this.start = start;
            this.end = end;
        }

        private final int start;
        private final int end;
    }
}
