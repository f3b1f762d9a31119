/*
 * A text-entry widget that wraps an inflated inner TextInputLayout and edit text, sets the
 * keyboard type from a field definition, and validates the entered text against that definition.
 * Construction inflates the child layout into this view and binds the two inner views; every
 * setter then forwards to one of them. setFieldDefinition must run before validate, because
 * validate reads the definition's type and required flag. Errors and hints go to the inner layout,
 * not to this outer one.
 */
package no.evralia.chargeo.input.field;

import android.content.Context;
import android.telephony.PhoneNumberUtils;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

import no.evralia.chargeo.R;

public class InputFieldLayout extends TextInputLayout {

    private TextInputLayout outerLayout;
    private InputFieldDefinition definition;
    private AppCompatEditText editText;


    public InputFieldLayout(Context context) {
        super(context);
        init(context);
    }

    public InputFieldLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InputFieldLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflateLayout(context);
        bindViews();
    }

    private void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(2131427417, this, true);
    }

    private void bindViews() {
        outerLayout = findViewById(R.id.input_field_layout);
        editText = findViewById(R.id.input_field_view);
    }

    /**
     * Stores the definition for later validation and switches the keyboard to match its type; a
     * null definition fails at getInputFieldType.
     */
    public void setFieldDefinition(InputFieldDefinition definition) {
        this.definition = definition;
        InputFieldType fieldType = definition.getInputFieldType();
        int inputType = toInputType(fieldType);
        setInputType(inputType);
    }

    /**
     * Any type without its own case falls to the default, which capitalises the start of each
     * sentence; PASSWORD gives masked entry.
     */
    private static int toInputType(InputFieldType type) {
        switch (type) {
            case EMAIL:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            case DIGITS:
                return InputType.TYPE_CLASS_NUMBER;
            case PASSWORD:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            case PHONE:
                return InputType.TYPE_CLASS_PHONE;
            default:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    /**
     * An empty or null error clears the message and then disables the error area so it takes no
     * space; otherwise the area is enabled first and then given the text.
     */
    @Override
    public void setError(CharSequence error) {
        if (TextUtils.isEmpty(error)) {
            outerLayout.setError(null);
            outerLayout.setErrorEnabled(false);
        } else {
            outerLayout.setErrorEnabled(true);
            outerLayout.setError(error);
        }
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        outerLayout.setErrorEnabled(false);
        editText.addTextChangedListener(textWatcher);
    }

    /**
     * outerLayout is set only once init has run, so a hint arriving before then is dropped instead
     * of failing.
     */
    @Override
    public void setHint(CharSequence hint) {
        if(outerLayout != null)
            outerLayout.setHint(hint);
    }

    public void setActionDone(TextView.OnEditorActionListener editorActionListener) {
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setOnEditorActionListener(editorActionListener);
    }

    public void setImeOptions(int imeOption) {
        editText.setImeOptions(imeOption);
    }

    @Override
    public EditText getEditText() {
        return editText;
    }

    public String getValue() {
        return editText.getText().toString();
    }

    /**
     * Moves the cursor to the end of the new text; text must not be null, since its length is
     * read.
     */
    public void setText(String text) {
        editText.setText(text);
        editText.setSelection(text.length());
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener onEditorActionListener) {
        editText.setOnEditorActionListener(onEditorActionListener);
    }

    /**
     * Checks run in order: a required empty field gives INVALID_EMPTY, and a non-empty EMAIL,
     * DIGITS or PHONE field gets its format check. Everything else, including an empty optional
     * field or any PASSWORD field, is VALID. For example, an optional DIGITS field holding "12a"
     * yields INVALID_DIGITS, while the same field left empty yields VALID.
     */
    public ValidationResultType validate() {
        if (isRequired() && isEmpty()) {
            return ValidationResultType.INVALID_EMPTY;
        } else if (!isEmpty()) {
            switch (definition.getInputFieldType()) {
                case EMAIL:
                    return validateEmailFormat();
                case DIGITS:
                    return validateDigitsOnly();
                case PHONE:
                    return validatePhoneNumber();
            }
        }
        return ValidationResultType.VALID;
    }

    private boolean isRequired() {
        return definition.getRequired();
    }

    private boolean isEmpty() {
        return TextUtils.isEmpty(editText.getText().toString());
    }

    private ValidationResultType validateEmailFormat() {
        return validatePattern(Patterns.EMAIL_ADDRESS) ? ValidationResultType.VALID : ValidationResultType.INVALID_EMAIL;
    }

    /**
     * matches() requires the whole text to be digits, and the pattern's \d means only ASCII 0 to
     * 9, so "123" passes and "12 3" does not.
     */
    private ValidationResultType validateDigitsOnly() {
        return validatePattern(Pattern.compile("\\d+")) ? ValidationResultType.VALID : ValidationResultType.INVALID_DIGITS;
    }

    /**
     * Every character must be one that PhoneNumberUtils counts as really dialable, that is 0-9, *,
     * # or +. So "+4712345" passes, but "+47 12345" fails on the space. A failure reports
     * INVALID_DIGITS, as there is no phone-specific result.
     */
    private ValidationResultType validatePhoneNumber() {
        int length = this.editText.getText().length();
        boolean allDialable = true;
        for (int i = 0; i < length; i++) {
            if (!PhoneNumberUtils.isReallyDialable(this.editText.getText().charAt(i))) {
                allDialable = false;
            }
        }
        if(allDialable) return ValidationResultType.VALID;
        else return ValidationResultType.INVALID_DIGITS;
    }

    /**
     * Empty text counts as a match, so only non-empty text can fail the pattern.
     */
    private boolean validatePattern(Pattern pattern) {
        String text = editText.getText().toString();
        return TextUtils.isEmpty(text) || pattern.matcher(text).matches();
    }

}
