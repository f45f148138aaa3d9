/*
 * Coupon list model nested as status, data, list; Lombok adds getters only, and prices and times
 * are kept as strings exactly as received.
 */
package com.elvolio.smartcommunityclient.bean;

import java.util.List;

import lombok.Getter;

/** 可领取的优惠券: {status, data: {list: [...]}} */
@Getter
public class CouponBean {
    private int status;
    private DataDTO data;

    @Getter
    public static class DataDTO {
        private List<ListDTO> list;

        @Getter
        public static class ListDTO {
            /** 0 通用券, 1 品类券, 2 商品券 */
            private int type;
            private String coupon_price;
            private String use_min_price;
            private String coupon_time;
        }
    }
}
