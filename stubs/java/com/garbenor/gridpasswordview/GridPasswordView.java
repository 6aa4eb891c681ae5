// Stand-in for the gridpasswordview library's GridPasswordView: a six-character password field.
package com.garbenor.gridpasswordview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

public class GridPasswordView extends EditText {

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
	}

	public void setPasswordType(PasswordType type) {
		if (type == PasswordType.NUMBER) {
			setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
		}
	}

	public String getPassWord() {
		return getText().toString();
	}

	public void clearPassword() {
		setText("");
	}
}
