package main.support;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates of scheduled operations (update checks, tips), kept as text yyyy-MM-dd.
 */
public class SScheduleOperation {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	private static SScheduleOperation fScheduleOperation = null;

	private SScheduleOperation() {
	}

	public static synchronized SScheduleOperation getInstance() {
		if (fScheduleOperation == null) {
			fScheduleOperation = new SScheduleOperation();
		}
		return fScheduleOperation;
	}

	/**
	 * @param days - days from today
	 * @return the date the given days from today
	 */
	public String getFutureDateFormat(int days) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, days);
		// Calendar rolls over month and year, so adding 1 on the last day of a month gives the
		// first of the next. Negative days go back.
		return new SimpleDateFormat(DATE_FORMAT).format(calendar.getTime());
	}

	/**
	 * @param requiredDateFormat - the date the operation is due
	 * @param todayDateFormat - today's date
	 * @return true if the operation is due today or was due before
	 * @throws IllegalArgumentException - a date is not in the format yyyy-MM-dd
	 */
	public boolean isOperationRequired(String requiredDateFormat, String todayDateFormat) {
		// Due when today is not before the required date, so equal dates count as due.
		return !parse(todayDateFormat).before(parse(requiredDateFormat));
	}

	/**
	 * @param operationDateFormat - the date of the operation
	 * @param todayDateFormat - today's date
	 * @return true if both are the same day
	 */
	public boolean isOperationPerformedToday(String operationDateFormat, String todayDateFormat) {
		// Both dates parse to midnight of their day, so the same day gives equal Dates.
		return parse(operationDateFormat).equals(parse(todayDateFormat));
	}

	private Date parse(String dateFormat) {
		SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
		// Non-lenient, so an impossible value such as month 13 is rejected instead of rolling
		// over.
		format.setLenient(false);
		try {
			// trim allows white space around stored dates. A null argument throws
			// NullPointerException.
			return format.parse(dateFormat.trim());
		} catch (ParseException ex) {
			throw new IllegalArgumentException("Not a date " + DATE_FORMAT + ": " + dateFormat);
		}
	}
}
