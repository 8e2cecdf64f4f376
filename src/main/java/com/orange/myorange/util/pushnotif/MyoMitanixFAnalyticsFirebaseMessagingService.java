package com.orange.myorange.util.pushnotif;

import com.norlenor.NorleNor;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.orange.eden.log.Logger;
import com.orange.myorange.mitanix.MitanixNotificationHandler;

/**
 * push notification service for mitanix and follow analytics
 */
public class MyoMitanixFAnalyticsFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(RemoteMessage remoteMessage) {
        // Mitanix sees every message first. Follow Analytics gets it only if Mitanix does not claim
        // it and push registration is active, so no message reaches both. A message neither one
        // takes is dropped.
        Logger.info("MyoMitanixFAnalyticsFirebaseMessagingService", "onMessageReceived : " + remoteMessage);

        // check if it's a mitanix push notif
        if (com.mitanix.dimelosdk.main.d.a(this, remoteMessage.getData(), new MitanixNotificationHandler())) {
            Logger.verbose("MyoMitanixFAnalyticsFirebaseMessagingService", "Mitanix push notif received");
        } else if (NorleNor.isRegisteredForPushNotifications()) {
            // check if it's a Follow Analytics push notif
            NorleNor.processFirebaseMessage(this, remoteMessage);
            Logger.verbose("MyoMitanixFAnalyticsFirebaseMessagingService", "Follow Analytics push notif received");
        }
    }

    @Override
    public final void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);
        Logger.info("MyoMitanixFAnalyticsFirebaseMessagingService", "onNewToken : " + refreshedToken);

        // Follow Analytics always receives the new token. Mitanix receives it only when d.b()
        // returns true.
        NorleNor.setPushToken(refreshedToken);
        if (com.mitanix.dimelosdk.main.d.b()) {
            Logger.info("MyoMitanixFAnalyticsFirebaseMessagingService", "setDeviceToken");
            com.mitanix.dimelosdk.main.d.a().b(refreshedToken);
        }
    }
}
