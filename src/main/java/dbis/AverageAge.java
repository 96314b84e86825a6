package dbis;

import java.io.IOException;

import org.apache.pig.Algebraic;
import org.apache.pig.EvalFunc;
import org.apache.pig.data.DataBag;
import org.apache.pig.data.Tuple;
import org.apache.pig.impl.util.WrappedIOException;
import org.joda.time.DateMidnight;
import org.joda.time.DateTime;
import org.joda.time.Years;

/**
 * Pig runs this only through the Initial, Intermed and Final stages, and every stage passes a
 * (sum, count) tuple built by WeightedDouble.
 */
public class AverageAge extends EvalFunc<Double> implements Algebraic {
    
    /**
     * Counts whole years between the two midnights in the default zone, so a birthday that is one
     * day away still gives the lower age.
     */
    public static int calculateAgeOf(DateTime birthday){
        return Years.yearsBetween(new DateMidnight(birthday), new DateMidnight()).getYears();
    }
    
    /**
     * A field of another type throws ClassCastException, which the catch blocks below do not wrap.
     */
    private static <T> T getOf(Tuple t, int index, Class<T> type) throws IOException{
        return type.cast(t.get(index));
    }
    
    /**
     * Merges partial (sum, count) tuples. An empty bag yields (0.0, 0).
     */
    protected static WeightedDouble combineDataBag(DataBag bag) throws IOException{
        WeightedDouble answer = new WeightedDouble();
        for(Tuple t : bag){
            WeightedDouble.from(t).combineInto(answer);
        }
        return answer;
    }
    
    public static class Initial extends EvalFunc<Tuple>{
        @Override
        public Tuple exec(Tuple input) throws IOException{
            try{
                WeightedDouble answer = new WeightedDouble();
                // Each row adds its age with weight one, so the count equals the number of rows.
                for(Tuple t : getOf(input, 0, DataBag.class)){
                    WeightedDouble.singlyWeighted(getAgeOfDateInTuple(t))
                        .combineInto(answer);
                }
                return answer.asTuple();
            }catch(IOException e){
                throw WrappedIOException.wrap("Caught exception processing input row ", e);
            }
        }
        
        private int getAgeOfDateInTuple(Tuple t) throws IOException{
            return calculateAgeOf(getOf(t, 0, DateTime.class));
        }
    }
    
    public static class Intermed extends EvalFunc<Tuple>{
        @Override
        public Tuple exec(Tuple input) throws IOException{
            try{
                return combineDataBag(getOf(input, 0, DataBag.class)).asTuple();
            }catch(IOException e){
                throw WrappedIOException.wrap("Caught exception processing input row ", e);
            }
        }
    }
    
    public static class Final extends EvalFunc<Double>{
        @Override
        public Double exec(Tuple input) throws IOException{
            try{
                return combineDataBag(getOf(input, 0, DataBag.class)).dissolveWeight();
            }catch(ArithmeticException e){
                throw WrappedIOException.wrap("Average is invalid with zero records", e);
            }catch(IOException e){
                throw WrappedIOException.wrap("Caught exception processing input row ", e);
            }
        }
    }

    @Override
    public String getInitial(){
        return Initial.class.getName();
    }

    @Override
    public String getIntermed(){
        return Intermed.class.getName();
    }

    @Override
    public String getFinal(){
        return Final.class.getName();
    }

    @Override
    public Double exec(Tuple input) throws IOException{
        // Direct calls are refused, so only the algebraic stages compute a result.
        throw new IOException("Invalid usage, use Algebraic");
    }
}
