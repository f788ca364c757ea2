/*
 * Checks that the proxy reads the ID and the tracking flag through a binder built with known
 * values.
 */
package ads.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.identifier.internal.AdvertisingIdServiceBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertisingIdServiceProxyTest {
    @Test
    public void readsTheIdAndTheLimitTrackingFlagThroughTheBinder() throws Exception {
        // The binder starts with ID ad-id-42 and the flag off.
        AdvertisingIdServiceProxy proxy = new AdvertisingIdServiceProxy(new AdvertisingIdServiceBinder("ad-id-42", false));
        assertEquals("ad-id-42", proxy.getAdvertisingId());
        assertFalse(proxy.isLimitAdTrackingEnabled());
        // After setLimitAdTracking(false) answers true, the test expects the flag to read true.
        assertTrue(proxy.setLimitAdTracking(false));
        assertTrue(proxy.isLimitAdTrackingEnabled());
    }
}
