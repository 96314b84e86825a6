/*
 * Builds a point in UTC time by starting at the epoch and overwriting chosen Calendar fields
 * through chained set calls, then reading it as millis or as a copy.
 */
package dbis;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Builds UTC calendars starting from the epoch, with chainable field setters.
 */
class UtcCalendarBuilder{
    private Calendar target;
    public UtcCalendarBuilder(){
        target = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.getDefault());
        target.setTimeInMillis(0);
    }
    
    public UtcCalendarBuilder set(int field, int amount){
        target.set(field, amount);
        return this;
    }
    
    public long toMillis(){
        return target.getTimeInMillis();
    }
    
    public Calendar asCalendar(){
        // Cloning keeps later set calls on this builder from changing calendars already handed
        // out.
        return (Calendar)target.clone();
    }
}
