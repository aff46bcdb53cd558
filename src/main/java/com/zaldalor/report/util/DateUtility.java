/*
 * Date helpers for report timing and for turning TestNG's epoch-millisecond stamps into Dates.
 */
package com.zaldalor.report.util;

import java.util.Date;

public class DateUtility {
	
	public static long getDateTimeDiffInMin(Date date1,Date date2) {
		
		long diff = date2.getTime() - date1.getTime();
		return diff/(60 * 1000 );
	
	}
	public static long getDateTimeDiffInSec(Date date1,Date date2) {
		
		long diff = date2.getTime() - date1.getTime();
		return diff/(1000);
	
	}
	public static Date convertMilisecondToDate(long miliSec) {
		return new Date(miliSec);

	}
	
}
