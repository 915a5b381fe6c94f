package app.calmevia.com.sensepad.models;

/**
 * Model class for contacts stored in the phone.
 */

public class ContactInfoModel {
    /**
     * All fields start null; the constructor fills nothing in.
     */
    public String contactID;
    public String name;
    public String phoneNumber;

    public ContactInfoModel() {

    }
}
