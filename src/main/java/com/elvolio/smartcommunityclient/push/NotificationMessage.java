/*
 * Immutable: the text is fixed at construction and exposed only through getMessage.
 */
package com.elvolio.smartcommunityclient.push;

/** 推送通知内容,经 EventBus 粘性事件交给 MessageActivity */
public class NotificationMessage {
    private final String message;

    public NotificationMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
