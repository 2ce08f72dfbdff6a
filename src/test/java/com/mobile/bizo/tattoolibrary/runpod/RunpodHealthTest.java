/*
 * Parses a full health reply and expects 2 queued jobs and worker counts of 5 and 9 for the false
 * and true flags, and expects null for a reply with no "workers" object.
 */
package com.mobile.bizo.tattoolibrary.runpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RunpodHealthTest {
    @Test
    public void healthReplyGivesQueueAndWorkers() {
        RunpodHealth health = RunpodHealth.PARSER.fromJsonText("{\"jobs\":{\"inQueue\":2,\"inProgress\":1},"
                + "\"workers\":{\"idle\":2,\"initializing\":1,\"ready\":3,\"running\":1,\"throttled\":4}}");
        assertEquals(2, health.jobsInQueue);
        assertEquals(5, health.getWorkerCount(false));
        assertEquals(9, health.getWorkerCount(true));
        assertNull(RunpodHealth.PARSER.fromJsonText("{\"jobs\":{\"inQueue\":2}}"));
    }
}
