package login;

import android.app.Activity;
import android.content.Intent;

/**
 * A sign-in with an outside account: it starts with a client id and ends in the account's id, name
 * and email, or an error code. The host activity hands its results on through onActivityResult.
 */
public interface LoginClient {
    void login(Activity activity, String clientId, Callback callback);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    interface Callback {
        void onSuccess(String id, String name, String email);

        void onFailure(int code);
    }
}
