/*
 * Holds the app's string constants: base addresses for the mobile API and the H5 pages, plus
 * relative endpoint paths. Each field is static final and set from literals or concatenation, so
 * each is a compile-time constant that ApiService can place in @GET and @POST annotations. The H5
 * page addresses are built by appending page paths to DEFAULT_HTML, so changing that root moves
 * every derived page. The endpoint paths have no leading slash, so they resolve under whichever
 * API base URL the Retrofit client uses.
 */
package com.example.superoutlet.Service;

/**
 * Constans used in app.
 */
public class Const {

    /**
     * 整个app使用的域名
     */
    public static final String DEFAULT_SERVER = "https://mall.example/api/mobile/";
    /**
     * Site root, without the api/mobile/ suffix that the API bases carry.
     */
    public static final String DEFAULT_SERVER5 = "https://mall.example/";
    /**
     * Alternative API base with the same api/mobile/ suffix and trailing slash, so the relative
     * endpoint paths resolve the same way under it.
     */
    public static final String DEFAULT_SERVER1 = "http://test1.example/api/mobile/";
    /**
     * Another alternative API base that keeps the api/mobile/ suffix.
     */
    public static final String DEFAULT_SERVER2 = "http://test2.example/api/mobile/";
    /**
     * Alternative API base with the same api/mobile/ suffix as the others.
     */
    public static final String DEFAULT_SERVER3 = "http://10.0.9.21/api/mobile/";
    //h5 第一组
    public static final String DEFAULT_HTML1  = "http://test1.example/mobile/";
    /**
     * Alternative H5 root that ends in mobile/, matching the layout of DEFAULT_HTML.
     */
    public static final String DEFAULT_HTML2  = "http://test2.example/mobile/";
    /**
     * Root that INDEX_H5, GOODS_LIST, GOODS_DETAILS_H5 and ORDER_EVALUATION_AGAIN_H5 are all built
     * from.
     */
    public static final String DEFAULT_HTML   = "https://mall.example/mobile/";
    /**
     * Concatenation gives the H5 root followed by index.html.
     */
    public static final String INDEX_H5   = DEFAULT_HTML +"index.html";
    /**
     * 商品列表
     */
    public static final String GOODS_LIST = DEFAULT_HTML + "html/product_list.html";
    /**
     * Holds the same value as GOODS_LIST.
     */
    public static final String GOODS_PRODUCT_LIST = DEFAULT_HTML + "html/product_list.html";
    public static final String GOODS = "";
    /**
     * 商品详情
     */
    public static final String GOODS_DETAILS_H5 = DEFAULT_HTML + "html/product_detail.html";
    /**
     * 获取针对手机端跳转单页
     */
    public static final String INDEX_LIST = "index.php/index?w=index";
    /**
     * 广告
     */
    public static final String ADV = "/advApi/adv";

    // 登录
    public static final String LOGIN = "index.php?w=login";

//    购物车列表
    public static final String SHOPCAR_LIST = "index.php?w=member_cart&t=cart_list";
//    购物车商品编辑
    public static final String SHOPCAR_EDIT = "index.php?w=member_cart&t=cart_edit_quantity";
//    购物车删除某商品
    public static final String SHOPCAR_DELT = "index.php?w=member_cart&t=cart_del";

//    订单----------------------------------------------------------------------------------------------
    public static final String ORDER_LIST = "index.php?w=member_order&t=order_list";
    /**
     * Differs from ORDER_LIST only in its w value, member_order_vr, and is used by
     * ApiService.orderList2.
     */
    public static final String ORDER_LIST2 = "index.php?w=member_order_vr&t=order_list";
    //    确认收货
    public static final String ORDER_RECEIVE = "index.php?w=member_order&t=order_receive";
    //    取消订单
    public static final String ORDER_CANCEL = "index.php?w=member_order&t=order_cancel";
//    删除订单
    public static final String ORDER_DELE = "index.php?w=member_order&t=order_delete";
//    物流跟踪
    public static final String SEARCH_DELIVER = "index.php?w=member_order&t=search_deliver";
//    订单评价
    public static final String ORDER_EVALUATION = GOODS + "";
//    再次评价
    public static final String ORDER_EVALUATION_AGAIN = GOODS + "";
    /**
     * Three parts are concatenated, which gives the H5 root followed by
     * html/member/member_evaluation_again.html.
     */
    public static final String ORDER_EVALUATION_AGAIN_H5 = DEFAULT_HTML + "html" + "/member/member_evaluation_again.html";


//    发票--------------------------------------------------------
    public static final String INVOICE_LIST = "index.php?w=member_invoice&t=invoice_list";
//    发票新增
    public static final String INVOICE_ADD = "index.php?w=member_invoice&t=invoice_add";
//    发票删除
    public static final String INVOICE_DEL = "index.php?w=member_invoice&t=invoice_del";
//     新增发票 发票列表为空时的接口tip
    public static final String INVOICE_CONTENT_LIST = "index.php?w=member_invoice&t=invoice_content_list";

//    地址管理---------------------------------------------------------------------------------------
//    地址新增
    public static final String ADDRESS_ADD = "index.php?w=member_address&t=address_add";
//    地址删除
    public static final String ADDRESS_DEL = "index.php?w=member_address&t=address_del";
//    地址修改
    public static final String ADDRESS_EDIT = "index.php?w=member_address&t=address_edit";
//    地址详情
    public static final String ADDRESS_INFO = "index.php?w=member_address&t=address_info";
//    地址列表
    public static final String ADDRESS_LIST = "index.php?w=member_address&t=address_list";
//    地址改变
    public static final String ADDRESS_CHANGE = "index.php?w=member_buy&t=change_address";

//    下单--------------------------------------------------------------------
//    确认下单
    public static final String ORDER_STEP1 = "index.php?w=member_buy&t=buy_step1";
 //    传参下单
    public static final String ORDER_STEP2 = "index.php?w=member_buy&t=buy_step2";
//    支付列表跳转
    public static final String PAYMENT_LIST = "index.php?w=member_buy&t=pay";

    // 检查金额
    public static final String CHECK_AMOUNT = "index.php?w=member_buy&t=check_amount";

    // 检查余额密码验证
    public static final String BALANCE_PAY = "index.php?w=member_payment_recharge&t=pd_pay";

    // 检查支付密码
    public static final String CHECK_AMOUNT_PWD = "index.php?w=member_buy&t=check_pd_pwd";

    // 支付（支付宝，微信，卡密，银行卡）
    public static final String CHECKPAY = "index.php?w=member_payment&t=pay_new";

    // 检测版本升级
    public static final String CHECK_UPDATE = "index.php?w=index&t=apk_version";

    // 非金融充值页面
    public static final String RECHARGE_ORDER = "index.php?w=recharge&t=recharge_order";

    // 金融充值页面
    public static final String RECHARGE = "index.php?w=recharge&r=index";

}
