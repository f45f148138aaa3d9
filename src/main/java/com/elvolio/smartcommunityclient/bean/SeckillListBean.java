/*
 * Holds the flash-sale list for one time slot as a status plus goods items. Lombok @Getter gives
 * read-only access and no setters.
 */
package com.elvolio.smartcommunityclient.bean;

import java.util.List;

import lombok.Getter;

/** 某时间段的秒杀商品: {status, data: [...]}, quota <= 0 为已抢完 */
@Getter
public class SeckillListBean {
    private int status;
    private List<DataDTO> data;

    @Getter
    public static class DataDTO {
        private int id;
        private String image;
        private String title;
        private double price;
        private int quota;
    }
}
