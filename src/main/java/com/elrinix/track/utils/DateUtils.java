package com.elrinix.track.utils;

import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers built on SimpleDateFormat, creating a new formatter on every call.
 */
public class DateUtils {

    /**
     * This Method will return current date time in required format e.g. dd/MM/yyyy
     * and this will return the formatted date
     * @param inputFormat is in which format date we want
     * */
    public static String getCurrentDateTime(String inputFormat){
        // Formats in UTC regardless of the device time zone.
        String date = null;
        Calendar cal = Calendar.getInstance();
        Date dt = cal.getTime();
        SimpleDateFormat sf = new SimpleDateFormat(inputFormat);
        sf.setTimeZone(TimeZone.getTimeZone("UTC"));
        date = sf.format(dt);
        return date;
    }

    /**
     * This Method will return date Object from date in string
     * @param actualDate is the date in string e.g. dd/MM/yyyy
     * @param dateFormat is the format of string date e.g. dd/MM/yyyy
     * */
    public static Date getDateObject(String actualDate, String dateFormat){
        // Starts as the current time, so unparseable input returns now instead of throwing or
        // returning null. Parsing uses the device time zone.
        Date date = new Date();
        try{
            SimpleDateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
            date = sdf.parse(actualDate);
        }catch (Exception e){
            Log.e("DateUtils", "Exception : "+e.getStackTrace().toString());
        }

        return date;
    }


    /**
     * Parses as UTC and falls back to the current time on failure, like getDateObject.
     */
    public static Date getDateWithTimeZoneObject(String actualDate, String dateFormat){
        DateFormat sdf = new SimpleDateFormat(dateFormat, Locale.ENGLISH);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date = new Date();
        try{
            date = sdf.parse(actualDate);
        }catch (Exception e){
            Log.e("DateUtils", "Exception : "+e.getStackTrace().toString());
        }

        return date;
    }

    /**
     * This Method will convert any format of date in required date format
     * @param actualDate is the date in string e.g. dd/MM/yyyy
     * @param inputDateFormat is the format of string date e.g. dd/MM/yyyy
     * @param outputDateFormat is the required format of date e.g. yyyy-MM-dd
     * */
    public static String getAutoFormattedDate(String actualDate, String inputDateFormat, String outputDateFormat){
        // Reads and writes in the device time zone, and the output uses the default locale.
        // Invalid input formats the current time.
        Date date = getDateObject(actualDate, inputDateFormat);

        SimpleDateFormat sdf = new SimpleDateFormat(outputDateFormat);
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    /**
     * Renders epoch milliseconds in the device time zone.
     */
    public static String convertLongToDate(long longDate, String requiredFormat){
        Date date = new Date(longDate);
        SimpleDateFormat sdf = new SimpleDateFormat(requiredFormat);
        String formattedDate = sdf.format(date);
        return formattedDate;
    }

    /**This will return current Time in long format*/
    public static long getCurrentDateTimeInLong(){
        Calendar cal = Calendar.getInstance();
        long dt = cal.getTimeInMillis();
        return dt;
    }
}
