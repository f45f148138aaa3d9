package com.elvolio.smartcommunityclient.bean;

import lombok.Getter;

/** 活动弹框: {status, data: {image, type, path, original_id}}, status 不为 200 时没有活动 */
@Getter
public class TanKuangBean {
    private int status;
    private DataDTO data;

    @Getter
    public static class DataDTO {
        private String image;
        private int type;
        private String path;
        private String original_id;
    }
}
