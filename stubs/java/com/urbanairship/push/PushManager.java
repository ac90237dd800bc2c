// Stand-in for Urban Airship's PushManager: keeps the notification builder it is given (null = the default one).
package com.urbanairship.push;

public class PushManager {

    private static PushManager shared;

    private Object notificationBuilder;

    public static PushManager shared() {
        if (shared == null)
            shared = new PushManager();
        return shared;
    }

    public void setNotificationBuilder(Object builder) {
        notificationBuilder = builder;
    }

    public Object getNotificationBuilder() {
        return notificationBuilder;
    }
}
