/*
 * Watches an EditText: shows the clear button only while there is text and, when a limit is set,
 * deletes characters before the cursor until the weighted length fits. It then refreshes an
 * optional "count/limit" label. The weighted length counts ASCII characters as 1 until a non-ASCII
 * character appears; from then on every character counts 2, earlier ones included.
 * setMaxLengthAndForbidenCheckUnicode switches to a plain character count.
 */
package com.welvidor.natives.zcommon.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框字数
 */
public class InputEditCheck implements TextWatcher {
	private EditText editText = null;
	private Button btnClear = null;
	private TextView txtLeftCount = null;
	private int max_length = 0;
	/**
	 * Set as a side effect of calculateStringLength and read by resetLeftCount.
	 */
	private boolean hasUnicode = false;
	private boolean forbidenCheck = false;

	public InputEditCheck(EditText editText, Button btnClear) {
		this.editText = editText;
		this.btnClear = btnClear;
		this.txtLeftCount = null;
		max_length = 0;
	}

	public void afterTextChanged(Editable editable) {
		if (editText.length() != 0) {
			if (btnClear != null)
				btnClear.setVisibility(View.VISIBLE);
		} else {
			if (btnClear != null) {
				btnClear.setVisibility(View.GONE);
			}
		}
		if (max_length > 0) {
			int selEndIndex = editText.getSelectionEnd();
			// The watcher is removed while it deletes so its own edits do not call
			// afterTextChanged again; it is added back afterwards.
			editText.removeTextChangedListener(this);
			// Removes one character at a time just before the cursor, usually the ones just typed,
			// and stops at index 0 even if the text is still too long.
			while (calculateStringLength(editable.toString()) > max_length
					&& selEndIndex > 0) {
				editable.delete(selEndIndex - 1, selEndIndex);
				selEndIndex--;
			}
			editText.setSelection(selEndIndex);
			editText.addTextChangedListener(this);
			resetLeftCount();
		}
	}

	public void beforeTextChanged(CharSequence charsequence, int i, int j, int k) {

	}

	public void onTextChanged(CharSequence charsequence, int i, int j, int k) {

	}

	/**
	 * "ab中" counts a=1, b=2, then 中 doubles 2 to 4 and adds 2 for 6; "中ab" also gives 6. A NUL or
	 * 0x7F character counts as non-ASCII.
	 */
	private int calculateStringLength(CharSequence text) {
		int len = 0;
		hasUnicode = false;// 重置
		if (!forbidenCheck) {
			for (int i = 0; i < text.length(); i++) {
				char c = text.charAt(i);
				if (c > 0x00 && c < 0x7F) {
					if (hasUnicode) {
						len += 2;
					} else {
						len += 1;
					}
				} else {
					if (!hasUnicode) {
						len *= 2;
						hasUnicode = true;
					}
					len += 2;
				}
			}
		} else {
			len = text.length();
		}
		return len;
	}

	private void resetLeftCount() {
		if (txtLeftCount != null) {
			// With non-ASCII text the shown limit is halved, e.g. max_length 20 with three
			// characters shows "3/10".
			if (hasUnicode && !forbidenCheck) {
				txtLeftCount.setText(editText.getText().toString().length()
						+ "/" + (int) (max_length / 2));
			} else {
				txtLeftCount.setText(editText.getText().toString().length()
						+ "/" + max_length);
			}
		}
	}

	/**
	 * 最大长度，超出时删除多余字符
	 */
	public void setMaxLength(int max_len) {
		max_length = max_len;
	}

	/**
	 * forbidenCheck is never cleared afterwards, so plain counting stays on for this watcher.
	 */
	public void setMaxLengthAndForbidenCheckUnicode(int max_len) {
		max_length = max_len;
		forbidenCheck = true;
	}

	public void setLeftCountTextView(TextView leftCountTextView) {
		txtLeftCount = leftCountTextView;
		resetLeftCount();
	}

}
