/*
 * Static questions about the device, answered from the stored service params and from MRGSDevice.
 */
package games.my.mrgs.internal.utils;

import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.utils.MRGSStringUtils;

public final class DeviceUtils {
    private DeviceUtils() {}

    /**
     * False before MRGService.service has stored params.
     */
    public static boolean isTestDevice() {
        MRGServiceParams params = ((MRGServiceImpl) MRGService.getInstance()).getParams();
        return params != null && params.isTestDevice();
    }

    /**
     * False when the lookup failed and left the id null, or returned an empty id.
     */
    public static boolean hasAdvertisingId() {
        return MRGSStringUtils.isNotEmpty(MRGSDevice.getInstance().getAdvertisingId());
    }
}
