package com.lorvavo.ysnotesdk.main.utils;

import android.text.InputFilter;
import android.widget.EditText;

public class YsNoteEditTextUtils {

    /**
     * Limits the text to max characters; typing beyond it shows a hint (YsNoteLengthFilter).
     */
    public static void setEtFilter5(EditText editText, int max) {
        editText.setFilters(new InputFilter[]{new YsNoteLengthFilter(editText.getContext(), max)});
    }
}
