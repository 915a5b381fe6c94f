// Stand-in for com.rarepebble.colorpicker.ColorPreference (artifact com.rarepebble:colorpicker, androidx
// line), which no registry here serves. It has only what the app uses: the (Context, AttributeSet)
// constructor, showDialog(PreferenceFragmentCompat, int) and a thumbnail (FrameLayout R.id.thumbnail
// holding an AppCompatImageView) in the widget frame. The dialog picks a colour with alpha, red,
// green and blue seek bars; the colour is persisted as an int.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.preference.DialogPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceViewHolder;

public class ColorPreference extends DialogPreference {
    private static final int[] SHIFTS = {24, 16, 8, 0};
    private static final int[] TINTS = {Color.GRAY, Color.RED, Color.GREEN, Color.BLUE};

    private int color = Color.BLACK;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // android:defaultValue is a colour string such as "#CC212121" (or a plain int).
    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        String value = a.getString(index);
        if (value == null) {
            return null;
        }
        return value.startsWith("#") ? Color.parseColor(value) : (int) Long.decode(value).longValue();
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        color = getPersistedInt(defaultValue instanceof Integer ? (Integer) defaultValue : color);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup widgetFrame = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        FrameLayout thumbnail = widgetFrame.findViewById(R.id.thumbnail);
        if (thumbnail == null) {
            thumbnail = new FrameLayout(getContext());
            thumbnail.setId(R.id.thumbnail);
            int size = dp(getContext(), 32);
            thumbnail.addView(new AppCompatImageView(getContext()), new FrameLayout.LayoutParams(size, size));
            widgetFrame.addView(thumbnail);
        }
        widgetFrame.setVisibility(View.VISIBLE);
        thumbnail.getChildAt(0).setBackgroundColor(color);
    }

    public void showDialog(PreferenceFragmentCompat fragment, int requestCode) {
        Context context = fragment.requireContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = dp(context, 24);
        layout.setPadding(padding, padding, padding, 0);
        View preview = new View(context);
        preview.setBackgroundColor(color);
        layout.addView(preview, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(context, 48)));

        SeekBar[] bars = new SeekBar[SHIFTS.length];
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                preview.setBackgroundColor(colorOf(bars));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        for (int i = 0; i < bars.length; i++) {
            bars[i] = new SeekBar(context);
            bars[i].setMax(255);
            bars[i].setProgress((color >>> SHIFTS[i]) & 0xFF);
            bars[i].setProgressTintList(ColorStateList.valueOf(TINTS[i]));
            bars[i].setThumbTintList(ColorStateList.valueOf(TINTS[i]));
            bars[i].setOnSeekBarChangeListener(listener);
            layout.addView(bars[i], ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        new AlertDialog.Builder(context)
                .setTitle(getDialogTitle())
                .setView(layout)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    int picked = colorOf(bars);
                    if (callChangeListener(picked)) {
                        color = picked;
                        persistInt(picked);
                        notifyChanged();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static int colorOf(SeekBar[] bars) {
        return Color.argb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress(), bars[3].getProgress());
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
