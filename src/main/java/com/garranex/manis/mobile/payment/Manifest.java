/*
 * Holds the app's cloud-to-device message permission name as a string constant.
 */
package com.garranex.manis.mobile.payment;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.garranex.manis.mobile.payment.oneplus.permission.C2D_MESSAGE";
    }
}
