/*
 * Caches Play services availability results, keyed by a client's minimum APK version. Repeated
 * checks then skip GoogleApiAvailabilityLight until clear() empties the cache.
 */
package app.signin;

import android.content.Context;
import android.util.SparseIntArray;

import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.internal.Preconditions;

public class ApiCache {
    private final SparseIntArray cache = new SparseIntArray();
    private GoogleApiAvailabilityLight availability;

    public ApiCache(GoogleApiAvailabilityLight availability) {
        this.availability = Preconditions.checkNotNull(availability);
    }

    public void clear() {
        this.cache.clear();
    }

    public int getValue(Context context, Api.Client options) {
        int id=0;
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(options);
        // Clients that do not need Play services get 0 without the cache being touched.
        if(!options.requiresGooglePlayServices()) {
            return 0;
        }

        id=options.getMinApkVersion();


        // -1 marks a key with no cached result.
        int value = this.cache.get(id, -1);
        if (value != -1) {
            return value;
        }
        // A 0 cached for any higher key is reused for this one
        for (int i = 0; i < this.cache.size(); i++) {
            int key = this.cache.keyAt(i);
            // For example, with 0 cached under 20, a query for 10 returns 0 here without a service
            // call.
            if (key > id && this.cache.get(key) == 0) {
                value = 0;
                break;
            }
        }
        if (value == -1) {
            value = this.availability.isGooglePlayServicesAvailable(context, id);
        }
        // Every result is stored under this key, including nonzero ones.
        this.cache.put(id, value);
        return value;
    }
}
