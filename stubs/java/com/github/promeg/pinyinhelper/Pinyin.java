// Stand-in for TinyPinyin (com.github.promeg.pinyinhelper.Pinyin), handing on to pinyin4j: upper-case pinyin
// without tones for a Chinese character, the character itself otherwise.
package com.github.promeg.pinyinhelper;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

public final class Pinyin {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Pinyin() {
    }

    public static boolean isChinese(char c) {
        return (c >= 0x4E00 && c <= 0x9FA5) || c == 0x3007;
    }

    public static String toPinyin(char c) {
        if (isChinese(c)) {
            try {
                // For a character with several readings, this returns the first one pinyin4j
                // lists, which need not be TinyPinyin's choice.
                String[] all = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (all != null && all.length > 0) return all[0];
            } catch (Exception ignored) {
            }
        }
        return String.valueOf(c);
    }
}
