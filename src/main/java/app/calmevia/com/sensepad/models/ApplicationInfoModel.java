package app.calmevia.com.sensepad.models;

/**
 * Model class for installed application in the phone.
 */

public class ApplicationInfoModel {
    /**
     * Package name used to look up and launch the app.
     */
    public String packageName;
    public String appName;

    public ApplicationInfoModel() {

    }
}
