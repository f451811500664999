/*
 * Static helpers for bans: turning a duration such as 2h into seconds, and building the kick text
 * and date shown to a banned player, where -1 stands for a permanent ban.
 */
package com.teldeno.mcguicontrol.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BanUtils {

    /**
     * Reads the leading digits as the amount and the rest as the unit, so 2h gives 7200 and 3days
     * gives 259200. An unknown unit returns -1, and input with no leading digits makes parseInt
     * throw NumberFormatException.
     */
    public static long getSecondsFromUnitString(String input) {
        String number = "";
        for (int i = 0; i < input.length(); i++) {
            if (Character.isDigit(input.charAt(i))) {
                number += input.charAt(i);
            } else {
                break;
            }
        }
        long amount = Integer.parseInt(number);
        String unit = input.substring(number.length());
        switch (unit) {
            case "s":
            case "seconds":
                return amount;
            case "m":
            case "minute":
            case "minutes":
                return amount * 60;
            case "h":
            case "hour":
            case "hours":
                return amount * 60 * 60;
            case "d":
            case "day":
            case "days":
                return amount * 60 * 60 * 24;
            case "w":
            case "week":
            case "weeks":
                return amount * 60 * 60 * 24 * 7;
            case "M":
            case "month":
            case "months":
                // A month counts as 4 weeks (2419200 seconds per unit) and a year as 12 of those
                // months.
                return amount * 60 * 60 * 24 * 7 * 4;
            case "y":
            case "year":
            case "years":
                return amount * 60 * 60 * 24 * 7 * 4 * 12;
        }
        return -1;
    }

    public static String getFormattedBanMessage(String reason, long time) {
        // Date reads time as epoch milliseconds; -1 replaces that text with the permanent wording.
        String time_msg = new Date(time).toString();

        if (time == -1) {
            time_msg = "(permanent) forever";
        }

        return "§bYou are banned from the server.\n§aReason: §e" + reason + " \n §4Time: §c" + time_msg;
    }

    public static String getFormattedBanMessage(String reason) {
        String time_msg = "(permanent) forever";
        return "§bYou are banned from the server.\n§aReason: §e" + reason + " \n §4Time: §c" + time_msg;
    }

    public static String getFormattedDate(long time) {
        if(time == -1) {
            return "forever (permanent)";
        }
        Date date = new Date(time);
        // HH is the 24-hour clock, so morning and evening times differ.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm MM-dd-yyyy");
        return "until " + sdf.format(date);
    }
}
