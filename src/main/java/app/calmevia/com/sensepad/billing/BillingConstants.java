/*
 * Holds the pro purchase product identifier and the billing public key, stored as separate string
 * parts.
 */
package app.calmevia.com.sensepad.billing;

public final class BillingConstants {
    public static final String SKU_PRO = "app.calmevia.com.sensepadpro";
    /* public key, split in parts */
    public static final String[] publicKeyParts = {"YOUR_PUBLIC_KEY_PART_1",
            "YOUR_PUBLIC_KEY_PART_2"};

}
