/*
 * Holds one snapshot of a serverless endpoint's health report: counts of queued and in-progress
 * jobs, and counts of workers in five states. PARSER builds it from JSON that has a nested "jobs"
 * object and a nested "workers" object. The two helper methods then sum selected counts.
 */
package com.mobile.bizo.tattoolibrary.runpod;

import org.json.JSONException;
import org.json.JSONObject;

public class RunpodHealth {

    private static final String KEY_IN_QUEUE = "inQueue";
    private static final String KEY_IN_PROGRESS = "inProgress";

    private static final String KEY_IDLE = "idle";
    private static final String KEY_INITIALIZING = "initializing";
    private static final String KEY_READY = "ready";
    private static final String KEY_RUNNING = "running";
    private static final String KEY_THROTTLED = "throttled";
    private static final String KEY_JOBS = "jobs";
    private static final String KEY_WORKERS = "workers";

    /**
     * Holds no state, so one shared instance serves all callers.
     */
    public static final RunpodJson.JsonModelParser<RunpodHealth> PARSER = new RunpodJson.JsonModelParser<RunpodHealth>() {


        @Override
        protected String logTag() {
            return "RunpodHealth";
        }

        // Both nested objects and every key are required. getJSONObject and getInt throw
        // JSONException when any of them is missing or not numeric, so a partial report never
        // yields an instance. Numeric strings such as "3" are accepted by getInt.
        @Override
        protected RunpodHealth parseJson(JSONObject json) throws JSONException {

            JSONObject jobsModel = json.getJSONObject(KEY_JOBS);
            int jobsInQueue = jobsModel.getInt(KEY_IN_QUEUE);
            int jobsInProgress = jobsModel.getInt(KEY_IN_PROGRESS);

            JSONObject workersModel = json.getJSONObject(KEY_WORKERS);
            int workersIdle = workersModel.getInt(KEY_IDLE);
            int workersInitializing = workersModel.getInt(KEY_INITIALIZING);
            int workersReady = workersModel.getInt(KEY_READY);
            int workersRunning = workersModel.getInt(KEY_RUNNING);
            int workersThrottled = workersModel.getInt(KEY_THROTTLED);

            return new RunpodHealth(jobsInQueue, jobsInProgress, workersIdle, workersInitializing, workersReady, workersRunning, workersThrottled);
        }
    };

    /**
     * Counts are stored exactly as reported; nothing checks them for negative values or for
     * consistency with each other.
     */
    public final int jobsInQueue;
    public final int jobsInProgress;

    public final int workersIdle;
    public final int workersInitializing;
    public final int workersReady;
    public final int workersRunning;
    public final int workersThrottled;

    public RunpodHealth(int jobsInQueue, int jobsInProgress,
                        int workersIdle, int workersInitializing, int workersReady, int workersRunning, int workersThrottled) {
        this.jobsInQueue = jobsInQueue;
        this.jobsInProgress = jobsInProgress;
        this.workersIdle = workersIdle;
        this.workersInitializing = workersInitializing;
        this.workersReady = workersReady;
        this.workersRunning = workersRunning;
        this.workersThrottled = workersThrottled;
    }

    /**
     * Counts workers that are initializing, ready or running, and leaves idle workers out;
     * throttled workers are added only on request. Example: 1 initializing, 2 ready, 3 running and
     * 4 throttled give 6, or 10 with includeThrottled.
     */
    public int getWorkerCount(boolean includeThrottled) {
        int result = workersInitializing + workersReady + workersRunning;
        if(includeThrottled) {
            result += workersThrottled;
        }
        return result;
    }

    /**
     * Total outstanding work is queued plus in-progress jobs. For example, 5 queued and 2 in
     * progress give 7.
     */
    public int getJobCount() {
        return jobsInProgress + jobsInQueue;
    }

    @Override
    public String toString() {
        return "RunpodHealth{" +
                "jobsInQueue=" + jobsInQueue +
                ", jobsInProgress=" + jobsInProgress +
                ", workersIdle=" + workersIdle +
                ", workersInitializing=" + workersInitializing +
                ", workersReady=" + workersReady +
                ", workersRunning=" + workersRunning +
                ", workersThrottled=" + workersThrottled +
                '}';
    }
}
