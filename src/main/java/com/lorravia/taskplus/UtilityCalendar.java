/*
 * Turns fields of a java.util.Calendar, or a month index supplied by the caller, into display
 * strings. The year and the day of the month come back as plain decimal numbers. The month and the
 * weekday come back as string resources, in a full or a short form. Every method is static and
 * keeps no state. Each one takes as a parameter the value it would otherwise return, and hands it
 * back unchanged when the index matches none of its branches.
 */
package com.lorravia.taskplus;

import android.content.Context;

import java.util.Calendar;

public class UtilityCalendar {
	/**
	 * Reads Calendar.YEAR and formats it with String.valueOf, so the result has no padding or
	 * separator. The incoming anno value is replaced and never read.
	 */
	public static String getCurrentYear(Context c, Calendar calendar, String anno) {

		anno = String.valueOf(calendar.get(Calendar.YEAR));
		return anno;
	}

	/**
	 * Maps the calendar's zero-based MONTH field to month_N or month_N_short, where N is that
	 * field. abbreviated is unboxed only inside the matching branch, so a null flag throws only
	 * when the month lies in 0..11. Example: MONTH 2 with abbreviated true goes through the third
	 * block and returns R.string.month_2_short. A thirteenth month, Calendar.UNDECIMBER (12),
	 * matches nothing, and the month argument comes back as passed.
	 */
	public static String getCurrentMonth(Context c, Calendar calendar, String month, Boolean abbreviated) {

		Integer m = calendar.get(Calendar.MONTH);
		// Comparing Integer m with an int literal unboxes it, so each test compares by value and
		// not by reference. The tests are separate ifs, but at most one of them can match.
		if (m == 0) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_0);
			else
				month = c.getResources().getString(R.string.month_0_short);
		}
		if (m == 1) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_1);
			else
				month = c.getResources().getString(R.string.month_1_short);
		}
		if (m == 2) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_2);
			else
				month = c.getResources().getString(R.string.month_2_short);
		}
		if (m == 3) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_3);
			else
				month = c.getResources().getString(R.string.month_3_short);
		}
		if (m == 4) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_4);
			else
				month = c.getResources().getString(R.string.month_4_short);
		}
		if (m == 5) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_5);
			else
				month = c.getResources().getString(R.string.month_5_short);
		}
		if (m == 6) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_6);
			else
				month = c.getResources().getString(R.string.month_6_short);
		}
		if (m == 7) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_7);
			else
				month = c.getResources().getString(R.string.month_7_short);
		}
		if (m == 8) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_8);
			else
				month = c.getResources().getString(R.string.month_8_short);
		}
		if (m == 9) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_9);
			else
				month = c.getResources().getString(R.string.month_9_short);
		}
		if (m == 10) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_10);
			else
				month = c.getResources().getString(R.string.month_10_short);
		}
		if (m == 11) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_11);
			else
				month = c.getResources().getString(R.string.month_11_short);
		}
		return month;
	}

	/**
	 * Same mapping, but the caller passes the zero-based month index itself. A null index throws
	 * on the first comparison.
	 */
	public static String getCurrentMonth(Context c, Integer m, String month, Boolean abbreviated) {

		// An index outside 0..11, such as -1 or 12, skips every branch and returns the month
		// argument unchanged.
		if (m == 0) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_0);
			else
				month = c.getResources().getString(R.string.month_0_short);
		}
		if (m == 1) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_1);
			else
				month = c.getResources().getString(R.string.month_1_short);
		}
		if (m == 2) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_2);
			else
				month = c.getResources().getString(R.string.month_2_short);
		}
		if (m == 3) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_3);
			else
				month = c.getResources().getString(R.string.month_3_short);
		}
		if (m == 4) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_4);
			else
				month = c.getResources().getString(R.string.month_4_short);
		}
		if (m == 5) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_5);
			else
				month = c.getResources().getString(R.string.month_5_short);
		}
		if (m == 6) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_6);
			else
				month = c.getResources().getString(R.string.month_6_short);
		}
		if (m == 7) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_7);
			else
				month = c.getResources().getString(R.string.month_7_short);
		}
		if (m == 8) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_8);
			else
				month = c.getResources().getString(R.string.month_8_short);
		}
		if (m == 9) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_9);
			else
				month = c.getResources().getString(R.string.month_9_short);
		}
		if (m == 10) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_10);
			else
				month = c.getResources().getString(R.string.month_10_short);
		}
		if (m == 11) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_11);
			else
				month = c.getResources().getString(R.string.month_11_short);
		}
		return month;
	}

	/**
	 * Performs the same index-to-resource mapping as the Integer overload of getCurrentMonth,
	 * block for block. A change to the month resources has to be made in all three month methods
	 * to keep them in step.
	 */
	public static String getCurrentMonthById(Context c, Integer m, String month, Boolean abbreviated) {

		if (m == 0) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_0);
			else
				month = c.getResources().getString(R.string.month_0_short);
		}
		if (m == 1) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_1);
			else
				month = c.getResources().getString(R.string.month_1_short);
		}
		if (m == 2) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_2);
			else
				month = c.getResources().getString(R.string.month_2_short);
		}
		if (m == 3) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_3);
			else
				month = c.getResources().getString(R.string.month_3_short);
		}
		if (m == 4) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_4);
			else
				month = c.getResources().getString(R.string.month_4_short);
		}
		if (m == 5) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_5);
			else
				month = c.getResources().getString(R.string.month_5_short);
		}
		if (m == 6) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_6);
			else
				month = c.getResources().getString(R.string.month_6_short);
		}
		if (m == 7) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_7);
			else
				month = c.getResources().getString(R.string.month_7_short);
		}
		if (m == 8) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_8);
			else
				month = c.getResources().getString(R.string.month_8_short);
		}
		if (m == 9) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_9);
			else
				month = c.getResources().getString(R.string.month_9_short);
		}
		if (m == 10) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_10);
			else
				month = c.getResources().getString(R.string.month_10_short);
		}
		if (m == 11) {
			if (!abbreviated)
				month = c.getResources().getString(R.string.month_11);
			else
				month = c.getResources().getString(R.string.month_11_short);
		}
		return month;
	}

	/**
	 * Calendar.DATE is the one-based day of the month, so the fifth gives "5" with no leading
	 * zero. The incoming date value is discarded.
	 */
	public static String getCurrentDate(Context c, Calendar calendar, String date) {
		date = String.valueOf(calendar.get(Calendar.DATE));
		return date;
	}

	/**
	 * Picks day_of_week_N or its short form from Calendar.DAY_OF_WEEK. That field runs from
	 * Calendar.SUNDAY (1) to Calendar.SATURDAY (7), so N = 1 is the Sunday entry and N = 7 the
	 * Saturday one. As with the month lookups, a null abbreviated throws only once a branch
	 * matches, and day comes back untouched if none does. Example: a Wednesday gives DAY_OF_WEEK 4
	 * and, unabbreviated, R.string.day_of_week_4.
	 */
	public static String getCurrentDay(Context c, Calendar calendar, String day, Boolean abbreviated) {

		Integer d = calendar.get(Calendar.DAY_OF_WEEK);
		if (d == 1) {
			if (!abbreviated)
				day = c.getResources().getString(R.string.day_of_week_1);
			else
				day = c.getResources().getString(R.string.day_of_week_1_short);
		}
		if (d == 2) {
			if (!abbreviated)
				day = c.getResources().getString(R.string.day_of_week_2);
			else
				day = c.getResources().getString(R.string.day_of_week_2_short);
		}
		if (d == 3) {
			if (!abbreviated)
				day = c.getResources().getString(R.string.day_of_week_3);
			else
				day = c.getResources().getString(R.string.day_of_week_3_short);
		}
		if (d == 4) {
			if (!abbreviated)
				day = c.getResources().getString(R.string.day_of_week_4);
			else
				day = c.getResources().getString(R.string.day_of_week_4_short);
		}
		if (d == 5) {
			if (!abbreviated)
				day = c.getResources().getString(R.string.day_of_week_5);
			else
				day = c.getResources().getString(R.string.day_of_week_5_short);
		}
		if (d == 6) {
			if (!abbreviated)
				day = c.getResources().getString(R.string.day_of_week_6);
			else
				day = c.getResources().getString(R.string.day_of_week_6_short);
		}
		if (d == 7) {
			if (!abbreviated)
				day = c.getResources().getString(R.string.day_of_week_7);
			else
				day = c.getResources().getString(R.string.day_of_week_7_short);
		}
		return day;
	}
}
