/*
 * Wraps one EditText in a LinearLayout and exposes it through the PasswordView methods. Every text
 * change reaches the listener's onTextChanged, and onInputFinish follows when the length reaches
 * LENGTH; the LengthFilter keeps typing from going past it. applyType recomputes the input type
 * and masking from passwordType and visible, so both setters call it after changing their field.
 */
package com.valsano.film.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

/** A six-digit code field; tells its listener each change and when all six are in. */
public class GridPasswordView extends LinearLayout implements PasswordView {
	public static final int LENGTH = 6;

	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}

	private final EditText input;
	private OnPasswordChangedListener listener;
	/**
	 * Starts as NUMBER, so a fresh view takes digits and masks them.
	 */
	private PasswordType passwordType = PasswordType.NUMBER;
	private boolean visible;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		input = new EditText(context);
		input.setGravity(Gravity.CENTER);
		input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
		input.setLetterSpacing(1f);
		applyType();
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Changes made before a listener is set are not reported, and they are not
				// replayed later.
				if (listener == null) return;
				String psw = s.toString();
				listener.onTextChanged(psw);
				// Fires on each change that leaves exactly LENGTH characters, so deleting one
				// digit and typing it again fires it a second time.
				if (psw.length() == LENGTH) listener.onInputFinish(psw);
			}
		});
		addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private void applyType() {
		boolean number = passwordType == PasswordType.NUMBER;
		// Only NUMBER gets the number keyboard; every other type takes text.
		input.setInputType(number ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
		// A null transformation shows plain text. Masking stays on unless visible is set or the
		// type is TEXTVISIBLE; for example, NUMBER with visible false shows dots.
		input.setTransformationMethod(visible || passwordType == PasswordType.TEXTVISIBLE ? null : PasswordTransformationMethod.getInstance());
	}

	@Override
	public void setOnPasswordChangedListener(OnPasswordChangedListener onPasswordChangedListener) {
		this.listener = onPasswordChangedListener;
	}

	@Override
	public String getPassWord() {
		return input.getText().toString();
	}

	@Override
	public void clearPassword() {
		// Goes through the text watcher, so the listener gets onTextChanged with "".
		input.setText("");
	}

	@Override
	public void setPassword(String password) {
		// Also reported to the listener; a password of exactly LENGTH characters triggers
		// onInputFinish as well.
		input.setText(password);
	}

	@Override
	public void setPasswordVisibility(boolean visible) {
		this.visible = visible;
		applyType();
	}

	@Override
	public void setPasswordType(PasswordType passwordType) {
		this.passwordType = passwordType;
		applyType();
	}

	@Override
	public void togglePasswordVisibility() {
		// Flips visible and reapplies the type; TEXTVISIBLE stays unmasked either way.
		setPasswordVisibility(!visible);
	}
}
