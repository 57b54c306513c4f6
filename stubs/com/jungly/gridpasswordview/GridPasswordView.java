// Stand-in for GridPasswordView, written for this project: a single numeric password EditText
// (no grid) limited to gpvPasswordLength digits, 6 unless the layout says otherwise.
package com.jungly.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Being an EditText itself, typed keys and any setText call all reach the listener through the
 * text watcher; the library's GridPasswordView is instead a LinearLayout of digit cells.
 */
public class GridPasswordView extends EditText {
    public interface OnPasswordChangedListener {
        void onTextChanged(String psw);

        void onInputFinish(String psw);
    }

    private final int passwordLength;
    private OnPasswordChangedListener listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public GridPasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        passwordLength = readLength(attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[] {new InputFilter.LengthFilter(passwordLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                OnPasswordChangedListener l = listener;
                if (l == null) {
                    return;
                }
                String psw = s.toString();
                l.onTextChanged(psw);
                if (psw.length() == passwordLength) {
                    l.onInputFinish(psw);
                }
            }
        });
    }

    private static int readLength(AttributeSet attrs) {
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("gpvPasswordLength".equals(attrs.getAttributeName(i))) {
                    int length = attrs.getAttributeIntValue(i, 6);
                    return length > 0 ? length : 6;
                }
            }
        }
        return 6;
    }

    public int getPasswordLength() {
        return passwordLength;
    }

    public String getPassWord() {
        return getText().toString();
    }

    public void setPassword(String password) {
        setText(password == null ? "" : password);
    }

    public void clearPassword() {
        setText("");
    }

    public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
        this.listener = listener;
    }
}
