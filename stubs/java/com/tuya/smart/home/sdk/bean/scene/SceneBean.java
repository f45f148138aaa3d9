// Stand-in for the Tuya SDK's scene record; "fail" marks a scene whose run the stand-in refuses.
package com.tuya.smart.home.sdk.bean.scene;

import java.util.List;
import java.util.Map;

import lombok.Getter;

@Getter
public class SceneBean {
    private String id;
    private String name;
    private String displayColor;
    private boolean stickyOnTop;
    private boolean enabled = true;
    private boolean fail;
    /** null: 没有动作 */
    private List<Map<String, Object>> actions;
    /** 有条件的是自动化 */
    private List<Map<String, Object>> conditions;
}
