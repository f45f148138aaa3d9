package com.elvolio.smartcommunityclient.bean;

import java.util.List;

import lombok.Getter;

/** 首页分类快捷入口: {status, data: [{name, image, path}]}, path 自带 "?" 参数 */
@Getter
public class CategorysBean {
    private int status;
    private List<DataDTO> data;

    @Getter
    public static class DataDTO {
        private String name;
        private String image;
        private String path;
    }
}
