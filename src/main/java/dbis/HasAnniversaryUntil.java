package dbis;

import java.io.IOException;

import org.apache.pig.FilterFunc;
import org.apache.pig.data.Tuple;
import org.apache.pig.impl.util.WrappedIOException;
import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/*
 * Checks whether an entity has an anniversary of its birthday between today and
 *   a given limit date, based on the assumption that the age of the entity should change
 *   at midnight on its birthday, i.e. add one year to its age.
 * Assumes that all dates will be in the default time zone of the machine.
 * Ignores time of day when calculating anything.
 */
public class HasAnniversaryUntil extends FilterFunc{
	
	static class Calculation{
		public DateMidnight birthday;
		public DateMidnight limit;
		public DateMidnight now;
		
		public Calculation(DateMidnight birthday, DateMidnight now, DateMidnight limit){
			// Keeps the year, month and day but relabels the zone, so every comparison is made by
			// calendar day in one zone.
			this.birthday = birthday.withZoneRetainFields(DateTimeZone.getDefault());
			this.limit = limit.withZoneRetainFields(DateTimeZone.getDefault());
			this.now = now.withZoneRetainFields(DateTimeZone.getDefault());
		}
        
        public boolean limitTooEarly(){
            return limit.isBefore(now);
        }
        
        public boolean birthdayAfterLimit(){
            return birthday.isAfter(limit);
        }
        
        /**
         * Today counts and the limit day does not, so an anniversary that falls on the limit is
         * excluded.
         */
        public boolean birthdayBetweenNowAndLimit(){
            return (now.isBefore(birthday) && limit.isAfter(birthday)) 
                || now.equals(birthday);
        }
		
		public boolean hasAnniversarySoon(){
			// A limit before today, or a birth date after the limit, leaves no anniversary in
			// range.
			if(limitTooEarly() || birthdayAfterLimit()){
				return false;
			}
			if(birthdayBetweenNowAndLimit()){
				return true;
			}
			
			// Stops at the first anniversary that falls today or later.
			while(birthday.isBefore(now)){
				birthday = birthday.plusYears(1);
			}
            
			if(birthdayBetweenNowAndLimit()){
				return true;
			}else{
				return false;
			}
		}
	}
	
	public static boolean exec(DateTime origin, DateTime limit){
        return (new Calculation(
                    new DateMidnight(origin),
                    new DateMidnight(),
                    new DateMidnight(limit)
                )).hasAnniversarySoon();
    }
    
    @Override
    public Boolean exec(Tuple input) throws IOException{
        try{
            // Both fields must be DateTime. Any other type throws ClassCastException, which is not
            // wrapped.
            return exec((DateTime)input.get(0),(DateTime)input.get(1));
        }catch(IOException e){
            throw WrappedIOException.wrap("Caught exception processing input row ", e);
        }
    }
}
