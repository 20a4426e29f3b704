/*
 * Edits an EditText's text at the cursor. Inserting first removes any selected range and then
 * inserts at the collapsed cursor. Deleting removes either the selection or, with no selection,
 * one character or one whole bracketed emoji tag before the cursor. That tag length comes from
 * getEmojiLengthBefore.
 */
package cc.ralnedor.gcw.utils;

import android.text.Selection;
import android.widget.EditText;

public class EditTextHelper {

	public static void insertText(CharSequence str, EditText mEditText) {
		// Both positions are read from the Editable. When nothing is selected, start equals end
		// and nothing is removed.
		int start = Selection.getSelectionStart(mEditText.getText());
		int end = Selection.getSelectionEnd(mEditText.getText());
		if (start != end) {// 如果区域开始和结束不能，则有部分选择区域  
			mEditText.getText().replace(start, end, "");
		}
		// End is read again because removing the selection moves the cursor to the old start.
		// Without this, the text would be inserted at a position that no longer exists.
		end = Selection.getSelectionEnd(mEditText.getText());
		mEditText.getText().insert(end, str);
	}

	public static void deleteBackward(EditText mEditText) {
		if (mEditText.getText().length() != 0) {
			int end = Selection.getSelectionEnd(mEditText.getText());
			int start = Selection.getSelectionStart(mEditText.getText());

			// With the cursor at position 0 there is nothing before it, so nothing is deleted.
			if (end > 0) {
				if (end == start) {
					// With a collapsed cursor, the deleted span is the tag length or 1. For
					// example, with text "ok[ab]" and the cursor at 6, it removes 4 characters and
					// leaves "ok".
					mEditText.getText().delete(end - getEmojiLengthBefore(end, mEditText), end);
				} else {
					mEditText.getText().delete(start, end);
				}
			}
		}
	}

	// 光标前若是 3 到 6 个字符的 [..] 表情标记则返回其长度，否则返回 1
	public static int getEmojiLengthBefore(int end, EditText mEditText) {
		// "[爱]" is 3 chars long, so suffixes of length 3, 4, 5 and then 6 are tried, shortest
		// first. The first one bracketed at both ends wins, so "[x][y]" with the cursor at the end
		// yields 3, for "[y]".
		if (mEditText.getText().toString().substring(0, end).length() >= "[爱]".length()) {

			String subStr = mEditText.getText().toString().substring(0, end)
					.substring(mEditText.getText().toString().substring(0, end).length()- "[爱]".length(),mEditText.getText().toString().substring(0, end).length());
			if (subStr.startsWith("[") && subStr.endsWith("]")) {
				return subStr.length();
				} else {
				if (mEditText.getText().toString().substring(0, end).length() >= 4) {
					subStr = mEditText.getText().toString().substring(0, end)
							.substring(mEditText.getText().toString().substring(0, end).length()- 4,mEditText.getText().toString().substring(0, end).length());
					if (subStr.startsWith("[") && subStr.endsWith("]")) {
						return subStr.length();
						} else {
						if (mEditText.getText().toString().substring(0, end).length() >= 5) {
							subStr = mEditText.getText().toString().substring(0, end)
									.substring(mEditText.getText().toString().substring(0, end).length()	- 5,mEditText.getText().toString().substring(0, end).length());
							if (subStr.startsWith("[") && subStr.endsWith("]")) {
								return subStr.length();
								} else {
								if (mEditText.getText().toString().substring(0, end).length() >= 6) {
									subStr = mEditText.getText().toString().substring(0, end).substring(mEditText
											.getText().toString().substring(0, end).length()- 6,mEditText	.getText().toString().substring(0, end).length());
									if (subStr.startsWith("[") && subStr.endsWith("]")) {
										return subStr.length();
									} else {
										return 1;
										}
								} else {
									return 1;
									}
							}
						} else {
							return 1;
							}
					}
				} else {
					return 1;
					}
			}
		} else {
			return 1;
			}
	}
}
