/*
 * Prepares city entries for an alphabetic index: each entry that asks for it gets its target text
 * converted to upper-case pinyin and a one-letter index tag. The list is then rebuilt with all
 * "#"-tagged entries first in their input order, followed by the rest sorted by that pinyin.
 * Entries are mutated in place, while the input list itself is not reordered.
 */
package com.ys100.modulelib.utils;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ys100.modulelib.model.CityBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityCovertPiny {

    /**
     * 排序list，#放到最前面
     *
     * @param datas
     * @return
     */
    public static List<CityBean.ListBean> covertPiny(List<CityBean.ListBean> datas) {
        if (datas == null || datas.isEmpty()) {
            return datas;
        }

        List<CityBean.ListBean> all = new ArrayList<>();

        List<CityBean.ListBean> lists = new ArrayList<>();
        List<CityBean.ListBean> other = new ArrayList<>();

        for (int i = 0; i < datas.size(); i++) {
            CityBean.ListBean bean = CityCovertPiny.convertName(datas.get(i));
            if ("#".equals(bean.getBaseIndexTag())) {
                other.add(bean);
            } else {
                lists.add(bean);
            }
        }
        // Collections.sort is stable, so entries with equal pinyin keep their input order.
        Collections.sort(lists, (o1, o2) -> {
            return o1.getBaseIndexPinyin().compareTo(o2.getBaseIndexPinyin());
        });
        all.addAll(other);
        all.addAll(lists);
        return all;
    }

    /**
     * 转换baseindexpiny
     * @param item
     * @return
     */
    private static CityBean.ListBean convertName(CityBean.ListBean item) {
        StringBuilder sb = new StringBuilder();
        // Entries that do not need pinyin keep whatever index pinyin and tag they already hold.
        if (item.isNeedToPinyin()){
            String inputString= item.getTarget();
            for (int i = 0; i < inputString.length(); i++) {
                sb.append(Pinyin.toPinyin(inputString.charAt(i)).toUpperCase());
            }
            item.setBaseIndexPinyin(sb.toString());
            if (TextUtils.isEmpty(sb.toString())) {
                item.setBaseIndexTag("#");
            } else {
                // Example: a target of "3D" stays "3D", whose first character is not A to Z, so
                // the tag becomes "#".
                String string = sb.toString().substring(0, 1);
                if (string.matches("[A-Z]")) { // 采用正则表达式的方式来匹配字符串
                    item.setBaseIndexTag(string);
                } else {
                    item.setBaseIndexTag("#");
                }
            }
        }
        return item;
    }
}
