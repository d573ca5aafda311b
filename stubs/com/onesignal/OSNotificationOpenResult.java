/*
 * Only the notification's additional data is carried here.
 */
package com.onesignal;

import org.json.JSONObject;

/** Stand-in for OneSignal's opened-notification result: notification.payload.additionalData. */
public class OSNotificationOpenResult {
    public final Notification notification = new Notification();

    public static class Notification {
        public final Payload payload = new Payload();
    }

    public static class Payload {
        public JSONObject additionalData;
    }
}
