/*
 * Posts one reminder notification per broadcast, skipping it when the day of the month equals the
 * day stored in Preferencemanager. When it posts, it picks one of six fixed messages at random and
 * attaches an intent that reopens Splashscreen. Each post uses the current MID as the notification
 * id and then increments it.
 */
package com.cyrovia.videoconverter.videoeditor.Commonclasses;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.cyrovia.videoconverter.videoeditor.R;
import com.cyrovia.videoconverter.videoeditor.Splashscreen;

import java.util.Calendar;
import java.util.Random;

public class AlarmReceiver extends BroadcastReceiver {

    private int MID = 1;
    @Override
    public void onReceive(Context context, Intent intent) {

        Loger.print(">>>>>>>....alarm received ");
        // Calendar.DATE is the day of the month, from 1 to 31. The stored value defaults to 0 when
        // never written, so an unset preference never matches and a notification is posted.
        int TodayDate = Calendar.getInstance().get(Calendar.DATE);
        Loger.print(">>>>>>>alarm....today ddate - = currentdate" + TodayDate);
        int PreviousDate = Preferencemanager.getDate();


        // Only the day number is compared: with 14 stored, the 14th of any month skips and the
        // 15th posts.
        if (PreviousDate == TodayDate) {
            Loger.print(">>>>alarm  noti ny ave...");

        } else {
            Loger.print(">>>>alarm  noti avyu ...");

            String stringarray[] = new String[6];
            stringarray[0] = "Convert the best part of your video song!";
            stringarray[1] = "Convert song and share with your friends!";
            stringarray[2] = "Convert your video and Be an Artist!";
            stringarray[3] = "Make cutest clip and Share!";
            stringarray[4] = "Make your owned MP3 from Video!";
            stringarray[5] = "Be Professional Video-Audio Artist!";
            Random ran = new Random();
            // nextInt(6) returns 0 to 5, one index per array entry, so each message is equally
            // likely.
            int messageIndex = ran.nextInt(6);
            long time = System.currentTimeMillis();
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent openAppIntent = new Intent(context, Splashscreen.class);
            // CLEAR_TOP closes activities above an existing Splashscreen in its task. Request code
            // 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every post and refreshes its
            // extras.
            openAppIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, openAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.appicon);
            Bitmap icon2 = BitmapFactory.decodeResource(context.getResources(),
            R.drawable.appicon);

            Loger.print(">>>>alarm  noti received 2222222");
            // The vibration pattern waits 500 ms, vibrates 200, pauses 500 and vibrates 200;
            // auto-cancel removes the notification once tapped.
            NotificationCompat.Builder mbuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.appicon)
                    .setLargeIcon(icon)
                    .setContentTitle("" + context.getResources().getString(R.string.app_name))
                    .setContentText("" + stringarray[messageIndex])
                    .setSound(notificationSound)
                    .setAutoCancel(true)
                    .setWhen(time)
                    .setContentIntent(pendingIntent)
                    .setVibrate(new long[]{500, 200, 500, 200});

            // On Lollipop and later the same drawable is set again for both icons, so the result
            // matches the builder's values.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mbuilder.setLargeIcon(icon2).setSmallIcon(R.drawable.appicon);
            }
            // A notification posted with a different id is added beside earlier ones, while
            // reusing an id replaces the one already shown.
            mNotificationManager.notify(MID, mbuilder.build());
            MID = MID + 1;

        }
    }
}
