/*
 * Dialog-button listener shared by two screens that ask for text input. An int kind chooses
 * whether the field goes to a Function1 callback in ActivityPickerActivity or to
 * ChooseActionFragment's save handler. The dialog and the button index are forwarded unchanged.
 */
package unnamed;

import android.content.DialogInterface;
import android.widget.EditText;

import app.calmevia.com.sensepad.activity.ActionAndGesturePickerActivity;
import app.calmevia.com.sensepad.activity.ActivityPickerActivity;
import app.calmevia.com.sensepad.fragment.actionpicker.ChooseActionFragment;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.jvm.functions.Function1;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final EditText editText;

    /**
     * For kind 0 the target must be a Function1 and the field a TextInputEditText. For any other
     * kind the target must be an ActionAndGesturePickerActivity and the field can be any EditText.
     * A mismatch throws ClassCastException when the button is pressed.
     */
    public DialogClickListener(Object target, EditText editText, int kind) {
        this.kind = kind;
        this.target = target;
        this.editText = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int kind = this.kind;
        EditText editText = this.editText;
        Object target = this.target;
        switch (kind) {
            case 0:
                ActivityPickerActivity.onTextFieldDialogClick((Function1) target, (TextInputEditText) editText, dialogInterface, i);
                return;
            default:
                ChooseActionFragment.onParamDialogSave((ActionAndGesturePickerActivity) target, editText, dialogInterface, i);
                return;
        }
    }
}
