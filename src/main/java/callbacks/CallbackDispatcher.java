package callbacks;

import common.AppLogger;

/**
 * What a callback does with a failure it does not take itself: the failure is logged.
 */
public final class CallbackDispatcher {
    private CallbackDispatcher() {}

    public static void dispatchFailure(Callback<?> callback, Object error) {
        AppLogger.error(callback.getClass().getName() + " failed: " + error);
    }
}
