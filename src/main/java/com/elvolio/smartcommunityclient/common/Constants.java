/*
 * Central table of network endpoints. Six values are read from JVM system properties once, when
 * the class initializes. Each endpoint below is built by joining one of three of them (community
 * base, shop API base, shop H5 site) with a path. Because all of this happens in static
 * initializers, changing a property after Constants is first touched has no effect. API bases end
 * with a slash and the H5 site base does not, so API paths are appended bare and H5 page paths
 * begin with a slash.
 */
package com.elvolio.smartcommunityclient.common;

/**
 * 服务器地址. 每个地址由 JVM 系统属性给出, 默认值是线上地址; 测试和本机运行把它们指向 127.0.0.1 上的桩服务器.
 * community.url: 社区服务器(以 "/" 结尾); shop.url: 商城接口(以 "/" 结尾); shop.web: 商城 H5 站点(不以 "/" 结尾);
 * circle.url: 邻里圈列表; ws.url: 智能客服 websocket; wx.appid: 微信 AppID.
 */
public class Constants {
    /**
     * Every community endpoint below appends a path with no leading slash. A value without the
     * trailing '/' would glue the path straight onto the port, for example ending in
     * ":8089dcapi/Login".
     */
    public static final String BASE_URL = System.getProperty("community.url", "http://203.0.113.10:8089/");
    /**
     * The shop API constants from SUPERMARKET_LOGIN through GOODS_RANDCODE append paths with no
     * leading slash. An override must therefore end in '/' or the paths fuse with the last
     * segment.
     */
    public static final String SHOP_API = System.getProperty("shop.url", "https://shop.example/api/");
    /**
     * No trailing slash here because each page path below starts with '/'. Adding one would give
     * '//' in every H5 page address.
     */
    public static final String SUPERMARKET_WEB = System.getProperty("shop.web", "https://shop.example");
    public static final String CIRCLE_LIST = System.getProperty("circle.url", "https://circle.example//im/App/circleLists");
    public static final String WEBSOCKET_URL = System.getProperty("ws.url", "ws://203.0.113.10:8101/hotel/webSocket");
    public static final String WX_APP_ID = System.getProperty("wx.appid", "YOUR_WX_APP_ID");

    //社区服务器(表单 POST, 带 Accesstoken; 回 {errcode, errmsg, result})
    public static final String ZDY_LOGIN = BASE_URL + "dcapi/Login";
    public static final String ZDY_USERINFO = BASE_URL + "dcapi/UserInfo";
    public static final String ZDY_DOORLIST = BASE_URL + "dcapi/DoorList";
    public static final String ZDY_OPENDOOR = BASE_URL + "dcapi/OpenDoor";
    public static final String ZDY_UPDATE = BASE_URL + "dcapi/AppUpdate";
    //云对讲页面
    public static final String ZDY_YUNDUIJIANG = BASE_URL + "dcweb/VideoTalk.html";

    //商城接口(回 {status, msg, data}, 200 成功, 410000 token 失效)
    public static final String SUPERMARKET_LOGIN = SHOP_API + "login";
    public static final String SUPERMARKET_SROTRLIST = SHOP_API + "store_list";
    public static final String SUPERMARKET_CATEGORY = SHOP_API + "category";
    public static final String SUPERMARKET_PRODUCTS = SHOP_API + "products";
    public static final String SUPERMARKET_SECKILL_INDEX = SHOP_API + "seckill/index";
    public static final String SUPERMARKET_SECKILL_LIST = SHOP_API + "seckill/list";
    public static final String SUPERMARKET_INDEX = SHOP_API + "index";
    public static final String SUPERMARKET_SHOPPINGCOUNT = SHOP_API + "cart/count";
    public static final String SUPERMARKET_PRODUCTSINFO = SHOP_API + "product/code";
    public static final String SUPERMARKET_USER = SHOP_API + "user";
    public static final String SUPERMARKET_MENU_USER = SHOP_API + "menu/user";
    public static final String GOODS_TANKUANG = SHOP_API + "popup";
    public static final String GOODS_COUPON = SHOP_API + "coupons";
    public static final String GOODS_MENU = SHOP_API + "menu";
    public static final String GOODS_RANDCODE = SHOP_API + "user/rand_code";

    //商城 H5 页面
    public static final String GOODS_DETAILS = SUPERMARKET_WEB + "/pages/goods_details/index";
    public static final String GOODS_INDEX = SUPERMARKET_WEB + "/pages/goods_search/index";
    public static final String GOODS_USERSGIN = SUPERMARKET_WEB + "/pages/users/user_sgin/index";
    public static final String GOODS_ORDERADDCART = SUPERMARKET_WEB + "/pages/order_addcart/index";
    public static final String GOODS_SECKILL_DETAILS = SUPERMARKET_WEB + "/pages/activity/goods_seckill_details/index";
    public static final String GOODS_USERGETCOUPON = SUPERMARKET_WEB + "/pages/users/user_get_coupon/index";
    public static final String USER_COUPON = SUPERMARKET_WEB + "/pages/users/user_coupon/index";
    public static final String USER_INTEGRAL = SUPERMARKET_WEB + "/pages/users/user_integral/index";
    public static final String USER_GOODS_COLLECTION = SUPERMARKET_WEB + "/pages/users/user_goods_collection/index";
    public static final String USER_RECORD = SUPERMARKET_WEB + "/pages/users/visit_list/index";
    public static final String ORDER_LIST = SUPERMARKET_WEB + "/pages/users/order_list/index";
    public static final String USER_RETURN_LIST = SUPERMARKET_WEB + "/pages/users/user_return_list/index";
    public static final String USER_MONEY = SUPERMARKET_WEB + "/pages/users/user_money/index";
}
