package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the OneSignal push service, which is not rebuilt here. It keeps the tags and the
 * external id it is sent, answers a user id made at random once per process, and keeps the
 * opened handler it is given; notificationOpened hands a notification's data to that handler.
 */
public class OneSignal {
    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static final Map<String, String> tags = new HashMap<String, String>();
    public static String externalUserId;
    private static final String userId = UUID.randomUUID().toString();
    private static NotificationOpenedHandler openedHandler;
    private static JSONObject pendingOpen;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        private NotificationOpenedHandler handler;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        public void init() {
            openedHandler = handler;
            if (pendingOpen != null) {
                JSONObject data = pendingOpen;
                pendingOpen = null;
                notificationOpened(data);
            }
        }
    }

    /** The user opens a notification carrying this data; it waits for init when no handler is set. */
    public static void notificationOpened(JSONObject additionalData) {
        if (openedHandler == null) {
            pendingOpen = additionalData;
            return;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification.payload.additionalData = additionalData;
        openedHandler.notificationOpened(result);
    }

    public static void sendTag(String key, String value) {
        tags.put(key, value);
    }

    public static void setExternalUserId(String id) {
        externalUserId = id;
    }

    public static PermissionSubscriptionState getPermissionSubscriptionState() {
        return new PermissionSubscriptionState();
    }

    public static class PermissionSubscriptionState {
        public SubscriptionStatus getSubscriptionStatus() {
            return new SubscriptionStatus();
        }
    }

    public static class SubscriptionStatus {
        public String getUserId() {
            return userId;
        }
    }
}
