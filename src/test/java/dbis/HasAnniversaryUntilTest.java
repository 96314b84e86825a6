/*
 * Checks whether HasAnniversaryUntil.Calculation finds a birthday's next anniversary between today
 * and a limit, using UTC midnights built by UtcCalendarBuilder.
 */
package dbis;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.joda.time.DateMidnight;
import org.joda.time.DateTimeZone;
import org.junit.Test;

public class HasAnniversaryUntilTest{
    private static final DateMidnight NOW = date(2026, Calendar.DECEMBER, 11);
    private static final DateMidnight LIMIT = date(2027, Calendar.JANUARY, 31);

    /**
     * Months are zero-based Calendar constants.
     */
    private static DateMidnight date(int year, int month, int day){
        return new DateMidnight(new UtcCalendarBuilder().set(Calendar.YEAR, year)
            .set(Calendar.MONTH, month).set(Calendar.DAY_OF_MONTH, day).toMillis(), DateTimeZone.UTC);
    }

    private static boolean soon(DateMidnight birthday, DateMidnight limit){
        return new HasAnniversaryUntil.Calculation(birthday, NOW, limit).hasAnniversarySoon();
    }

    @Test
    public void keepsAnniversariesFromTodayUntilTheLimit(){
        // An anniversary falling today counts, and a January one counts because the search runs
        // past the year end.
        assertTrue(soon(date(1990, Calendar.DECEMBER, 11), LIMIT));
        assertTrue(soon(date(1985, Calendar.JANUARY, 14), LIMIT));
    }

    @Test
    public void dropsWhatFallsOutsideTodayAndTheLimit(){
        // Rejected cases are a limit before today, a birth date after the limit, and an
        // anniversary beyond the limit.
        assertFalse(soon(date(1990, Calendar.DECEMBER, 20), date(2026, Calendar.DECEMBER, 1)));
        assertFalse(soon(date(2027, Calendar.FEBRUARY, 5), LIMIT));
        assertFalse(soon(date(1985, Calendar.MARCH, 9), LIMIT));
    }
}
