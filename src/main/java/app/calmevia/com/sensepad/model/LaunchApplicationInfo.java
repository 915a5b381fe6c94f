/*
 * Immutable, serializable pair of an app's display label and its package name, used as a launch
 * target.
 */
package app.calmevia.com.sensepad.model;

import java.io.Serializable;

public class LaunchApplicationInfo implements Serializable {
    public final String name;
    public final String packageName;

    public LaunchApplicationInfo(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }
}
