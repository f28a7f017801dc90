/*
 * Adds the coin amount carried by a broadcast to a balance stored under the "coin" key, then posts
 * a notification showing the new total. The stored value changes only when NetworkUtils reports a
 * connection; otherwise the broadcast has no effect. createNotification is static, so other code
 * can post the same balance notification, with or without the number, using hasBalance.
 */
package com.soldanix.play.tools.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.soldanix.play.tools.MainActivity;
import com.soldanix.play.tools.R;
import com.soldanix.play.tools.utils.NetworkUtils;
import com.soldanix.play.tools.utils.SPUtils;

public class CoinReceiver extends BroadcastReceiver {

    private static final String TAG = CoinReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: " + intent.getAction());
        //get current account balance
        int total_coins = SPUtils.getInstance().getInt("coin", 5000);

        // A broadcast without a "coin" extra adds 0, but when online it still rewrites the balance
        // and shows a notification.
        int earn = intent.getIntExtra("coin", 0);

        if(NetworkUtils.isConnected()){
            total_coins += earn;

            //update coins
            SPUtils.getInstance().put("coin", total_coins);

            //create notification when balance updated
            createNotification(context, total_coins, true);
        }
    }

    /**
     * total_coins is a long, so callers can pass the int balance unchanged; it is appended to the
     * text as is.
     */
    public static void createNotification(Context context, long total_coins, boolean hasBalance) {
        // This id is fixed, so each call replaces the previous balance notification instead of
        // adding another. The same value also serves as the PendingIntent request code.
        int notificationId = 4213998;

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String id = "com.soldanix.play.tools.balanceupdate";
        // Channels exist only from Android O; on older versions the channel id passed to the
        // builder is ignored. Creating a channel whose id already exists does not add a second
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "PlayTools Balance";
            String description = "PlayTools balance update";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);

            if (mNotificationManager != null) {
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }

        // Build the notification.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, id)
                        .setSmallIcon(R.mipmap.tab_2)
                        .setSound(Uri.parse("android.resource://" +
                                context.getPackageName() + "/2131689472"))
                        .setWhen(0)
                        .setOngoing(true)
                        .setChannelId(id);

        // Priority governs heads-up display below Android O; from O onward the channel's
        // IMPORTANCE_HIGH applies instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
        }

        // With hasBalance false, the number is replaced by a generic text.
        if (hasBalance) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round))
                    .setContentTitle("Balance Update")
                    .setContentText("Your balance is now " + total_coins + "!");
        }else {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher_round))
                    .setContentTitle("Balance Update")
                    .setContentText("Your balance is now up!");
        }

        Intent notifyIntent = new Intent(context, MainActivity.class);
        // setFlags replaces any earlier flags before NEW_TASK is added, and CLEAR_TASK only takes
        // effect together with NEW_TASK.
        notifyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Set the Activity to start in a new, empty task
        notifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with the same request code and
        // intent, replacing its extras.
        PendingIntent notifyPendingIntent =
                PendingIntent.getActivity(
                        context,
                        notificationId,
                        notifyIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        builder.setContentIntent(notifyPendingIntent);

        Notification notify=builder.build();
        mNotificationManager.notify(notificationId, notify);
    }
}
