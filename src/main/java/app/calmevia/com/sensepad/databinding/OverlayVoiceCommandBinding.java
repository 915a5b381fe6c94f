/*
 * Wraps the overlay_voice_command layout and exposes its root plus a mic icon, a progress bar and
 * two text views. Unlike a pure lookup, bind takes the card straight from the root instead of
 * searching for it by ID. It then resolves the other four views in order. The binding is built
 * only if all four are found; otherwise the first missing ID is reported.
 */
package app.calmevia.com.sensepad.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.calmevia.com.sensepad.R;

import unnamed.ThrowHelper;

public final class OverlayVoiceCommandBinding implements ViewBinding {
  /**
   * rootView and voiceCard end up referring to the same LinearLayout, so changes made through
   * either affect the one view.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * voiceCard has no ID of its own in bind, so renaming or removing an inner card ID would not
   * affect it.
   */
  @NonNull
  public final LinearLayout voiceCard;

  @NonNull
  public final AppCompatImageView voiceMicIcon;

  @NonNull
  public final ProgressBar voiceProgressBar;

  @NonNull
  public final TextView voiceStatusText;

  @NonNull
  public final TextView voiceTranscriptText;

  private OverlayVoiceCommandBinding(
      @NonNull LinearLayout rootView,
      @NonNull LinearLayout voiceCard,
      @NonNull AppCompatImageView voiceMicIcon,
      @NonNull ProgressBar voiceProgressBar,
      @NonNull TextView voiceStatusText,
      @NonNull TextView voiceTranscriptText
  ) {
    this.rootView = rootView;
    this.voiceCard = voiceCard;
    this.voiceMicIcon = voiceMicIcon;
    this.voiceProgressBar = voiceProgressBar;
    this.voiceStatusText = voiceStatusText;
    this.voiceTranscriptText = voiceTranscriptText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayVoiceCommandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayVoiceCommandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for layout params; a true attachToParent adds the
    // root afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.overlay_voice_command, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayVoiceCommandBinding bind(@NonNull View rootView) {
    int id;
    // The cast on the next line runs before any lookup, so a root that is not a LinearLayout fails
    // with a ClassCastException rather than reaching the missing-ID message.
    missingId: {
      // The root layout doubles as the voice card
      LinearLayout voiceCard = (LinearLayout) rootView;

      // The mic icon is typed as AppCompatImageView, so a plain view with this ID would fail at
      // this assignment.
      id = R.id.voice_mic_icon;
      AppCompatImageView voiceMicIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceMicIcon == null) {
        break missingId;
      }

      id = R.id.voice_progress_bar;
      ProgressBar voiceProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (voiceProgressBar == null) {
        break missingId;
      }

      id = R.id.voice_status_text;
      TextView voiceStatusText = ViewBindings.findChildViewById(rootView, id);
      if (voiceStatusText == null) {
        break missingId;
      }

      // If every earlier view was found but the transcript text is not, id holds
      // R.id.voice_transcript_text for the message below.
      id = R.id.voice_transcript_text;
      TextView voiceTranscriptText = ViewBindings.findChildViewById(rootView, id);
      if (voiceTranscriptText == null) {
        break missingId;
      }

      // The same root object is passed twice, once as the root and once as voiceCard.
      return new OverlayVoiceCommandBinding((LinearLayout) rootView, voiceCard, voiceMicIcon,
          voiceProgressBar, voiceStatusText, voiceTranscriptText);
    }
    // getResourceName converts the failed numeric ID into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    ThrowHelper.throwNullPointerException("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
