// Stand-in for the Tuya SDK's signed-in user.
package com.tuya.smart.android.user.bean;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class User {
    private String mobile;
    private String username;
}
