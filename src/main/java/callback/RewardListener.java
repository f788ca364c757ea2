package callback;

/**
 * A rewarded ad's progress: shown, closed (1 when the reward was earned, else 0), or failed.
 */
public interface RewardListener {
    void onShow();

    void onClose(int earned, String message);

    void onError(int code, String message);
}
