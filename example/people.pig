-- Run from the project root after `mvn -B package`: mvn -q exec:java
REGISTER target/dbis-pig-udfs-1.0-SNAPSHOT.jar;

people = LOAD 'example/people.csv' USING PigStorage(',') AS (name:chararray, birthday:datetime);

-- people whose birthday comes within the next 60 days, today included
soon = FILTER people BY dbis.HasAnniversaryUntil(birthday, AddDuration(CurrentTime(), 'P60D'));
DUMP soon;

-- mean age of everyone, in whole years
ages = FOREACH (GROUP people ALL) GENERATE dbis.AverageAge(people.birthday);
DUMP ages;
