/*
 * Declares the app's HTTP endpoints as Retrofit methods, each returning an RxJava Observable.
 * Every method names one server action through the w and t query parameters on index.php. GET
 * methods send arguments in the query string through @Query or @QueryMap. POST methods send a
 * form-encoded body through @Field or @FieldMap, usually from a map the caller builds, and several
 * carry a key parameter. Paths are relative, so Retrofit resolves them against the base URL the
 * client is built with. Some paths are literals and others are Const fields, which are
 * compile-time constants and so can be used inside annotations. A response is either converted
 * into a Bean type or returned as a raw ResponseBody that the caller reads itself.
 */
package com.example.superoutlet.Service;

import com.example.superoutlet.Bean.AccountBalanceBean;
import com.example.superoutlet.Bean.AddressAdd;
import com.example.superoutlet.Bean.AddressChange;
import com.example.superoutlet.Bean.AddressListData;
import com.example.superoutlet.Bean.Binding_phoneBean;
import com.example.superoutlet.Bean.Browsing_historyBean;
import com.example.superoutlet.Bean.ChangepasswordBean;
import com.example.superoutlet.Bean.ChargeConfirmBean;
import com.example.superoutlet.Bean.ChargeMoneyBean;
import com.example.superoutlet.Bean.CheckPayBean;
import com.example.superoutlet.Bean.CheckUpdateBean;
import com.example.superoutlet.Bean.ClassifyParticularsBean;
import com.example.superoutlet.Bean.ClassifyTabBean;
import com.example.superoutlet.Bean.ClassifybrandBean;
import com.example.superoutlet.Bean.CommodityDetailsBean;
import com.example.superoutlet.Bean.Commodity_collectBean;
import com.example.superoutlet.Bean.DeletResult;
import com.example.superoutlet.Bean.EditGoodsNum;
import com.example.superoutlet.Bean.EmptySearchBean;
import com.example.superoutlet.Bean.InitHistoryBean;
import com.example.superoutlet.Bean.InvAddResult;
import com.example.superoutlet.Bean.InvContentList;
import com.example.superoutlet.Bean.InvListData;
import com.example.superoutlet.Bean.LoginBean;
import com.example.superoutlet.Bean.LogisticsBean;
import com.example.superoutlet.Bean.LoginUnusualBean;
import com.example.superoutlet.Bean.MeProperBean;
import com.example.superoutlet.Bean.MestoreBean;
import com.example.superoutlet.Bean.MyIntegralBean;
import com.example.superoutlet.Bean.OneRegionBean;
import com.example.superoutlet.Bean.OrderAllBean;
import com.example.superoutlet.Bean.OrderStep1;
import com.example.superoutlet.Bean.OrderStep2;
import com.example.superoutlet.Bean.RechargeDetailBean;
import com.example.superoutlet.Bean.RefillCardKeyBean;
import com.example.superoutlet.Bean.RehisterBean;
import com.example.superoutlet.Bean.ScreenBean;
import com.example.superoutlet.Bean.SearchBean;
import com.example.superoutlet.Bean.SearchTextBean;
import com.example.superoutlet.Bean.SetBean;
import com.example.superoutlet.Bean.ShopActivityBean;
import com.example.superoutlet.Bean.ShopCarListData;
import com.example.superoutlet.Bean.ShopCollTobBean;
import com.example.superoutlet.Bean.ShopEvaluateBean;
import com.example.superoutlet.Bean.ShopHomeBean;
import com.example.superoutlet.Bean.ShopIntroduce;
import com.example.superoutlet.Bean.ShopNewCommodityBean;
import com.example.superoutlet.Bean.Shop_clooectBean;
import com.example.superoutlet.Bean.TwoRegionBean;
import com.example.superoutlet.Bean.UpheadBean;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Interface of HTTP Service.
 */
public interface ApiService {

    //个人中心头数据
    @FormUrlEncoded
    @POST("index.php?w=member_index")
    Observable<MestoreBean> getMestore(@Field("key") String key);

    //设置
    @GET("index.php?w=member_account&t=index")
    Observable<SetBean> getset(@Query("key") String key);
    //登录
    @FormUrlEncoded
    @POST(Const.LOGIN)
    Observable<LoginBean> getlogin(@FieldMap Map<String, String> params);

    //资金详细
    @GET("index.php?w=member_fund&t=predepositlog")
    Observable<AccountBalanceBean> getaccountbalance(@QueryMap Map<String, String> params);

    //退出
    @FormUrlEncoded
    @POST("index.php?w=logout")
    Observable<ResponseBody> getQuit(@FieldMap Map<String, String> params);

    //账户安全
    @GET("index.php?w=member_account&t=get_mobile_info")
    Observable<ChangepasswordBean> getChangepassword(@Query("key") String key);

    //上传头像
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=ajax_update_avatar")
    Observable<UpheadBean> getUphead(@FieldMap Map<String, String> params);

    //首页轮播
    @FormUrlEncoded
    @POST("index.php?w=store&t=store_sale")
    Observable<ShopActivityBean> getShopActivity(@FieldMap Map<String, String> params);

    //首页tab
    @FormUrlEncoded
    @POST("index.php?w=store&t=store_info")
    Observable<ShopHomeBean> getShopHome(@FieldMap Map<String, String> params);

    //首页最新
    @GET("index.php?w=store&t=store_new_goods&page=10")
    Observable<ShopNewCommodityBean> getShopNew(@QueryMap Map<String, String> params);

    //销量收藏浏览
    @FormUrlEncoded
    @POST("index.php?w=store&t=store_goods_rank")
    Observable<ShopCollTobBean> getShopcoll(@FieldMap Map<String, String> params);

    //首页全部
    @GET("index.php?w=store&t=store_goods&curpage=1&page=10")
    Observable<ClassifyParticularsBean> getShopAll(@QueryMap Map<String, String> params);

    //首页评价
    @GET("index.php?w=goods&t=goods_evaluate")
    Observable<ShopEvaluateBean> getShopEvaluate(@QueryMap Map<String, String> params);

    //首页介绍
    @FormUrlEncoded
    @POST("index.php?w=store&t=store_intro")
    Observable<ShopIntroduce> getShopIntroduce(@FieldMap Map<String, String> params);

    // 我的资产
    @GET("index.php?w=member_index&t=my_asset")
    Observable<MeProperBean> getMeProper(@QueryMap Map<String, String> params);

    // 我的积分
    @GET("index.php?w=member_points&t=pointslog")
    Observable<MyIntegralBean> getMyIntegral(@QueryMap Map<String, String> params);

    /**
     * Posts the caller's form fields to the voucher_pwex action. The reply is not converted into a
     * Bean, so the caller must read and parse the raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("index.php?w=member_voucher&t=voucher_pwex")
    Observable<ResponseBody> getVoucher(@FieldMap Map<String, String> params);

    // 店铺收藏
    @FormUrlEncoded
    @POST("index.php?w=member_favorites_store&t=favorites_add")
    Observable<ResponseBody> getaddshopcollect(@FieldMap Map<String, String> params);

    /**
     * Payment check through the pay_new action, the same path as Const.CHECKPAY. The caller's map
     * becomes the query string and the reply is converted into CheckPayBean.
     */
    @GET("index.php?w=member_payment&t=pay_new")
    Observable<CheckPayBean> checkOrderPay(@QueryMap Map<String, String> params);

    /**
     * Uses the same path as Const.BALANCE_PAY but the same result type as checkOrderPay, so one
     * CheckPayBean handler can serve both payment routes.
     */
    @GET("index.php?w=member_payment_recharge&t=pd_pay")
    Observable<CheckPayBean> checkBalancePay(@QueryMap Map<String, String> params);

    /**
     * Takes no arguments, so the request carries only the fixed w and t values in the path. The
     * path matches Const.CHECK_UPDATE.
     */
    @GET("index.php?w=index&t=apk_version")
    Observable<CheckUpdateBean> checkUpdate();

    // 分类列表
    @GET("index.php?w=goods_class&t=get_child_all_list")
    Observable<ClassifyTabBean> getClassifyTabData();

    /**
     * Takes no parameters and reads the recommend_list action of the brand module, converting the
     * reply into ClassifybrandBean.
     */
    @GET("index.php?w=brand&t=recommend_list")
    Observable<ClassifybrandBean> getClassifybrand();

    /**
     * Every filter and paging value comes from the caller's map. The reply uses the same
     * ClassifyParticularsBean as getShopAll, so one list parser handles both.
     */
    @GET("index.php?w=goods&t=goods_list")
    Observable<ClassifyParticularsBean> getClassifySynthesize(@QueryMap Map<String, String> params);

    /**
     * The two arguments are both sent under the same name, so the query string carries keyword
     * twice, in argument order. Paging is fixed in the path at page 10 and curpage 1.
     */
    @GET("index.php?w=goods&t=goods_list&page=10&curpage=1")
    Observable<InitHistoryBean> getHistory(@Query("keyword") String keyword1, @Query("keyword") String keyword2);

    /**
     * Returns the goods_detail reply unconverted, so the caller reads and parses the body itself.
     */
    @GET("index.php?w=goods&t=goods_detail")
    Observable<ResponseBody> getCommodityDetails(@QueryMap Map<String, String> params);

    /**
     * Adds to the cart by posting the caller's form fields to cart_add, and returns the raw
     * response body.
     */
    @FormUrlEncoded
    @POST("index.php?w=member_cart&t=cart_add")
    Observable<ResponseBody> getaddchar(@FieldMap Map<String, String> params);

    /**
     * Posts to cart_count and returns the raw body. getLoginUnusual calls the same action by GET
     * with only a key and converts the reply into a Bean instead.
     */
    @FormUrlEncoded
    @POST("index.php?w=member_cart&t=cart_count")
    Observable<ResponseBody> getcharnum(@FieldMap Map<String, String> params);

    /**
     * Same cart_count action as getcharnum, but sent as a GET with a single key query parameter
     * and converted into LoginUnusualBean.
     */
    @GET("index.php?w=member_cart&t=cart_count")
    Observable<LoginUnusualBean> getLoginUnusual(@Query("key") String key);

    /**
     * The path comes from Const.CHECK_AMOUNT, and the caller parses the raw reply.
     */
    @FormUrlEncoded
    @POST(Const.CHECK_AMOUNT)
    Observable<ResponseBody> checkAmount(@FieldMap Map<String, String> params);

    /**
     * The path comes from Const.CHECK_AMOUNT_PWD, and the raw reply is left to the caller, like
     * checkAmount.
     */
    @FormUrlEncoded
    @POST(Const.CHECK_AMOUNT_PWD)
    Observable<ResponseBody> checkPwd(@FieldMap Map<String, String> params);

    /**
     * Only goods_id varies, because curpage=1 and page=10 are fixed in the path. Callers therefore
     * always get the first page; getShopEvaluate instead takes every parameter from a map.
     */
    @GET("index.php?w=goods&t=goods_evaluate&curpage=1&page=10")
    Observable<CommodityDetailsBean> getCommodityDetailsPingJia(@Query("goods_id") String goods_id);

    // 商品详情图文
    @GET("index.php?w=goods&t=goods_body")
    Observable<ResponseBody> getDetails(@Query("goods_id") String goods_id);

    /**
     * Literal path with the same value as Const.INVOICE_ADD. The reply is converted into
     * InvAddResult.
     */
    @FormUrlEncoded
    @POST("index.php?w=member_invoice&t=invoice_add")
    Observable<InvAddResult> invoiceAdd(@FieldMap Map<String, String> params);

    /**
     * Posts to Const.INVOICE_CONTENT_LIST and converts the reply into InvContentList.
     */
    @FormUrlEncoded
    @POST(Const.INVOICE_CONTENT_LIST)
    Observable<InvContentList> invoiceContentList(@FieldMap Map<String, String> params);

    /**
     * Deletion reply is converted into DeletResult, the same type that orderDelet and deletGoods
     * use, so one result handler can serve all three.
     */
    @FormUrlEncoded
    @POST(Const.INVOICE_DEL)
    Observable<DeletResult> invoiceDele(@FieldMap Map<String, String> params);

    /**
     * Invoice list from Const.INVOICE_LIST, converted into InvListData.
     */
    @FormUrlEncoded
    @POST(Const.INVOICE_LIST)
    Observable<InvListData> invoiceList(@FieldMap Map<String, String> params);

    /**
     * Posts to Const.ORDER_DELE and converts the reply into DeletResult.
     */
    @FormUrlEncoded
    @POST(Const.ORDER_DELE)
    Observable<DeletResult> orderDelet(@FieldMap Map<String, String> params);


    /**
     * The path is Const.ORDER_EVALUATION. The reply is converted into OrderAllBean, the same type
     * the order list methods use.
     */
    @FormUrlEncoded
    @POST(Const.ORDER_EVALUATION)
    Observable<OrderAllBean> orderEvaluation(@FieldMap Map<String, String> params);

    /**
     * The path is Const.ORDER_EVALUATION_AGAIN, and the reply is converted into OrderAllBean like
     * orderEvaluation.
     */
    @FormUrlEncoded
    @POST(Const.ORDER_EVALUATION_AGAIN)
    Observable<OrderAllBean> orderEvaluationAgain(@FieldMap Map<String, String> params);

    /**
     * Order list through Const.ORDER_LIST in the member_order module.
     */
    @FormUrlEncoded
    @POST(Const.ORDER_LIST)
    Observable<OrderAllBean> orderList(@FieldMap Map<String, String> params);

    /**
     * Same form and result type as orderList, but posted to Const.ORDER_LIST2, whose w value is
     * member_order_vr.
     */
    @FormUrlEncoded
    @POST(Const.ORDER_LIST2)
    Observable<OrderAllBean> orderList2(@FieldMap Map<String, String> params);

    /**
     * Confirm-receipt posts to Const.ORDER_RECEIVE, and its reply is converted into OrderAllBean.
     */
    @FormUrlEncoded
    @POST(Const.ORDER_RECEIVE)
    Observable<OrderAllBean> orderReceive(@FieldMap Map<String, String> params);

    /**
     * Literal path equal to Const.ORDER_CANCEL. Unlike the other order actions, the reply stays a
     * raw ResponseBody.
     */
    @FormUrlEncoded
    @POST("index.php?w=member_order&t=order_cancel")
    Observable<ResponseBody> orderCancel(@FieldMap Map<String, String> params);

    /**
     * The path comes from Const.SEARCH_DELIVER. The delivery result is parsed as LogisticsBean.
     */
    @FormUrlEncoded
    @POST(Const.SEARCH_DELIVER)
    Observable<LogisticsBean> orderDeliver(@FieldMap Map<String, String> params);


    // 地址
    @FormUrlEncoded
    @POST(Const.ADDRESS_LIST)
    Observable<AddressListData> addressList(@FieldMap Map<String, String> params);

    //购物车列表
    @FormUrlEncoded
    @POST(Const.SHOPCAR_LIST)
    Observable<ShopCarListData> shopCarListData(@FieldMap Map<String, String> params);

    // 商品编辑
    @FormUrlEncoded
    @POST(Const.SHOPCAR_EDIT)
    Observable<EditGoodsNum> editGoodsNum(@FieldMap Map<String, String> params);

    // 商品删除
    @FormUrlEncoded
    @POST(Const.SHOPCAR_DELT)
    Observable<DeletResult> deletGoods(@FieldMap Map<String, String> params);

    // 改变地址
    @FormUrlEncoded
    @POST(Const.ADDRESS_CHANGE)
    Observable<AddressChange> addressChange(@FieldMap Map<String, String> params);

    //获取支付信息
    @FormUrlEncoded
    @POST(Const.PAYMENT_LIST)
    Observable<OrderStep1> paymentList(@FieldMap Map<String, String> params);

    //  下单
    @FormUrlEncoded
    @POST(Const.ORDER_STEP2)
    Observable<OrderStep2> submitOrder(@FieldMap Map<String, String> params);

    //绑定手机号第一步
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=bind_mobile_step1")
    Observable<RehisterBean> getphone_verify(@FieldMap Map<String, String> params);

    //绑定手机号第二步
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=bind_mobile_step2")
    Observable<ResponseBody> getphone_verify_ensure(@FieldMap Map<String, String> params);

    //获取绑定手机号信息
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=get_mobile_info")
    Observable<Binding_phoneBean> getBinding_phone(@FieldMap Map<String, String> params);

    //修改手机号第一步
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=modify_mobile_step2")
    Observable<RehisterBean>  getChange_phone(@FieldMap Map<String, String> params);

    //修改手机号第二步
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=modify_mobile_step3")
    Observable<ResponseBody>  getChange_phone_ensure(@FieldMap Map<String, String> params);

    //修改登录密码第一步
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=modify_password_step2")
    Observable<RehisterBean>  getChange_password_verify(@FieldMap Map<String, String> params);

    //修改登录密码第二步
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=modify_password_step3")
    Observable<ResponseBody>  getChange_password_ensure(@FieldMap Map<String, String> params);

    //绑定有邮箱支付密码第一步
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=modify_paypwd_step2")
    Observable<RehisterBean>  getpay(@FieldMap Map<String, String> params);

    //绑定有邮箱支付密码第二步
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=modify_paypwd_step3")
    Observable<ResponseBody>  getpay_ensure(@FieldMap Map<String, String> params);

    //设置余额支付
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=modify_paypwd_step5")
    Observable<ResponseBody>  getpay_refer(@FieldMap Map<String, String> params);

    //更改有邮箱支付第一步
    @FormUrlEncoded
    @POST("index.php?w=member_account&t=modify_password_step5")
    Observable<ResponseBody>  getpassower_ensure(@FieldMap Map<String, String> params);

    //充值密码
    @FormUrlEncoded
    @POST("index.php?w=member_fund&t=rechargecard_add")
    Observable<ResponseBody>  getRefillCardSubmit(@FieldMap Map<String, String> params);

    //平台券
    @FormUrlEncoded
    @POST("index.php?w=member_coupon&t=rp_pwex")
    Observable<ResponseBody>  getplatform(@FieldMap Map<String, String> params);

    //用户商品收藏
    @GET("index.php?w=member_favorites&t=favorites_list")
    Observable<Commodity_collectBean> getCommodity_collect(@QueryMap Map<String, String> params);

    //用户商品取消收藏
    @FormUrlEncoded
    @POST("index.php?w=member_favorites&t=favorites_del")
    Observable<ResponseBody>  getdelete(@FieldMap Map<String, String> params);

    //用户商店收藏列表
    @GET("index.php?w=member_favorites_store&t=favorites_list")
    Observable<Shop_clooectBean> getCommodity_shop(@QueryMap Map<String, String> params);

    /**
     * Posts to buy_step1, the same action and raw result type as confirmOrder and the same path as
     * Const.ORDER_STEP1.
     */
    @FormUrlEncoded
    @POST("index.php?w=member_buy&t=buy_step1")
    Observable<ResponseBody> getBuy(@FieldMap Map<String, String> params);

    //店铺取消收藏
    @FormUrlEncoded
    @POST("index.php?w=member_favorites_store&t=favorites_del")
    Observable<ResponseBody>  getdeleteshop(@FieldMap Map<String, String> params);

    /**
     * Same endpoint, form and result type as getdeleteshop.
     */
    @FormUrlEncoded
    @POST("index.php?w=member_favorites_store&t=favorites_del")
    Observable<ResponseBody>  getdelecollect(@FieldMap Map<String, String> params);

    //提现
    @FormUrlEncoded
    @POST("index.php?w=recharge&t=pd_cash_add")
    Observable<ResponseBody>  getWithdrawDeposit(@FieldMap Map<String, String> params);

    //充值详情
    @GET("index.php?w=member_fund&t=pdrechargelist")
    Observable<RechargeDetailBean>  getrechargedetail(@QueryMap Map<String, String> params);

    //账户浏览历史
    @GET("index.php?w=member_goodsbrowse&t=browse_list")
    Observable<Browsing_historyBean>  getBrowsing_history(@QueryMap Map<String, String> params);

    //清空账户浏览历史
    @GET("index.php?w=member_goodsbrowse&t=browse_clearall")
    Observable<ResponseBody>  getEmptyBrowse(@Query("key") String key);

    //清空搜索历史
    @GET("index.php?w=index&t=search_clean")
    Observable<EmptySearchBean>  getEmptySearch();

    /*
     * 获取页面跳转
    */
    @GET("index.php?w=index")
    Observable<ResponseBody> getMainData();

    //忘记密码
    @FormUrlEncoded
    @POST("index.php?w=connect&t=find_password")
    Observable<LoginBean> getfindpassword(@FieldMap Map<String, String> params);

    //忘记密码下一步
    @GET("index.php?w=connect&t=get_sms_captcha&type=3&sec_val=undefined&sec_key=undefined")
    Observable<RehisterBean> getforgetpassoword_next(@Query("phone") String phone);

    //获取父级所有分类
    @GET("index.php?w=area&t=area_list&area_id=")
    Observable<OneRegionBean> getOneRegion();

    //获取父级下面的分类
    @GET("index.php?w=area&t=area_list")
    Observable<TwoRegionBean> getTwoRegion(@Query("area_id") String area_id);

    //获取父级下面的分类
    @GET("index.php?w=area&t=area_list")
    Observable<TwoRegionBean> getThreeRegion(@Query("area_id") String area_id);

    //加载搜索文本提示

    @GET("index.php?w=index&t=search_show")
    Observable<ScreenBean> getScreen();

    //加载搜索图标加载
    @GET("index.php?w=index&t=search_key_list")
    Observable<SearchBean> getSearch();

    //加载搜索页热门搜索
    @GET("index.php?w=index&t=search_hot_info")
    Observable<SearchTextBean> getSearchtext();


    /**
     * 注册
     */
    // 注册第一步
    @GET("index.php?w=connect&t=get_sms_captcha&type=1&sec_val=&sec_key=")
    Observable<RehisterBean> getRehieter(@Query("phone") String phone);

    // 注册第二步
    @GET("index.php?w=connect&t=check_sms_captcha&type=3")
    Observable<ResponseBody> getRehieter_next2(@Query("phone") String phone, @Query("captcha") String captcha);

    // 注册最后一步
    @FormUrlEncoded
    @POST("index.php?w=login&t=register")
    Observable<LoginBean> getRehieter_comm(@FieldMap Map<String, String> params);

    // 注册结束发送请求
    @FormUrlEncoded
    @POST("index.php?w=connect&t=sms_register")
    Observable<LoginBean> getRehieter_ultimately(@FieldMap Map<String, String> params);

    // 卡密获取
    @GET("index.php?w=vercode&t=makecodekey")
    Observable<RefillCardKeyBean> getRefillCardKey();


    /**
     * 地址新增
     */
    @FormUrlEncoded
    @POST("index.php?w=member_address&t=address_add")
    Observable<AddressAdd> addressAdd(@FieldMap Map<String, String> params);

    /**
     * 地址删除
     */
    @FormUrlEncoded
    @POST("index.php?w=member_address&t=address_del")
    Observable<AddressAdd> addressDel(@FieldMap Map<String, String> params);

    /**
     * 地址编辑
     */
    @FormUrlEncoded
    @POST("index.php?w=member_address&t=address_edit")
    Observable<AddressAdd> addressEdit(@FieldMap Map<String, String> params);

    /**
     * 确定下单
     */
    @FormUrlEncoded
    @POST("index.php?w=member_buy&t=buy_step1")
    Observable<ResponseBody> confirmOrder(@FieldMap Map<String, String> params);

    // 充值
    @FormUrlEncoded
    @POST("index.php?w=recharge&r=index")
    Observable<ChargeMoneyBean> reCharge(@FieldMap Map<String, String> params);

    /**
     * Literal path equal to Const.RECHARGE_ORDER. reCharge uses the path of Const.RECHARGE, whose
     * module parameter is r=index rather than a t action.
     */
    @FormUrlEncoded
    @POST("index.php?w=recharge&t=recharge_order")
    Observable<ChargeConfirmBean> rechargeOrder(@FieldMap Map<String, String> params);

}
