package com.elvolio.smartcommunityclient.bean;

import java.util.List;

import lombok.Getter;

/** 邻里圈: {code, data: [{content, path}]}, code 1 成功 */
@Getter
public class VerticalBean {
    private int code;
    private List<DataDTO> data;

    @Getter
    public static class DataDTO {
        private String content;
        private String path;
    }
}
