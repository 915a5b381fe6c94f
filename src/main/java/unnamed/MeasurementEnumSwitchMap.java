/*
 * Builds two lookup tables that turn constants of zzle and zzlh into small case numbers, filled
 * once in the static initializer when the class is first initialized. Each entry is written at a
 * slot fixed in this code, and each write sits in its own try block that swallows
 * NoSuchFieldError, so a constant absent at run time leaves just its slot at 0 instead of failing
 * class initialization. The arrays are public and no methods are provided.
 */
package unnamed;

import com.google.android.gms.internal.measurement.zzle;
import com.google.android.gms.internal.measurement.zzlh;

public final class MeasurementEnumSwitchMap
{
    /**
     * One slot per zzle constant, 18 in all; each value from 1 to 18 is assigned exactly once, so
     * 0 can only mean an unfilled slot.
     */
    public static final int[] $SwitchMap$com$google$android$gms$internal$measurement$zzle;
    /**
     * Nine slots for zzlh, under the same rule that 0 marks an unfilled slot.
     */
    public static final int[] $SwitchMap$com$google$android$gms$internal$measurement$zzlh;

    static
    {
        // Calling values() first forces zzle to be loaded and initialized before any of its
        // constants are read below.
        zzle.values();
        $SwitchMap$com$google$android$gms$internal$measurement$zzle = new int[18];
        // Reading the constant into an unused local is what raises NoSuchFieldError when the field
        // is missing; the stored number does not depend on the local.
        try {
            zzle value = zzle.DOUBLE;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.FLOAT;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.INT64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.UINT64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.INT32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.FIXED64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.FIXED32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.BOOL;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.GROUP;
            // Slot and number diverge from here: GROUP writes slot 9, MESSAGE slot 10, and STRING
            // goes back to slot 8 with 11, so a lookup at slot 8 yields 11, not 9.
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[9] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.MESSAGE;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[10] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.STRING;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[8] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.BYTES;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[11] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.UINT32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[12] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.SFIXED32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[14] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.SFIXED64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[15] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.SINT32;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[16] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.SINT64;
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[17] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            zzle value = zzle.ENUM;
            // ENUM fills slot 13, the one skipped between UINT32 at 12 and SFIXED32 at 14, with
            // the highest number, 18.
            $SwitchMap$com$google$android$gms$internal$measurement$zzle[13] = 18;
        } catch (NoSuchFieldError e) {}
        zzlh.values();
        // Same scheme for zzlh, where each of the nine slots 0 to 8 holds its index plus one, for
        // example BOOLEAN at slot 4 holding 5.
        $SwitchMap$com$google$android$gms$internal$measurement$zzlh = new int[9];
        try {
            zzlh value = zzlh.INT;
            $SwitchMap$com$google$android$gms$internal$measurement$zzlh[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            zzlh value = zzlh.LONG;
            $SwitchMap$com$google$android$gms$internal$measurement$zzlh[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            zzlh value = zzlh.FLOAT;
            $SwitchMap$com$google$android$gms$internal$measurement$zzlh[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            zzlh value = zzlh.DOUBLE;
            $SwitchMap$com$google$android$gms$internal$measurement$zzlh[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            zzlh value = zzlh.BOOLEAN;
            $SwitchMap$com$google$android$gms$internal$measurement$zzlh[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            zzlh value = zzlh.STRING;
            $SwitchMap$com$google$android$gms$internal$measurement$zzlh[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            zzlh value = zzlh.BYTE_STRING;
            $SwitchMap$com$google$android$gms$internal$measurement$zzlh[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            zzlh value = zzlh.ENUM;
            $SwitchMap$com$google$android$gms$internal$measurement$zzlh[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            zzlh value = zzlh.MESSAGE;
            $SwitchMap$com$google$android$gms$internal$measurement$zzlh[8] = 9;
        } catch (NoSuchFieldError e) {}
    }
}
