package events;

import common.AppLogger;

/**
 * Tracks the account events by id (101 login, 102 logout, 103 user info).
 */
public final class EventTracker {
    private static final EventTracker instance = new EventTracker();

    public static EventTracker getInstance() {
        return instance;
    }

    public void track(int eventId) {
        AppLogger.logEvent(String.valueOf(eventId));
    }
}
