/*
 * Runs both UDFs in an embedded local Pig server over a three-row CSV in a temporary folder. Setup
 * pins Joda's clock and registers the people relation, which each test extends with queries;
 * teardown shuts the server down and restores the system clock.
 */
package dbis;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.pig.PigServer;
import org.apache.pig.data.Tuple;
import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PigJobsTest{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PigServer pig;

    @Before
    public void loadPeople() throws Exception{
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2026, 6, 15, 12, 0).getMillis());
        File csv = folder.newFile("people.csv");
        Files.write(csv.toPath(), Arrays.asList(
            "Ann,1990-06-15T00:00:00",
            "Bob,1980-07-01T00:00:00",
            "Cid,2000-12-24T00:00:00"));
        pig = new PigServer("local");
        // PigStorage splits on commas, and the schema types the second field as datetime for the
        // UDFs.
        pig.registerQuery("people = LOAD '" + csv.getAbsolutePath()
            + "' USING PigStorage(',') AS (name:chararray, birthday:datetime);");
    }

    @After
    public void resetClock(){
        pig.shutdown();
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void filterKeepsAnniversariesUntilTheLimit() throws Exception{
        pig.registerQuery("soon = FILTER people BY dbis.HasAnniversaryUntil(birthday, ToDate('2026-08-01'));");
        List<Object> names = new ArrayList<Object>();
        for(Iterator<Tuple> it = pig.openIterator("soon"); it.hasNext();){
            names.add(it.next().get(0));
        }
        // Ann's birthday is today and Bob's falls before the limit, while Cid's December
        // anniversary lies beyond it.
        assertEquals(Arrays.asList("Ann", "Bob"), names);
    }

    @Test
    public void averageAgeOfGroup() throws Exception{
        pig.registerQuery("ages = FOREACH (GROUP people ALL) GENERATE dbis.AverageAge(people.birthday);");
        Iterator<Tuple> it = pig.openIterator("ages");
        // GROUP ALL gathers every row into one bag, so the single output row holds the mean of 36,
        // 45 and 25.
        assertEquals((36 + 45 + 25) / 3.0, (Double)it.next().get(0), 1e-9);
    }
}
