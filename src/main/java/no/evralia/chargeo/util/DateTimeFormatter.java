/*
 * Reformats a server time string of the form yyyy-MM-dd HH:mm:ss into the localized
 * reservation-start text, splitting it into a dd.MM.yy date and an HH:mm:ss time that are inserted
 * into that resource string.
 */
package no.evralia.chargeo.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import no.evralia.chargeo.ChargeoApplication;
import no.evralia.chargeo.R;

@SuppressLint("SimpleDateFormat")
public class DateTimeFormatter {
    public static String format(String timeString) {
        String result;
        try {
            Date date = convertStringToDate(timeString);
            result = convertDateToOutputString(date);
        } catch (Exception exception) {
            result = timeString;
        }
        return result;
    }


    private static Date convertStringToDate(String timeString) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeString);
    }

    private static String convertDateToOutputString(Date date) {
        String dateString = new SimpleDateFormat("dd.MM.yy").format(date);
        String timeString = new SimpleDateFormat("HH:mm:ss").format(date);
        return ChargeoApplication.getContext().getString(R.string.reservation_start, dateString, timeString);
    }
}
