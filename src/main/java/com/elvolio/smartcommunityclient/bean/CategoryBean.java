/*
 * Category list model; field names such as cate_name match the JSON keys as written, and Lombok
 * adds getters only.
 */
package com.elvolio.smartcommunityclient.bean;

import java.util.List;

import lombok.Getter;

/** 商城商品分类: {status, data: [{id, cate_name}]} */
@Getter
public class CategoryBean {
    private int status;
    private List<DataDTO> data;

    @Getter
    public static class DataDTO {
        private int id;
        private String cate_name;
    }
}
