/*
 * Tests the AverageAge UDF through its algebraic stages: Initial turns birth dates into partial
 * tuples, Intermed merges partials, and Final yields the mean age. Joda's clock is pinned so ages
 * stay fixed, and it is reset after each test.
 */
package dbis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import org.apache.pig.data.BagFactory;
import org.apache.pig.data.DataBag;
import org.apache.pig.data.Tuple;
import org.apache.pig.data.TupleFactory;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Test;

public class AverageAgeTest{
    /**
     * Wraps each value as a one-field tuple unless it already is one, then wraps the bag in a
     * one-field tuple, the argument shape a UDF gets for a bag column.
     */
    private static Tuple bagOf(Object... values){
        DataBag bag = BagFactory.getInstance().newDefaultBag();
        for(Object value : values){
            bag.add(value instanceof Tuple ? (Tuple)value : TupleFactory.getInstance().newTuple(value));
        }
        return TupleFactory.getInstance().newTuple(bag);
    }

    @After
    public void resetClock(){
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void outerExecRefusesUseOutsideAlgebraic(){
        IOException e = assertThrows(IOException.class, () -> new AverageAge().exec(bagOf()));
        assertTrue(e.getMessage().contains("Invalid usage, use Algebraic"));
    }

    @Test
    public void finalWithoutCombinerGivesTheSameMean() throws IOException{
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 15, 12, 0).getMillis());
        AverageAge.Initial initial = new AverageAge.Initial();
        Tuple first = initial.exec(bagOf(new DateTime(1990, 6, 15, 0, 0)));
        Tuple second = initial.exec(bagOf(new DateTime(1980, 7, 1, 0, 0), new DateTime(2000, 12, 24, 0, 0)));
        Tuple combined = new AverageAge.Intermed().exec(bagOf(first, second));
        AverageAge.Final last = new AverageAge.Final();
        // At the pinned time the first person turns 36 that day, the second is 45 with a birthday
        // still ahead, and the third is 25, so the mean is 106 / 3 ≈ 35.33.
        assertEquals((36 + 45 + 25) / 3.0, last.exec(bagOf(combined)), 1e-9);
        // Final must give the same mean from the raw Initial outputs as from the merged tuple, so
        // the combiner step stays optional.
        assertEquals(last.exec(bagOf(combined)), last.exec(bagOf(first, second)));
    }
}
