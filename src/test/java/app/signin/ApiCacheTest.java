/*
 * Tests that ApiCache asks GoogleApiAvailability once for each minimum version, skips the check
 * for clients that need none, and reuses an earlier 0 answer for a lower version. The availability
 * stub records each version it is asked about in asked, and the final assertion checks that log.
 */
package app.signin;

import static org.junit.Assert.*;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Availability is asked once per minimum version, and a 0 for a higher version is reused. */
@RunWith(RobolectricTestRunner.class)
public class ApiCacheTest {

    /**
     * Every minimum version passed to the availability stub, in call order.
     */
    private final List<Integer> asked = new ArrayList<>();

    /**
     * A dynamic proxy that answers only the two methods the cache reads and returns null for any
     * other.
     */
    private static Api.Client client(boolean requiresCheck, int minVersion) {
        return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(), new Class<?>[]{Api.Client.class},
                (proxy, method, args) -> method.getName().equals("requiresGooglePlayServices") ? (Object) requiresCheck
                        : method.getName().equals("getMinApkVersion") ? (Object) minVersion : null);
    }

    @Test
    public void cachesPerVersionAndReusesHigherZero() {
        ApiCache cache = new ApiCache(new GoogleApiAvailability() {
            @Override
            public int isGooglePlayServicesAvailable(Context context, int minVersion) {
                asked.add(minVersion);
                // Answers 2 for versions of 300 and up, 0 for exactly 200, and 9 for any other
                // version.
                return minVersion >= 300 ? 2 : (minVersion == 200 ? 0 : 9);
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        // This client needs no check, so the result is 0 and the stub is not asked.
        assertEquals(0, cache.getValue(context, client(false, 100)));
        assertEquals(9, cache.getValue(context, client(true, 100)));
        // The same version again is served from the cache, so 100 appears only once in asked.
        assertEquals(9, cache.getValue(context, client(true, 100)));
        assertEquals(0, cache.getValue(context, client(true, 200)));
        // A 0 was already cached for the higher version 200, so 150 reuses it without a new call.
        assertEquals(0, cache.getValue(context, client(true, 150)));
        assertEquals(2, cache.getValue(context, client(true, 300)));
        assertEquals(List.of(100, 200, 300), asked);
    }
}
