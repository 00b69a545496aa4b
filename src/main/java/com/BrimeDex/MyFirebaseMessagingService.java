/*
 * Turns incoming Firebase Cloud Messaging intents into grouped system notifications that open
 * NotificationActivity. handleIntent takes over the receive action itself, pulls a title, body, id
 * and type out of the intent extras by key name, and hands them to sendNotification.
 * sendNotification reads a counter from the "count" shared preferences to choose notification ids
 * and a group key, creates notification channels on Android O and later, and posts a group
 * summary, plus a child notification whenever the stored count is not zero. The stored counter is
 * the only state carried from one message to the next; the instance fields are overwritten on each
 * call.
 */
package com.BrimeDex;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.BrimeDex.notifications.NotificationActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

@SuppressLint("LongLogTag")
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static SharedPreferences Shared;
    Context context = MyFirebaseMessagingService.this;
    private static final String TAG = "MyFirebaseMsgService";
    public static String noti_message, noti_image, noti_id, type, user_Id;
    public static Intent intent;
    public static String Status = "0";
    NotificationManager notificationManager;
    NotificationCompat.Builder summaryNotificationBuilder;
    /**
     * Both ids are recomputed from the stored counter on every sendNotification call, and they
     * also serve as the PendingIntent request codes.
     */
    int bundleNotificationId = 0;
    int singleNotificationId = 0;
    String bundle_notification_id = "";


    @Override
    public void handleIntent(Intent intent) {
        Log.e("response_", "handleIntent " + intent);
        Log.d("response_", "handleIntent");

        // Only the FCM receive action is handled here, and it returns without calling super, so
        // the library's default handling does not run for it; any other action falls through to
        // the library.
        if (!"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            super.handleIntent(intent);
            return;
        }

        // Each value stays empty when no extra key matches, and the notification is still posted
        // with that blank text.
        String Title = "";
        String Body = "";
        String Id = "";
        String Type = "";

        // Picks title, body, id and type from the extras by key name, ignoring case
        if (null != intent.getExtras()) {

            // Keys are checked in the Bundle's iteration order, and a later matching key
            // overwrites an earlier one; value + "" turns a null value into the text "null".
            for (String key : intent.getExtras().keySet()) {
                Object value = intent.getExtras().get(key);

                Log.e("response_", "Key: " + key + " Value: " + value);

                if (key.toLowerCase().contains("title")) {
                    Title = value + "";

                } else if (key.contains("Title")) {
                    Title = value + "";
                }

                if (key.toLowerCase().contains("body")) {
                    Body = value + "";

                } else if (key.contains("Body")) {
                    Body = value + "";
                }


                // Id matches a key equal to "id" in any case, or any key containing "Id" with
                // exactly that capitalisation.
                if (key.equalsIgnoreCase("id")) {
                    Id = value + "";

                } else if (key.contains("Id")) {
                    Id = value + "";
                }


                if (key.toLowerCase().contains("type")) {
                    Type = value + "";
                } else if (key.contains("Type")) {
                    Type = value + "";
                }

            }

        }
        sendNotification(Title, Body, Id, Type);
    }


    private void sendNotification(String title, String body, String Id, String Type) {

        Log.e("Newheadlinexx_Title", "--" + title);
        Log.e("Newheadlinexx_body", "--" + body);
        Log.e("Newheadlinexx_Id", "--" + Id);
        Log.e("Newheadlinexx_Type", "--" + Type);

        // The "count" preference persists between messages; 0 means no notification has been
        // posted yet.
        SharedPreferences sharedPreferences = getSharedPreferences("count", MODE_PRIVATE);
        bundleNotificationId = sharedPreferences.getInt("count", 0);
        Log.e("Newheadlinexx_NotId", "--" + bundleNotificationId);
        // This one Intent object is filled with the extras and reused for every PendingIntent
        // built below.
        Intent intent = new Intent(getApplicationContext(), NotificationActivity.class);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int color = ContextCompat.getColor(getApplicationContext(), R.color.white);
        Bitmap bitmapIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.logo);


        // Worked case: with no stored count, the summary gets id 1 in group
        // "bundle_notification_1" and 1 is saved; on the next message 1 is read, the summary gets
        // id 2, 3 is saved and the child gets id 3.
        if (bundleNotificationId == 0) {

            bundleNotificationId = bundleNotificationId + 1;
            sharedPreferences = getSharedPreferences("count", MODE_PRIVATE);
            // commit() writes synchronously, so the new count is stored before the notification is
            // posted.
            sharedPreferences.edit().putInt("count", bundleNotificationId).commit();

            String bundle_channel_id = "bundle_channel_id";
            String bundle_channel_name = "bundle_channel_name";
            /* Create or update. */
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // From Android O a notification must name an existing channel; creating a channel
                // whose id already exists updates it instead of adding a second one.
                NotificationChannel mChannel = new NotificationChannel(bundle_channel_id,
                        bundle_channel_name, NotificationManager.IMPORTANCE_LOW);
                notificationManager.createNotificationChannel(mChannel);
            }

            singleNotificationId = bundleNotificationId;

            bundle_notification_id = "bundle_notification_" + bundleNotificationId;


            intent.putExtra("ID", "" + Id);
            intent.putExtra("TYPE", "" + Type);
            intent.putExtra("BODY", "" + body);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The request code keeps this PendingIntent apart from ones created with other codes,
            // while FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same code.
            PendingIntent pendingIntent1 = PendingIntent.getActivity(this, bundleNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // Any title containing "member" is shown as "Peer to Peer"; this rewrite happens only
            // in this first-message branch.
            if (title.contains("member")) {
                title = "Peer to Peer";
            }

            // The summary is the only notification in its group here, posted on the low-importance
            // bundle channel.
            summaryNotificationBuilder = new NotificationCompat.Builder(this, bundle_channel_id)
                    .setGroup(bundle_notification_id)
                    .setGroupSummary(true)
                    .setContentTitle("" + title)
                    .setContentText("" + body)
                    .setColor(color)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setLargeIcon(bitmapIcon)
                    .setContentIntent(pendingIntent1);

            notificationManager.notify(bundleNotificationId, summaryNotificationBuilder.build());

        } else {

            bundleNotificationId = bundleNotificationId + 1;
            // The saved value is one more than the summary id, which reserves that number for the
            // child id computed below; for example, reading 3 gives summary id 4, saves 5 and
            // gives child id 5.
            sharedPreferences.edit().putInt("count", bundleNotificationId + 1).commit();
            bundle_notification_id = "bundle_notification_" + bundleNotificationId;


            intent.putExtra("ID", "" + Id);
            intent.putExtra("TYPE", "" + Type);
            intent.putExtra("BODY", "" + body);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent1 = PendingIntent.getActivity(this, bundleNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);


            String bundle_channel_id = "bundle_channel_id";
            String bundle_channel_name = "bundle_channel_name";


            String channel_id = "channel_id";
            String channel_name = "channel_name";
            /* Create or update. */
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Both channels are created together only while the app has fewer than two
                // channels; once two or more exist, this step is skipped.
                if (notificationManager.getNotificationChannels().size() < 2) {
                    NotificationChannel mChannel = new NotificationChannel(bundle_channel_id,
                            bundle_channel_name, NotificationManager.IMPORTANCE_LOW);
                    notificationManager.createNotificationChannel(mChannel);

                    NotificationChannel channel = new NotificationChannel(channel_id,
                            channel_name, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }

            }

            summaryNotificationBuilder = new NotificationCompat.Builder(this, bundle_channel_id)
                    .setGroup(bundle_notification_id)
                    .setGroupSummary(true)
                    .setContentTitle("" + title)
                    .setContentText("" + body)
                    .setColor(color)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setLargeIcon(bitmapIcon)
                    .setContentIntent(pendingIntent1);


            // This equals the value just saved in the preference, so the child uses the reserved
            // number.
            singleNotificationId = bundleNotificationId + 1;


            intent.putExtra("ID", "" + Id);
            intent.putExtra("TYPE", "" + Type);
            intent.putExtra("BODY", "" + body);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Using singleNotificationId as the request code keeps this PendingIntent separate
            // from the summary's, though both carry the same extras.
            PendingIntent pendingIntent2 = PendingIntent.getActivity(this, singleNotificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The child shares the summary's group key, so the system shows it under that summary.
            NotificationCompat.Builder singleNotificationBuilder = new NotificationCompat.Builder(
                    this, channel_id)
                    .setGroup(bundle_notification_id)
                    .setContentTitle("" + title)
                    .setContentText("" + body)
                    .setColor(color)
                    .setSmallIcon(R.drawable.ic_notifications)
                    .setLargeIcon(bitmapIcon)
                    .setGroupSummary(false)
                    .setContentIntent(pendingIntent2);


            notificationManager.notify(singleNotificationId, singleNotificationBuilder.build());
            notificationManager.notify(bundleNotificationId, summaryNotificationBuilder.build());
        }
    }

    /**
     * Receive intents are consumed in handleIntent without calling super, so message data does not
     * arrive through this callback.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
    }
}
