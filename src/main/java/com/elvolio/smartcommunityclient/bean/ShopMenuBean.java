package com.elvolio.smartcommunityclient.bean;

import java.util.List;

import lombok.Getter;

/** 首页菜单: {status, data: [{name, image, type, path, original_id}]}, type 1 网页, 2 小程序 */
@Getter
public class ShopMenuBean {
    private int status;
    private List<DataDTO> data;

    @Getter
    public static class DataDTO {
        private String name;
        private String image;
        private int type;
        private String path;
        private String original_id;
    }
}
