package com.zaldalor.report.util;

import java.util.Date;

/**
 * Utility class to provide operation for date and time
 *
 */
public class DateUtility {
	public static long getDateTimeDiffInMin(Date date1, Date date2) {
		long diff = date2.getTime() - date1.getTime();
		// Gives whole minutes wrapped into 0–59. For example, 75 minutes gives 15, and 30 seconds
		// gives 0.
		return (diff / (60 * 1000) % 60);
	}

}
