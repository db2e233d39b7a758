/*
 * Caps a text field at mMax characters by trimming inserted text, and shows a toast when nothing
 * more fits.
 */
package com.lorvavo.ysnotesdk.main.utils;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

public class YsNoteLengthFilter implements InputFilter {

	private int mMax;

	private Context mContext;

	public YsNoteLengthFilter(Context context, int max) {
		mMax = max;
		mContext = context;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
							   Spanned dest, int dstart, int dend) {
		// keep is the room left once the replaced range is removed. Example: max 10, dest length
		// 8, replacing 2 chars gives 4, so inserting 6 chars keeps the first 4.
		int keep = mMax - (dest.length() - (dend - dstart));
		if (keep <= 0) {
			Toast.makeText(mContext, String.format("最多输入%1$d个字符", mMax), Toast.LENGTH_SHORT)
					.show();
			return "";
		} else if (keep >= end - start) {
			// Returning null accepts the input unchanged.
			return null;
		} else {
			keep += start;
			// The cut must not split a surrogate pair, so a trailing high surrogate is dropped; if
			// that leaves nothing, nothing is inserted.
			if (Character.isHighSurrogate(source.charAt(keep - 1))) {
				--keep;
				if (keep == start) {
					return "";
				}
			}
			return source.subSequence(start, keep);
		}
	}

}
