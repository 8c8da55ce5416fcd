/*
 * The platform a service is set up for, with the lowercase name that toString prints.
 */
package games.my.mrgs;

public enum MRGSPlatform {
    ANDROID("android");

    public final String platformName;

    MRGSPlatform(String platformName) {
        this.platformName = platformName;
    }
}
