/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification that uses a
 * custom layout and opens the game's main activity when tapped. onMessageReceived hands the
 * message and title data values to sendNotification. That method resolves the activity class by
 * name from WonderManager.mainActivity and fills the layout. It then posts the notification either
 * the pre-Oreo way or through a channel set up by CreateNotificationChannel.
 */
package barcelona.wonder.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class PushNotification extends FirebaseMessagingService {
    /**
     * Channel id used both when creating the channel and when building notifications on Android
     * 8.0 and later.
     */
    private static String channel = "wonder_games";
    /**
     * Vibration pattern in milliseconds: wait 500, then vibrate 500.
     */
    private static long[] vibration = {500, 500};
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Reads the data payload, not the notification payload; a missing message or title key
        // gives null text.
        sendNotification(remoteMessage.getData().get("message"), remoteMessage.getData().get("title"));
    }

    private void sendNotification(String message, String title) {
        Class<?> dynamicClass = null;
        try {
            // The activity is named by a string held in WonderManager, so the class is loaded
            // reflectively; if it cannot be found, no notification is shown.
            dynamicClass = Class.forName(WonderManager.mainActivity);
        } catch (ClassNotFoundException e) {
        }

        if (dynamicClass == null) {
            return;
        }

        Resources resources = getResources();
        Intent intent = new Intent(this, dynamicClass);
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the activity forward by closing
        // any activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        // Icon, layout and view ids are resolved by name in the app's package at run time rather
        // than through generated R constants.
        int smallIconId  = resources.getIdentifier("ic_stat_small_icon", "drawable", getPackageName());

        RemoteViews contentView = new RemoteViews(getPackageName(),resources.getIdentifier("wonder_notification","layout", getPackageName()));
        contentView.setTextViewText(resources.getIdentifier("notif_message","id",getPackageName()), message);

        PendingIntent pendingIntent;

        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.S )
        {
            // From Android 12 a PendingIntent must state its mutability, hence FLAG_IMMUTABLE;
            // FLAG_ONE_SHOT lets the intent fire only once.
            pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_ONE_SHOT);
            // On Android 12 and later the title view is hidden and the message gets a 50 dp right
            // margin instead.
            contentView.setViewVisibility(resources.getIdentifier("notif_title","id",getPackageName()), View.GONE);
            contentView.setViewLayoutMargin (resources.getIdentifier("notif_message","id",getPackageName()), RemoteViews.MARGIN_RIGHT, 50, TypedValue.COMPLEX_UNIT_DIP);
        }
        else
        {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,PendingIntent.FLAG_ONE_SHOT);
            contentView.setTextViewText(resources.getIdentifier("notif_title","id",getPackageName()), title);
        }


        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Before Android 8.0 there are no channels, so lights, vibration and sound come from
            // the notification defaults set below.
            Notification notification = new Notification(smallIconId,message,0); //DeprecatedMethod

            notification.contentView = contentView;

            notification.contentIntent = pendingIntent;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;

            // Id 0 is used for every notification, so a new message replaces one still showing.
            notificationManager.notify(0,notification);
        }
        else
        {
            // The channel is set up on each notification; creating a channel whose id already
            // exists does not add a second one.
            CreateNotificationChannel();

            Notification notification = new Notification.Builder(this,channel)
                    .setAutoCancel(true)
                    .setSmallIcon(smallIconId)
                    .setCustomContentView(contentView)
                    .setContentIntent(pendingIntent)
                    .build();

            notificationManager.notify(0,notification);
        }
    }

    private void CreateNotificationChannel()
    {
        // Returns early below Android 8.0, where the NotificationChannel API does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        NotificationChannel channelObject = new NotificationChannel(channel, "Wonder", NotificationManager.IMPORTANCE_DEFAULT);
        channelObject.setDescription("We make great casual games.");
        channelObject.enableLights(true);
        channelObject.setLightColor(Color.BLUE);
        channelObject.enableVibration(true);
        channelObject.setVibrationPattern(vibration);

        notificationManager.createNotificationChannel(channelObject);
    }
}
