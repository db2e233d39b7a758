/*
 * Data bean for one purchasable package. Its id, name, space size and price are kept as strings,
 * next to a thumbnail, a count of remaining days and a selection flag. Values are stored exactly
 * as given, so callers convert size and price themselves.
 */
package com.ys100.modulelib.model;

public class GoodsBean {
	private String  goods_id;
	private String  goods_name;
	private String  goods_space_size;
	private String  goods_price;
	private String  goods_thum;
    /**
     * Stays 0 unless it is set.
     */
    private int     surplus_day;
	/**
	 * Selection state for a list, kept apart from the goods data; it starts false.
	 */
	private boolean isSelect;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_space_size() {
        return goods_space_size;
    }

    public void setGoods_space_size(String goods_space_size) {
        this.goods_space_size = goods_space_size;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getGoods_thum() {
        return goods_thum;
    }

    public void setGoods_thum(String goods_thum) {
        this.goods_thum = goods_thum;
    }

    public int getSurplus_day() {
        return surplus_day;
    }

    public void setSurplus_day(int surplus_day) {
        this.surplus_day = surplus_day;
    }
}
