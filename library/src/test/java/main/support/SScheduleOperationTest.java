/*
 * Checks the date strings that SScheduleOperation makes and compares. Dates are yyyy-MM-dd,
 * counted in days from today. An operation is due once its date is today or has passed, and it
 * counts as done today only when both dates are the same day.
 */
package main.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/**
 * The date rules of the update checks and tips (BrireRelService).
 */
public class SScheduleOperationTest
{
    /**
     * Obtained through getInstance, so every test shares one schedule object.
     */
    private final SScheduleOperation fSchedule = SScheduleOperation.getInstance();

    @Test
    public void futureDateIsCountedFromToday()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 14);
        // The expected value is built the same way from the calendar, so adding 14 days still
        // matches when the result falls in the next month.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime()), fSchedule.getFutureDateFormat(14));
    }

    @Test
    public void operationIsRequiredOnAndAfterItsDate()
    {
        String today = fSchedule.getFutureDateFormat(0);
        assertTrue(fSchedule.isOperationRequired(today, today));
        assertTrue(fSchedule.isOperationRequired(fSchedule.getFutureDateFormat(-1), today));
        assertFalse(fSchedule.isOperationRequired(fSchedule.getFutureDateFormat(7), today));
        // across a year end
        assertTrue(fSchedule.isOperationRequired("2025-12-31", "2026-01-01"));
        assertFalse(fSchedule.isOperationRequired("2026-01-01", "2025-12-31"));
    }

    @Test
    public void operationPerformedTodayOnlyOnTheSameDay()
    {
        String today = fSchedule.getFutureDateFormat(0);
        assertTrue(fSchedule.isOperationPerformedToday(today, today));
        assertFalse(fSchedule.isOperationPerformedToday(fSchedule.getFutureDateFormat(-1), today));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aDateNotInTheFormatIsAnError()
    {
        // A dotted, day-first date is refused with IllegalArgumentException instead of being read
        // as some other date.
        fSchedule.isOperationRequired("31.12.2025", fSchedule.getFutureDateFormat(0));
    }
}
