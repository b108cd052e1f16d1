/*
 * Checks that the manifest registers PushNotification for Firebase's messaging event. It then
 * checks that a data message with title and message extras posts a notification on the
 * wonder_games channel with the game's small icon. The notification's custom layout must show the
 * message while the title view is gone, and its tap intent must open MessagingUnityPlayerActivity.
 */
package barcelona.wonder.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.MessagingUnityPlayerActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @Test
    public void dataMessagePostsTheGamesNotification() {
        Application app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Resolving the intent within the app's own package proves the service is declared in the
        // manifest, and the first match must be PushNotification.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(event, 0);
        assertEquals(PushNotification.class.getName(), services.get(0).serviceInfo.name);

        event.putExtra("title", "Wonder").putExtra("message", "Your daily bonus is waiting");
        // The same intent, now with extras, is delivered straight through startCommand instead of
        // through Firebase.
        Robolectric.buildService(PushNotification.class, event).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("wonder_games", notification.getChannelId());
        assertEquals(app.getResources().getIdentifier("ic_stat_small_icon", "drawable", app.getPackageName()),
                notification.getSmallIcon().getResId());
        View view = notification.contentView.apply(app, null);
        TextView message = view.findViewById(app.getResources().getIdentifier("notif_message", "id", app.getPackageName()));
        View title = view.findViewById(app.getResources().getIdentifier("notif_title", "id", app.getPackageName()));
        assertEquals("Your daily bonus is waiting", message.getText().toString());
        // The title view is expected to be hidden even though a title extra was given.
        assertEquals(View.GONE, title.getVisibility());
        // The shadow PendingIntent returns the saved intent, whose component names the activity
        // opened on tap.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MessagingUnityPlayerActivity.class.getName(), opens.getComponent().getClassName());
    }
}
