/*
 * Describes an order to be submitted: the outer bean holds order-level contact, fee and extension
 * fields, a nested delivery address, and a list of goods lines, each of which can carry its own
 * list of coupon entries. Lombok's @Getter and @Setter generate accessors for the outer and coupon
 * beans; the goods bean also carries those annotations but writes its accessors by hand, and
 * Lombok leaves existing methods in place. String fields start as empty strings, while the address
 * and both lists start as null until set.
 */
package com.ys100.modulepage.me.entity;

import java.util.List;

import lombok.Getter;
import lombok.Setter;

@Setter
@Getter
public class ReqOrderBean {

    /**
     * String fields default to empty strings, so a freshly constructed bean has no null text
     * fields; deliveryAddress and orderGoodsInfoList stay null until a setter fills them.
     */
    private String orderMobile = "";
    private DeliveryAddressBean deliveryAddress;
    private String outOrderNo = "";//外部单号
    private String orderName = "";
    /**
     * Two separate int amounts are kept; nothing in this class ties orderFee to orderPayFee or to
     * the goods lines' totals, so callers must keep them consistent.
     */
    private int orderFee;
    private int orderPayFee;
    private String orderAccountCode = "";
    private String orderResource = "";
    private String orderExtend1 = "";
    private String orderExtend2 = "";
    private String orderExtend3 = "";
    private String orderExtend4 = "";
    private String orderExtend5 = "";


    /**
     * Null until set; each element describes one goods line of the order.
     */
    private List<OrderGoodsInfoListBean> orderGoodsInfoList;


    /**
     * Address block with hand-written accessors; the four-argument constructor stores whatever it
     * is given, so passing null there replaces the empty-string defaults.
     */
    public static class DeliveryAddressBean {
        private String regionCode = "";
        private String street = "";
        private String name = "";
        private String phone = "";

        public DeliveryAddressBean() {
        }

        public DeliveryAddressBean(String regionCode, String street, String name, String phone) {
            this.regionCode = regionCode;
            this.street = street;
            this.name = name;
            this.phone = phone;
        }

        public String getRegionCode() {
            return regionCode;
        }

        public void setRegionCode(String regionCode) {
            this.regionCode = regionCode;
        }

        public String getStreet() {
            return street;
        }

        public void setStreet(String street) {
            this.street = street;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    @Getter
    @Setter
    public static class OrderGoodsInfoListBean {
        /**
         * Starts at 1 for beans made with the no-argument constructor; the ten-argument
         * constructor overwrites it with whatever is passed.
         */
        private int goodsType = 1;
        private String goodsOutCode = "";
        private String goodsName = "";
        private String goodsImage = "";
        /**
         * The class never derives goodsTotalFee or goodsTotalPayFee from goodsAmount and goodsFee,
         * so the caller sets each value itself.
         */
        private int goodsAmount;
        private int goodsTotalFee;
        private int goodsTotalPayFee;
        private String goodsAttrJson = "";
        private String goodsExtend = "";
        private int goodsFee;

        /**
         * Reachable only through the setter, since neither constructor takes a coupon list; stays
         * null until set.
         */
        private List<OrderGoodsCouponListBean> orderGoodsCouponList;

        public OrderGoodsInfoListBean() {
        }

        /**
         * Fills every goods field except the coupon list; goodsFee is the last argument, after
         * goodsExtend, so the five int arguments are easy to misplace.
         */
        public OrderGoodsInfoListBean(int goodsType, String goodsOutCode, String goodsName, String goodsImage, int goodsAmount, int goodsTotalFee
                , int goodsTotalPayFee, String goodsAttrJson, String goodsExtend, int goodsFee) {
            this.goodsType = goodsType;
            this.goodsOutCode = goodsOutCode;
            this.goodsName = goodsName;
            this.goodsImage = goodsImage;
            this.goodsAmount = goodsAmount;
            this.goodsTotalFee = goodsTotalFee;
            this.goodsTotalPayFee = goodsTotalPayFee;
            this.goodsAttrJson = goodsAttrJson;
            this.goodsExtend = goodsExtend;
            this.goodsFee = goodsFee;
        }

        public int getGoodsFee() {
            return goodsFee;
        }

        public void setGoodsFee(int goodsFee) {
            this.goodsFee = goodsFee;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public void setGoodsType(int goodsType) {
            this.goodsType = goodsType;
        }

        public String getGoodsOutCode() {
            return goodsOutCode;
        }

        public void setGoodsOutCode(String goodsOutCode) {
            this.goodsOutCode = goodsOutCode;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public void setGoodsImage(String goodsImage) {
            this.goodsImage = goodsImage;
        }

        public void setGoodsAmount(int goodsAmount) {
            this.goodsAmount = goodsAmount;
        }

        public int getGoodsAmount() {
            return goodsAmount;
        }

        public int getGoodsTotalFee() {
            return goodsTotalFee;
        }

        public void setGoodsTotalFee(int goodsTotalFee) {
            this.goodsTotalFee = goodsTotalFee;
        }

        public int getGoodsTotalPayFee() {
            return goodsTotalPayFee;
        }

        public void setGoodsTotalPayFee(int goodsTotalPayFee) {
            this.goodsTotalPayFee = goodsTotalPayFee;
        }

        public String getGoodsAttrJson() {
            return goodsAttrJson;
        }

        public void setGoodsAttrJson(String goodsAttrJson) {
            this.goodsAttrJson = goodsAttrJson;
        }

        public String getGoodsExtend() {
            return goodsExtend;
        }

        public void setGoodsExtend(String goodsExtend) {
            this.goodsExtend = goodsExtend;
        }


        public List<OrderGoodsCouponListBean> getOrderGoodsCouponList() {
            return orderGoodsCouponList;
        }

        public void setOrderGoodsCouponList(List<OrderGoodsCouponListBean> orderGoodsCouponList) {
            this.orderGoodsCouponList = orderGoodsCouponList;
        }

        @Getter
        @Setter
        public static class OrderGoodsCouponListBean {
            /**
             * Both coupon fields are Strings, including the used amount, unlike the int fees
             * elsewhere in this file.
             */
            private String couponCode = "";
            private String couponUseFee = "";

        }
    }


}
