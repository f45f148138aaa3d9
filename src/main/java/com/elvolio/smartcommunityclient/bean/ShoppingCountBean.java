/*
 * Holder for the cart-count response with read-only getters. The count is kept as a String, so
 * using it as a number needs parsing.
 */
package com.elvolio.smartcommunityclient.bean;

import lombok.Getter;

/** 购物车数量: {status, data: {count}} */
@Getter
public class ShoppingCountBean {
    private int status;
    private DataDTO data;

    @Getter
    public static class DataDTO {
        private String count;
    }
}
