package com.lanrilor.simplifiedenrollment.views;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrilor.core.R;

/**
 * An input field of the login screens: the text to enter, a help or error line under it and,
 * where allowed, a fingerprint icon that asks for a fingerprint instead of the typed text.
 */
public class AWInputField extends LinearLayout {

    /** What the field takes. */
    public enum INPUT_MODE {
        PASSWORD_NUMERIC,
        PASSWORD_ALPHA_NUMERIC,
        PASSWORD_TEXT
    }

    /** Told when the fingerprint icon is pressed. */
    public interface FingerprintListener {
        void onFingerprintClick();
    }

    /** Told when the keyboard's action key is pressed in a field. */
    public interface NextActionListener {
        void onNextAction(TextView textView);
    }

    /**
     * Passes the keyboard's action key on to the listener, while the next action view is shown:
     * a hidden next action means the fields are not ready to be submitted.
     */
    public static class NextActionEditorListener implements TextView.OnEditorActionListener {

        private final NextActionListener listener;
        private final View nextActionView;

        public NextActionEditorListener(NextActionListener listener, View nextActionView) {
            this.listener = listener;
            this.nextActionView = nextActionView;
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            boolean isAction = actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_GO
                    || actionId == EditorInfo.IME_ACTION_NEXT
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN);
            if (isAction && nextActionView.getVisibility() == View.VISIBLE) {
                listener.onNextAction(v);
                return true;
            }
            return false;
        }
    }

    private final EditText editText;
    private final TextView errorView;
    private final ImageView fingerprintIcon;
    private FingerprintListener fingerprintListener;
    private boolean fingerprintEnabled;

    public AWInputField(Context context) {
        this(context, null);
    }

    public AWInputField(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setId(View.generateViewId());
        editText.setSingleLine(true);
        row.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        fingerprintIcon = new ImageView(context);
        fingerprintIcon.setImageResource(R.drawable.fingerprint_success);
        fingerprintIcon.setVisibility(GONE);
        fingerprintIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fingerprintListener != null) {
                    fingerprintListener.onFingerprintClick();
                }
            }
        });
        row.addView(fingerprintIcon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        errorView = new TextView(context);
        errorView.setVisibility(GONE);
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }

    /** Shows the text under the field; an empty text hides the line. */
    public void setError(CharSequence error) {
        errorView.setText(error);
        errorView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
    }

    public void setErrorEnabled(boolean enabled) {
        errorView.setVisibility(enabled && !TextUtils.isEmpty(errorView.getText()) ? VISIBLE : GONE);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public void setEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setInputMode(INPUT_MODE mode) {
        switch (mode) {
            case PASSWORD_NUMERIC:
                editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                break;
            case PASSWORD_ALPHA_NUMERIC:
            case PASSWORD_TEXT:
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
        }
    }

    public void setFingerprintListener(FingerprintListener listener) {
        fingerprintListener = listener;
    }

    public void setFingerprintEnabled(boolean enabled) {
        fingerprintEnabled = enabled;
    }

    /** Shows the fingerprint icon, when fingerprints are allowed for this field. */
    public void enableFingerprint() {
        fingerprintIcon.setVisibility(fingerprintEnabled ? VISIBLE : GONE);
    }

    public void removeFingerprintIcon() {
        fingerprintIcon.setVisibility(GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        editText.setEnabled(enabled);
        fingerprintIcon.setEnabled(enabled);
    }
}
