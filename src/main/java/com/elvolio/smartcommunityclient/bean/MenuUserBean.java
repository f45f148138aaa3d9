/*
 * Menu model nested as status, data, routine_my_menus; the snake-case field names match the JSON
 * keys, so the list getter is getRoutine_my_menus.
 */
package com.elvolio.smartcommunityclient.bean;

import java.util.List;

import lombok.Getter;

/** 我的服务菜单: {status, data: {routine_my_menus: [{name, pic, url}]}} */
@Getter
public class MenuUserBean {
    private int status;
    private DataDTO data;

    @Getter
    public static class DataDTO {
        private List<RoutineMyMenusDTO> routine_my_menus;

        @Getter
        public static class RoutineMyMenusDTO {
            private String name;
            private String pic;
            private String url;
        }
    }
}
