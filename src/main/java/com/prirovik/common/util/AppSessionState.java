package com.prirovik.common.util;

/**
 * Analytics session state shared by all activities, so one session spans the whole app.
 */
public class AppSessionState {
    /**
     * Implemented by the activities that take part in the session.
     */
    public interface Listener {
    }

    public static Listener listener = null;
    /**
     * Static, so it outlives any single activity; the tests reset it before each run.
     */
    public static boolean sessionStarted = false;
}
