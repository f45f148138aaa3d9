/*
 * Holds a status and a nested code value. Lombok generates only getters, and no setters or
 * constructors are declared.
 */
package com.elvolio.supermarket.bean;

import lombok.Getter;

/** 付款码: {status, data: {code}} */
@Getter
public class RandCodeBean {
    private int status;
    private DataDTO data;

    @Getter
    public static class DataDTO {
        private String code;
    }
}
