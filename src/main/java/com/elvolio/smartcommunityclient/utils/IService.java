/*
 * A single no-argument method that an implementer exposes so callers can invoke it.
 */
package com.elvolio.smartcommunityclient.utils;

/** 绑定UpdateService后调用其中的方法 */
public interface IService {

    void methodInService();
}
