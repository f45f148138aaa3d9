/*
 * Flash-sale slot model nested as status, data, seckillTime; each slot keeps only its id and its
 * stop value as a string.
 */
package com.elvolio.smartcommunityclient.bean;

import java.util.List;

import lombok.Getter;

/** 秒杀时间段: {status, data: {seckillTime: [{id, stop}]}} */
@Getter
public class SeckillIndexBean {
    private int status;
    private DataDTO data;

    @Getter
    public static class DataDTO {
        private List<SeckillTimeDTO> seckillTime;

        @Getter
        public static class SeckillTimeDTO {
            private int id;
            private String stop;
        }
    }
}
