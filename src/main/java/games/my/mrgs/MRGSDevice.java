/*
 * Keeps the device's advertising id in one shared instance, looked up through AdvertisingIdClient
 * when MRGService.service runs.
 */
package games.my.mrgs;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public final class MRGSDevice {
    private static final MRGSDevice instance = new MRGSDevice();

    @Nullable private String advertisingId;

    private MRGSDevice() {}

    public static MRGSDevice getInstance() {
        return instance;
    }

    /**
     * Any exception from the lookup leaves the id null instead of reaching service, so a failed
     * lookup only shows as a missing id.
     */
    void collectAdvertisingId(Context context) {
        try {
            advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            advertisingId = null;
        }
    }

    @Nullable
    public String getAdvertisingId() {
        return advertisingId;
    }
}
