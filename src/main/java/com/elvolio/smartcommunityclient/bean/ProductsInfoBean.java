/*
 * Product detail model that keeps only the product id from data.
 */
package com.elvolio.smartcommunityclient.bean;

import lombok.Getter;

@Getter
public class ProductsInfoBean {
    private int status;
    private DataDTO data;

    @Getter
    public static class DataDTO {
        private int id;
    }
}
