/*
 * Walks one daily reminder cycle. Opening Splashscreen records today's day of the month and
 * schedules a daily repeating alarm aimed at AlarmReceiver. Firing that alarm posts a reminder
 * only when the stored day differs from today.
 */
package com.cyrovia.videoconverter.videoeditor.Commonclasses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.cyrovia.videoconverter.videoeditor.Splashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void dailyAlarmRemindsOnlyOnADayTheAppWasNotOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no active network, the splash screen opens offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Opening the app records today and sets the daily alarm.
        int today = Calendar.getInstance().get(Calendar.DATE);
        // Builds Splashscreen and takes it through create, start and resume.
        Robolectric.buildActivity(Splashscreen.class).setup();
        assertEquals(today, Preferencemanager.getDate());
        // The alarm's PendingIntent holds the broadcast intent, which is read back through its
        // shadow.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // A later day, the app last opened the day before: the alarm's own process start runs the
        // Application first, then the broadcast reminds.
        Preferencemanager.setdate(today % 28 + 1);
        // The stored day, today % 28 + 1, always differs from today and exists in every month: day
        // 5 stores 6, day 28 stores 1, day 31 stores 4.
        app.onCreate();
        // send() fires the broadcast as the alarm would, and idling the main looper lets
        // AlarmReceiver run.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications).size());
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Video Converter", reminder.extras.getString(Notification.EXTRA_TITLE));
        // The assertion accepts any of the six messages, since the test does not fix which one
        // appears.
        assertTrue(Arrays.asList("Convert the best part of your video song!", "Convert song and share with your friends!",
                "Convert your video and Be an Artist!", "Make cutest clip and Share!", "Make your owned MP3 from Video!",
                "Be Professional Video-Audio Artist!").contains(reminder.extras.getString(Notification.EXTRA_TEXT)));
        // Tapping the reminder opens Splashscreen.
        assertEquals(Splashscreen.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        // Opened again that day: one alarm stays, and it posts nothing.
        notifications.cancelAll();
        Robolectric.buildActivity(Splashscreen.class).setup();
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // The same alarm now fires on the day this opening stored, so nothing is posted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }
}
