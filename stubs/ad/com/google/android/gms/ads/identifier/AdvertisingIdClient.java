/*
 * Stand-in for Google Play services' advertising id client, which needs the Play services app
 * on a device. It gives one random id per process.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public final class AdvertisingIdClient {
    private static final Info info = new Info(UUID.randomUUID().toString());

    private AdvertisingIdClient() {}

    /**
     * Ignores context and never throws; Play services' version can throw.
     */
    public static Info getAdvertisingIdInfo(Context context) {
        return info;
    }

    public static final class Info {
        private final String id;

        private Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
