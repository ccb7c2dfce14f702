/*
 * Builds the notification for a Service and starts that service in the foreground with
 * notification id 7. createNotification picks a builder by API level. Below Android O it uses the
 * platform Notification.Builder with minimum priority; from O on it first registers the
 * fonti_widget channel and uses NotificationCompat. Both variants open MainActivity on tap and
 * carry one action that starts WidgetService with an UPDATE extra. cancelNotification relies on
 * the manager and notification fields set by createNotification, so that method must run first,
 * and destroy drops every reference afterwards.
 */
package com.lorravia.taskplus;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

//Creates the persistent foreground notification for the widget

public class NotificationCreator {

    private NotificationCompat.Action action;
    private Notification.Builder builder;
    private NotificationChannel channel;
    private String description;
    private CharSequence name;
    private NotificationCompat.Builder newBuilder;
    private Intent notificationIntent;
    private Intent notificationIntent2;
    private PendingIntent pendingIntent;
    private PendingIntent pendingIntent2;
    /**
     * The owner of the notification: every builder, intent and startForeground call goes through
     * it.
     */
    private Service service;
    private NotificationManager notificationManager;
    private Notification notification;

    /**
     * notificationManager and notification may be null here. createNotification replaces the
     * manager by the system service.
     */
    public NotificationCreator(Service service, NotificationManager notificationManager, Notification notification) {

        this.service = service;
        this.notificationManager = notificationManager;
        this.notification = notification;
    }

    /**
     * Calling this again posts under id 7 once more, which replaces the earlier notification.
     */
    public void createNotification() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            // Both branches replace the constructor's manager argument, so a null argument has no
            // effect here.
            notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

            builder = new Notification.Builder(service);
            builder.setSmallIcon(R.drawable.ic_about);
            builder.setContentTitle("Fonti");
            // setColor exists only from Lollipop on, hence the nested version check inside the
            // pre-O branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setColor(0x434343);
            }
            builder.setContentText("Tap to open widget settings");
            //Set intent to launch MainActivity
            notificationIntent = new Intent(service, MainActivity.class);
            pendingIntent = PendingIntent.getActivity(service, 0, notificationIntent, 0);
            builder.setContentIntent(pendingIntent);

            //Set actions for reactivate widget
            notificationIntent2 = new Intent(service, WidgetService.class);
            notificationIntent2.putExtra("UPDATE", "UPDATE_REACTIVATE");
            // Extras do not make a PendingIntent distinct. With request code 0 and flags 0, an
            // existing PendingIntent for WidgetService is reused with the extras it was first
            // created with.
            pendingIntent2 = PendingIntent.getService(service, 0, notificationIntent2, 0);

            builder.addAction(R.drawable.icon_add_task, "Open settings", pendingIntent2);

            // Priority applies only in this branch; from O on the channel's IMPORTANCE_DEFAULT
            // decides instead.
            builder.setPriority(Notification.PRIORITY_MIN);

            notification = builder.build();
            service.startForeground(7, notification);

        } else{

            name = "Fonti";
            description = "Widget";
            // Creating a channel whose id already exists updates its name and description rather
            // than adding a second channel.
            channel = new NotificationChannel("fonti_widget", name, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription(description);
            notificationManager = service.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);

            newBuilder = new NotificationCompat.Builder(service,"fonti_widget");
            newBuilder.setSmallIcon(R.drawable.ic_about);
            newBuilder.setContentTitle("Fonti");
            newBuilder.setColor(0x434343);
            newBuilder.setContentText("Tap to open widget settings");
            //Set intent to launch MainActivity
            notificationIntent = new Intent(service, MainActivity.class);
            pendingIntent = PendingIntent.getActivity(service, 0, notificationIntent, 0);
            newBuilder.setContentIntent(pendingIntent);

            //Set actions for reactivate widget
            notificationIntent2 = new Intent(service, WidgetService.class);
            notificationIntent2.putExtra("UPDATE", "UPDATE_REACTIVATE");
            pendingIntent2 = PendingIntent.getService(service, 0, notificationIntent2, 0);

            action= new NotificationCompat.Action.Builder(R.drawable.icon_add_task, "Open settings", pendingIntent2).build();
            newBuilder.addAction(action);

            notification = newBuilder.build();
            service.startForeground(7, notification);

        }

    }

    /**
     * Cancels every notification of the app through the manager, not only id 7. It does nothing
     * while notification is null, and it needs the notificationManager that createNotification
     * sets.
     */
    public void cancelNotification() {
        if (notification != null) {
            notificationManager.cancelAll();
        }

    }

    /**
     * Drops the references to the service, manager and builders, after which createNotification
     * and cancelNotification can no longer work on this object.
     */
    public void destroy(){

        service=null;
        notificationManager=null;
        channel=null;
        notification=null;
        builder=null;
        newBuilder=null;
        action=null;
        name=null;
        description=null;
        notificationIntent=null;
        pendingIntent=null;
        notificationIntent2=null;
        pendingIntent2=null;

    }
}
