/*
 * Holds the store list response, nested as status, then data, then a list of stores. Lombok
 * @Getter on each nested level gives read-only access all the way down.
 */
package com.elvolio.smartcommunityclient.bean;

import java.util.List;

import lombok.Getter;

/** 门店列表: {status, data: {list: [{id, name, is_group}]}}, is_group 2 不显示商品 */
@Getter
public class StoreListBean {
    private int status;
    private DataDTO data;

    @Getter
    public static class DataDTO {
        private List<ListDTO> list;

        @Getter
        public static class ListDTO {
            private int id;
            private String name;
            private int is_group;
        }
    }
}
