package ads;

import vip.VipManager;

public final class AdPolicy {
    private AdPolicy() {}

    /** VIP users see no ads. */
    public static boolean isDisabled() {
        return VipManager.isVip();
    }
}
