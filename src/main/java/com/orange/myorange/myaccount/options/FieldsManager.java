package com.orange.myorange.myaccount.options;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.orange.myorange.myaccount.options.model.OptionData;

import java.util.List;

/**
 * The input fields of an option, one per field to fill, in the given layout: what is entered is
 * kept in the field (so that it can be sent), and the listener hears whether all the fields are
 * valid, at once and after each change.
 */
public class FieldsManager {

    /** Whether the fields can be sent. */
    public interface FieldsListener {
        void onFieldsValid();

        void onFieldsInvalid();
    }

    private final List<OptionData.Field> fields;
    private final FieldsListener listener;

    public FieldsManager(Activity activity, List<OptionData.Field> fields, LinearLayout layout, FieldsListener listener) {
        this.fields = fields;
        this.listener = listener;
        layout.removeAllViews();
        for (final OptionData.Field field : fields) {
            EditText input = new EditText(activity);
            input.setHint(field.name);
            input.setInputType("phone".equals(field.type) || "msisdn".equals(field.type) ? InputType.TYPE_CLASS_PHONE
                    : "number".equals(field.type) ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
            if (field.value == null && !field.prefilledValues.isEmpty()) {
                field.value = field.prefilledValues.get(0);
            }
            input.setText(field.value);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    field.value = s.toString();
                    check();
                }
            });
            layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        check();
    }

    private void check() {
        for (OptionData.Field field : fields) {
            if (!field.isValid()) {
                listener.onFieldsInvalid();
                return;
            }
        }
        listener.onFieldsValid();
    }
}
