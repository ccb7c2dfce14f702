/*
 * Checks the widget receiver and the two messenger services under Robolectric. The widget test
 * sends the enable, disable and update-options broadcasts in that order, and after each one reads
 * the WIDGET_ENABLED flag and the service start or stop it recorded. The other tests build the
 * services directly, check the foreground notification and the stop toast, and talk to each binder
 * through a client Messenger whose replies arrive only when the main looper is idled.
 */
package com.lorravia.taskplus;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.lorravia.taskplus.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 16 and 17: the widget, and the two services that it and clients use. */
@RunWith(RobolectricTestRunner.class)
public class WidgetAndServicesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the preferences file the widget writes its WIDGET_ENABLED flag to.
     */
    private final SharedPreferences settings = app.getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE);

    private Intent explicit(String action) {
        return new Intent(action).setComponent(new ComponentName(app, Widget.class));
    }

    private void assertNextStarted() {
        // getNextStartedService pops the recorded starts in order, so each call checks one start
        // and the next call sees the one after it.
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void widgetBroadcastsSetTheFlagAndStartOrStopTheService() {
        app.sendBroadcast(explicit(AppWidgetManager.ACTION_APPWIDGET_ENABLED));
        idle();
        // The default is the opposite of the expected value, so the assertion passes only if the
        // flag was stored.
        assertTrue(settings.getBoolean("WIDGET_ENABLED", false));
        assertNextStarted();

        app.sendBroadcast(explicit(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
        idle();
        assertFalse(settings.getBoolean("WIDGET_ENABLED", true));
        assertEquals(WidgetService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // This intent is sent without a component, unlike the two above, yet it must still reach
        // the widget and start the service again.
        app.sendBroadcast(new Intent(Widget.INTENT_APPWIDGET_UPDATE_OPTIONS));
        idle();
        assertTrue(settings.getBoolean("WIDGET_ENABLED", false));
        assertNextStarted();
    }

    @Test
    public void widgetServiceRunsInTheForegroundWithItsNotification() throws PendingIntent.CanceledException {
        ServiceController<WidgetService> controller = Robolectric.buildService(WidgetService.class).create();
        WidgetService service = controller.get();
        assertEquals(7, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("fonti_widget", notification.getChannelId());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("fonti_widget"));
        // The reactivate action starts WidgetService itself.
        notification.actions[0].actionIntent.send();
        idle();
        assertNextStarted();

        // Destroying the service runs its onDestroy, which must show the stop toast.
        controller.destroy();
        assertEquals("Service stopped!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boundServicesAnswerTheirRegisteredClients() throws RemoteException {
        // One helper drives both services, so both must answer the same TaskService message codes.
        assertAnswersClients(Robolectric.buildService(TaskService.class).create().get().onBind(new Intent()));
        assertAnswersClients(Robolectric.buildService(WidgetService.class).create().get().onBind(new Intent()));
    }

    private static void assertAnswersClients(IBinder binder) throws RemoteException {
        final List<Message> replies = new ArrayList<>();
        // Replies are handled on the main looper, so they arrive only during idle().
        Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles each message after handleMessage
                // returns, which would clear its fields.
                replies.add(Message.obtain(msg));
            }
        });
        Messenger service = new Messenger(binder);
        // Registration is sent first so the service has a replyTo when it answers the
        // MSG_SET_VALUE that follows.
        Message register = Message.obtain(null, TaskService.MSG_REGISTER_CLIENT);
        register.replyTo = client;
        service.send(register);
        service.send(Message.obtain(null, TaskService.MSG_SET_VALUE, 42, 0));
        idle();
        // Exactly one reply that echoes arg1 as 42 shows that SET_VALUE went back to the single
        // registered client.
        assertEquals(1, replies.size());
        assertEquals(TaskService.MSG_SET_VALUE, replies.get(0).what);
        assertEquals(42, replies.get(0).arg1);

        service.send(Message.obtain(null, TaskService.MSG_SAY_HELLO));
        idle();
        assertEquals("Client : Service said hello!", ShadowToast.getTextOfLatestToast());
        // The reset keeps this toast from satisfying the check when the helper runs for the second
        // service.
        ShadowToast.reset();
    }
}
