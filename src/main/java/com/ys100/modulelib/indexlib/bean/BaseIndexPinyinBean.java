/*
 * Base for list items grouped by an index letter. Subclasses supply getTarget, while the tag and
 * pinyin fields are filled in through setters from outside. SuspensionDecoration reads the tag to
 * draw group titles.
 */
package com.ys100.modulelib.indexlib.bean;

/**
 * 可按拼音索引的数据：target 为要转拼音的文字，baseIndexPinyin 为其拼音，baseIndexTag 为索引字母（A-Z 或 #）
 */
public abstract class BaseIndexPinyinBean {
    private String baseIndexTag;
    private String baseIndexPinyin;

    public abstract String getTarget();

    /** 是否需要转拼音（不需要时用已有的 tag） */
    public boolean isNeedToPinyin() {
        // Defaults to true; a subclass returns false to keep a tag it set itself.
        return true;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }
}
