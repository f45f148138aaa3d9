/*
 * Product page model; price and ot_price are kept as strings, while sales and stock are ints that
 * can be compared without parsing.
 */
package com.elvolio.smartcommunityclient.bean;

import java.util.List;

import lombok.Getter;

/** 分类下的商品(分页): {status, data: [...]}, stock <= 0 为售完 */
@Getter
public class ProductsBean {
    private int status;
    private List<DataDTO> data;

    @Getter
    public static class DataDTO {
        private int id;
        private String image;
        private String store_name;
        private String price;
        private String ot_price;
        private int sales;
        private int stock;
    }
}
