package com.ys100.modulepage.me.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ys100.modulelib.Constants;
import com.ys100.modulelib.HttpConfig;
import com.ys100.modulelib.baseview.BasePresenter;
import com.ys100.modulelib.model.BaseResBean;
import com.ys100.modulelib.model.BasisReqBean;
import com.ys100.modulelib.model.BasisTokenBean;
import com.ys100.modulelib.model.DataManager;
import com.ys100.modulelib.model.EnterPrisePWResBean;
import com.ys100.modulelib.model.GoodsBean;
import com.ys100.modulelib.model.OrderResponseBean;
import com.ys100.modulelib.model.ResAppPayBean;
import com.ys100.modulelib.model.ResCapacityBean;
import com.ys100.modulelib.net.CommonData;
import com.ys100.modulelib.net.CommonPresenter;
import com.ys100.modulelib.net.HttpProxy;
import com.ys100.modulelib.net.ICallback;
import com.ys100.modulelib.net.ISimpleCallback;
import com.ys100.modulelib.utils.GsonHelper;
import com.ys100.modulelib.utils.LogUtils;
import com.ys100.modulepage.me.contract.ExpansionContact;
import com.ys100.modulepage.me.entity.AliPayBean;
import com.ys100.modulepage.me.entity.EnterprisePWReqBean;
import com.ys100.modulepage.me.entity.ReqOrderBean;
import com.ys100.modulepage.me.entity.ReqPayBean;
import com.ys100.modulepage.me.entity.WXResBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.ResourceObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpansionPresenter extends BasePresenter<ExpansionContact.View> implements ExpansionContact.Presenter {
    /**
     * 获取空间商品列表数据
     */
    @Override
    public void loadExpansionData() {
        Map<String, String> map = new HashMap<>();
        map.put("terminal", "android");
        HttpProxy.instance().post(HttpConfig.getGoodsList(), map, new ISimpleCallback() {

            @Override
            public void onStart() {
                if (isViewAttached())
                    view.stateMain(true);
            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(String json) {
                if (!isViewAttached()) return;
                if (TextUtils.isEmpty(json)) {
                    view.onFailed("获取商品列表失败");
                    return;
                } else if (json.contains("Please login first")) {
                    view.gotoLogin();
                    return;
                }
                try {
                    CommonData bean = new CommonData(json);
                    final JSONObject o = bean.getData();
                    if (o.has("list")) {
                        List<GoodsBean> list = GsonHelper.toList(o.getString("list"), new TypeToken<List<GoodsBean>>() {
                        });
                        view.onSuccess(list);
                        if (o.has("capacity")) {
                            ResCapacityBean resCapacity = GsonHelper.toObject(o.getString("capacity"), ResCapacityBean.class);
                            EventBus.getDefault().post(resCapacity);
                        }

                    } else {
                        view.onFailed("");
                    }
                } catch (Throwable ex) {
                    view.onFailed(ex.getMessage());
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (isViewAttached())
                    view.onFailed(throwable.getMessage());
            }

            @Override
            public void onError(String e) {
                if (isViewAttached())
                    view.onFailed(e);
            }
        });
    }

    /**
     * 获取令牌后提交统一下单
     *
     * @param goodsBean 商品数据
     */
    @Override
    public void getPayBaseData(GoodsBean goodsBean) {
        Observable.just("")
                .map(s -> {
                    BasisTokenBean basisTokenBean = CommonPresenter.getBasisToken(true);
                    if (!basisTokenBean.isSuccess())
                        throw new Exception(basisTokenBean.getMsg());
                    return basisTokenBean;
                })
                .map(basisTokenBean -> {
                    if (basisTokenBean.isSuccess()) {
                        if (basisTokenBean.isReLogin())
                            throw new Exception(basisTokenBean.getMsg());
                    }
                    BasisReqBean<ReqOrderBean> basisBean = getBasisBean(goodsBean);
                    return CommonPresenter.postUnifiedOrder(basisBean);

                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<BaseResBean<OrderResponseBean>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (isViewAttached())
                            view.stateLoading();
                    }

                    @Override
                    public void onNext(BaseResBean<OrderResponseBean> resBean) {
                        Log.i("11", resBean.toString());
                        if (!isViewAttached()) return;
                        if (resBean.isSuccess())
                            view.onOrderSuccess(resBean.getResult());
                        else {
                            view.onFailed(resBean.getErrorMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i(e.toString());
                        if (!isViewAttached()) return;
                        if (Constants.isReLogin(e.getMessage())) {
                            view.gotoLogin();
                            return;
                        }
                        view.onFailed("提交订单失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 获取支付参数
     *
     * @param type    支付方式
     * @param orderNo 订单号
     */
    @Override
    public void submitPay(final int type, String orderNo) {
        Observable.just("")
                .map(s -> {
                    BasisTokenBean basisTokenBean = CommonPresenter.getBasisToken(true);
                    if (!basisTokenBean.isSuccess())
                        throw new Exception(basisTokenBean.getMsg());
                    return basisTokenBean;
                })
                .map(basisTokenBean -> {
                    BasisReqBean<EnterprisePWReqBean> reqBean = new BasisReqBean<>();
                    reqBean.setReqParam(new EnterprisePWReqBean(DataManager.getInstance().getMergeConfigBean().getAppId(), 1));
                    //================获取支付方式==========================
                    BaseResBean<List<EnterPrisePWResBean>> resEnterPriseBean = CommonPresenter.postGetPayWay(reqBean);
                    String sign = "";
                    if (resEnterPriseBean.getResult() == null || resEnterPriseBean.getResult().size() == 0)
                        throw new Exception("支付失败,请重试");
                    else {
                        //==================APP支付=========================
                        BasisReqBean<ReqPayBean> reqPayBean = new BasisReqBean<>();
                        List<EnterPrisePWResBean> payResults = resEnterPriseBean.getResult();
                        for (int i = 0; i < payResults.size(); i++) {
                            if (payResults.get(i).getPayType() == type) {
                                sign = payResults.get(i).getPayCoConfigCode();
                                break;
                            }
                            sign = "";
                        }
                        if (TextUtils.isEmpty(sign))
                            throw new Exception("支付失败,请重试");
                        reqPayBean.setReqParam(new ReqPayBean(type, orderNo, sign));
                        return CommonPresenter.postAppPay(reqPayBean);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResourceObserver<BaseResBean<ResAppPayBean>>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        if (isViewAttached())
                            view.stateLoading();
                    }

                    @Override
                    public void onNext(BaseResBean<ResAppPayBean> appPayBeanBaseResBean) {
                        if (!isViewAttached()) return;
                        if (appPayBeanBaseResBean.isSuccess() && appPayBeanBaseResBean.getResult().isBoolResult())
                            view.onPayWaySuccess(appPayBeanBaseResBean.getResult());
                        else if (appPayBeanBaseResBean.isSuccess() && !appPayBeanBaseResBean.getResult().isBoolResult()) {
                            view.onFailed(appPayBeanBaseResBean.getResult().getMsg());
                        } else if (appPayBeanBaseResBean.isReLogin()) {
                            view.gotoLogin();
                        } else {
                            view.onFailed(appPayBeanBaseResBean.getErrorMsg());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.i(e.toString());
                        if (!isViewAttached()) return;
                        if (Constants.isReLogin(e.getMessage())) {
                            view.gotoLogin();
                            return;
                        }
                        view.onFailed("支付失败，请重试");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 发起微信或支付宝支付
     *
     * @param context 当前页面
     * @param type    true 为微信支付，false 为支付宝支付
     * @param json    支付参数
     */
    @Override
    public void pay(Activity context, boolean type, String json) {
        if (type) {
            WXResBean bean = GsonHelper.toObject(json, WXResBean.class);
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
            if (api.isWXAppInstalled()) {
                api.registerApp("YOUR_WECHAT_APP_ID");
                PayReq req = new PayReq();
                req.appId = bean.getAppid();
                req.partnerId = bean.getPartnerid();
                req.prepayId = bean.getPrepayid();
                req.packageValue = bean.getPackageX();
                req.nonceStr = bean.getNoncestr();
                req.timeStamp = bean.getTimestamp();
                req.sign = bean.getSign();
                api.sendReq(req);
            } else {
                if (isViewAttached())
                    view.onFailed("手机未安装微信，请先安装微信");
            }

        } else {
            Observable.just(json)
                    .map(s -> {
                        PayTask alipay = new PayTask(context);
                        Map<String, String> result = alipay.payV2(json, true);
                        return result;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResourceObserver<Map<String, String>>() {
                        @Override
                        public void onNext(Map<String, String> stringStringMap) {
                            final String s = GsonHelper.toString(stringStringMap);
                            Log.i("-----Okgo-", s);
                            AliPayBean bean = GsonHelper.toObject(s, AliPayBean.class);
                            if (bean.isSuccess()) {
                                loadExpansionData();
                            } else {
                                if (!isViewAttached())
                                    return;
                                String msg = "支付失败,请重试";
                                String resultStatus = bean.getResultStatus();
                                // “8000”代表支付结果还在等待确认
                                if (TextUtils.equals(resultStatus, "8000")) {
                                    msg = "支付结果确认中";
                                } else {
                                    // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                                    if (TextUtils.equals(resultStatus, "4000")) {
                                        msg = "订单支付失败";
                                    } else if (TextUtils.equals(resultStatus, "5000")) {
                                        msg = "订单重复请求,请重试";
                                    } else if (TextUtils.equals(resultStatus, "6001")) {
                                        msg = "你已取消支付";
                                    } else if (TextUtils.equals(resultStatus, "6002")) {
                                        msg = "网络连接出错,请检测网络后重试";
                                    } else if (TextUtils.equals(resultStatus, "6004")) {
                                        msg = "支付结果未知，请查询交易记录";
                                    } else {
                                        TextUtils.equals(resultStatus, "其它");
                                    }
                                }
                                view.onFailed(msg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.i(e.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * 获取空间大小
     */
    @Override
    public void getSpaceInfo() {
        CommonPresenter.getSpaceInfo(new ICallback() {
            @Override
            public void onStart() {
                if (isViewAttached())
                    view.onSpaceLoading();
            }

            @Override
            public void onSuccess(CommonData res) {

            }

            @Override
            public void onSuccess(String json) {
                LogUtils.i("json---" + json);
                try {
                    CommonData bean = new CommonData(json);
                    if (bean.isSuccess()) {
                        ResCapacityBean resCapacityBean = GsonHelper.toObject(bean.getData().toString(), ResCapacityBean.class);
                        EventBus.getDefault().post(resCapacityBean);
                        if (isViewAttached())
                            view.onSpaceSuccess();
                    } else {
                        if (bean.isReLogin()) {
                            if (isViewAttached())
                                view.gotoLogin();
                        }
                    }
                } catch (JSONException e) {
                    if (isViewAttached())
                        view.onFailed(e.toString());
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                if (isViewAttached())
                    view.onFailed("获取空间大小失败");
            }

            @Override
            public void onError(String e) {
                if (isViewAttached())
                    view.onFailed(e);
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * 获取精简下单参数
     *
     * @param item 商品数据
     * @return 下单请求参数
     */
    private BasisReqBean<ReqOrderBean> getBasisBean(GoodsBean item) {
        int price = (int) (Float.parseFloat(item.getGoods_price()) * 100);
        final String phone = DataManager.getInstance().getUserInfoBean().getPhone();
        final String nickname = DataManager.getInstance().getUserInfoBean().getNickname();
        String userName = DataManager.getInstance().getUserInfoBean().getUsername();
        BasisReqBean<ReqOrderBean> basisBean = new BasisReqBean<>();
        ReqOrderBean orderReq = new ReqOrderBean();
        orderReq.setOutOrderNo(item.getGoods_id());
        orderReq.setOrderName(item.getGoods_name());
        orderReq.setOrderExtend1(item.getGoods_space_size());
        orderReq.setOrderFee(price);
        orderReq.setOrderPayFee(price);
        orderReq.setOrderAccountCode(userName);
        orderReq.setOrderResource(DataManager.getInstance().getMergeConfigBean().getAppId());
        orderReq.setOrderMobile(TextUtils.isEmpty(phone) ? "" : phone);
        orderReq.setDeliveryAddress(new ReqOrderBean.DeliveryAddressBean("", "", nickname, TextUtils.isEmpty(phone) ? "" : phone));
        List<ReqOrderBean.OrderGoodsInfoListBean> list = new ArrayList<>();
        ReqOrderBean.OrderGoodsInfoListBean bean = new ReqOrderBean.OrderGoodsInfoListBean(1, item.getGoods_id(), item.getGoods_name(), item.getGoods_thum(), 1, price, price, "", "", price);

        bean.setOrderGoodsCouponList(new ArrayList<>());
        list.add(bean);
        orderReq.setOrderGoodsInfoList(list);

        basisBean.setReqParam(orderReq);
        return basisBean;
    }
}
