// Stand-in for the R class of com.rarepebble:colorpicker (not served here): only the thumbnail id
// that ColorPreference's widget uses. The stand-in builds its views in code, so the id is generated
// at run time and needs no resource.
package com.rarepebble.colorpicker;

import android.view.View;

public final class R {
    public static final class id {
        public static final int thumbnail = View.generateViewId();
    }
}
