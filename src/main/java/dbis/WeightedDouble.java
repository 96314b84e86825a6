/*
 * Keeps a sum with the count of values behind it so partial averages can be merged: values enter
 * singly or from a (sum, count) tuple, get added into another instance, and are divided out at the
 * end.
 */
package dbis;

import java.io.IOException;

import org.apache.pig.data.Tuple;
import org.apache.pig.data.TupleFactory;

/**
 * A running sum together with the number of values it was built from,
 * exchanged as a (sum, count) tuple.
 */
class WeightedDouble{
    private static final int TP_DATA = 0;
    private static final int TP_COUNT = 1;
    private double sum;
    private long count;
    
    public WeightedDouble(){
        this(0.0, 0);
    }
    
    private WeightedDouble(double sum, long count){
        this.sum = sum;
        this.count = count;
    }
    
    /**
     * Expects a Double at position 0 and a Long at position 1, as asTuple writes them; a null
     * element fails when unboxed.
     */
    public static WeightedDouble from(Tuple input) throws IOException{
        return new WeightedDouble(
            (Double)input.get(TP_DATA),
            (Long)input.get(TP_COUNT)
        );
    }
    
    public static WeightedDouble singlyWeighted(double s){
        return new WeightedDouble(s, 1);
    }
    
    public Tuple asTuple() throws IOException{
        Tuple result = TupleFactory.getInstance().newTuple(2);
        result.set(TP_DATA, sum);
        result.set(TP_COUNT, count);
        return result;
    }
    
    /**
     * Adds into the argument, not into this instance, which stays unchanged.
     */
    public void combineInto(WeightedDouble other){
        other.sum += this.sum;
        other.count += this.count;
    }
    
    public WeightedDouble sum(double s){
        sum = s;
        return this;
    }
    
    public WeightedDouble count(long c){
        count = c;
        return this;
    }
    
    /**
     * The long count is promoted to double, so a count of zero yields NaN or infinity rather than
     * an exception; a sum of 6.0 over a count of 3 gives 2.0.
     */
    public double dissolveWeight(){
        return sum / count;
    }
}
