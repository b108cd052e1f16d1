/*
 * Runs one scripted play-through under Robolectric and prints every log line instead of asserting.
 * It presets remote config, impression revenue and attribution on the SDK test classes, then
 * starts the activity and WonderManager. Next it calls most game-facing methods in the order Unity
 * might. Finally it starts the push service and prints the message of each posted notification.
 */
package barcelona.wonder.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import barcelona.wonder.manager.PushNotification;
import barcelona.wonder.manager.WonderManager;

import com.adjust.sdk.Adjust;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.MessagingUnityPlayerActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Does Unity's part once, under Robolectric, and prints what Unity and the stand-ins hear:
 * mvn -q test -Dtest=UnityGameExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {
    @Test
    public void playOnce() throws InterruptedException {
        // Routing ShadowLog to standard output is what shows the run. Without it, the lines stay
        // only inside ShadowLog.
        ShadowLog.stream = System.out;
        FirebaseRemoteConfig.server.put("_level_cap", "12");
        FirebaseRemoteConfig.server.put("_daily_bonus", "true");
        FirebaseRemoteConfig.server.put("adjust_on", "true");
        FirebaseRemoteConfig.server.put("ua_events", "first_level:1/0/0");
        AppLovinSdk.impressionRevenue = 0.0123;
        Adjust.attributionNetwork = "Unity Ads";
        Adjust.attributionCampaign = "Summer";

        MessagingUnityPlayerActivity activity = Robolectric.buildActivity(MessagingUnityPlayerActivity.class).setup().get();
        WonderManager game = new WonderManager();
        // Each run() lets posted callbacks and background SDK work finish before the next calls
        // depend on them, for example ads loaded before ShowInterstitial.
        run();
        game.GetFirebaseUserId();
        game.ShowBanner();
        game.ShowInterstitial();
        run();
        game.ShowRewarded();
        game.ReachLevel(1);
        game.IAP(4990000, "EUR", "receipt-1");
        game.GetIDFA();
        // GetSafeArea returns a string, printed in quotes so an empty result still shows.
        System.out.println("GetSafeArea: \"" + game.GetSafeArea() + "\"");
        game.Vibrate(200);
        game.ShowNativeReview();
        run();

        Intent push = new Intent(activity, PushNotification.class)
                .putExtra("title", "Wonder")
                .putExtra("message", "Your daily bonus is waiting");
        // Starting the service directly with title and message extras makes it post a
        // notification, read back from the shadow NotificationManager.
        Robolectric.buildService(PushNotification.class, push).create().startCommand(0, 1);
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(notifications).getAllNotifications()) {
            // The text sits in a custom RemoteViews layout, so it is inflated and notif_message is
            // looked up by name to read it.
            View view = notification.contentView.apply(activity, null);
            int message = activity.getResources().getIdentifier("notif_message", "id", activity.getPackageName());
            System.out.println("Notification posted in " + notification.getChannelId() + ": "
                    + ((TextView) view.findViewById(message)).getText());
        }
    }

    /** Lets posted callbacks and the SDKs' background work run. */
    private static void run() throws InterruptedException {
        // Ten rounds of idling plus 50 ms sleeps give about half a second for work from other
        // threads to post and run.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
