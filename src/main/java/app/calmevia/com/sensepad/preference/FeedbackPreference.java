/*
 * Opens an email compose screen addressed to a fixed feedback recipient when the preference is
 * tapped.
 */
package app.calmevia.com.sensepad.preference;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

import unnamed.TextBuilder;

public class FeedbackPreference extends Preference implements Preference.OnPreferenceClickListener {
    public FeedbackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Uri.encode escapes spaces and reserved characters so that the subject stays valid inside
        // the mailto query.
        String uriText = TextBuilder.of("mailto:feedback@mail.example?subject=")
                .append(Uri.encode("Sense Pad Feedback"))
                .append("&body=")
                .append(Uri.encode(""))
                .toString();
        Uri uri = Uri.parse(uriText);
        // ACTION_SENDTO with a mailto URI is resolved only by apps that handle that scheme.
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        getContext().startActivity(intent);
        // Returning false reports the click as not consumed.
        return false;
    }
}
