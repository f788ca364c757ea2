package localization;

import android.content.Context;

import com.lorrilia.R;

import app.AppConfig;

/**
 * Messages in the user's language for native code that has no activity at hand.
 */
public final class LocalizedStrings {
    private LocalizedStrings() {}

    /** The text of the string resource named key. */
    public static String get(String key) {
        Context context = AppConfig.appContext;
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }

    /** Tells that files over the given size cannot be uploaded. */
    public static String sizeLimit(int megabytes) {
        return AppConfig.appContext.getString(R.string.upload_size_limit, megabytes);
    }

    /** Tells that files over the given size need VIP. */
    public static String vipRequired(int megabytes) {
        return AppConfig.appContext.getString(R.string.upload_vip_required, megabytes);
    }
}
