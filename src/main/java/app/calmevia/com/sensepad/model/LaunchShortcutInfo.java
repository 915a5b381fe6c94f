/*
 * Serializable launch target for a shortcut, holding a package name, a display name and a URI
 * string. An optional icon is stored as Base64 text of PNG bytes rather than as a Bitmap, so the
 * object can go through Java serialization. getIcon decodes that text back into a Bitmap on each
 * call.
 */
package app.calmevia.com.sensepad.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class LaunchShortcutInfo implements Serializable {
    public final String packageName;

    public final String name;

    public final String uri;

    /**
     * Stays null when the shortcut was created without an icon.
     */
    public String iconData = null;

    public LaunchShortcutInfo(String packageName, String name, String uri, @Nullable Bitmap icon) {
        this.packageName = packageName;
        this.name = name;
        this.uri = uri;
        if (icon != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            icon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] array = stream.toByteArray();
            iconData = Base64.encodeToString(array, Base64.DEFAULT);
        }
    }

    public Bitmap getIcon() {
        Bitmap icon = null;
        // Both null and empty text give a null icon, and a null result is also returned when
        // BitmapFactory cannot decode the bytes.
        if(iconData != null && !iconData.isEmpty()) {
            byte[] data = Base64.decode(iconData, Base64.DEFAULT);
            icon = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getUri() {
        return uri;
    }
}
