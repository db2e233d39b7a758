/*
 * Holds a list of region entries, each a name with its code; each entry extends the pinyin index
 * bean, so the list can be handed to the index bar.
 */
package com.ys100.modulelib.model;

import com.ys100.modulelib.indexlib.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * assets/city.json：国家和地区及其电话区号
 */
public class CityBean {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends BaseIndexPinyinBean {
        private String city;
        private String code;

        public String getCity() {
            return city;
        }

        public String getCode() {
            return code;
        }

        @Override
        public String getTarget() {
            return city;
        }
    }
}
