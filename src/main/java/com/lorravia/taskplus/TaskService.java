/*
 * Runs as a foreground service that clients bind to through a Messenger. onCreate hands the
 * service to NotificationCreator, which posts the notification and calls startForeground, and
 * onDestroy releases that helper. Clients send Messages to IncomingHandler to register or
 * unregister their replyTo Messenger. A MSG_SET_VALUE message stores arg1 and sends it back to
 * every registered client. mClients and mValue are touched only from handleMessage, which runs on
 * a single thread.
 */
package com.lorravia.taskplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.Toast;

import java.util.ArrayList;

public class TaskService extends Service {

    /**
     * These are the message codes read from msg.what, and clients must send these same numbers.
     */
    static final int MSG_REGISTER_CLIENT = 1;
    static final int MSG_SAY_HELLO = 4;
    static final int MSG_SET_VALUE = 3;
    static final int MSG_UNREGISTER_CLIENT = 2;
    static final int MSG_UPDATE_WEEKLY_TASKS=5;
    /**
     * Both are still null when passed to NotificationCreator, which looks up the manager itself.
     */
    Notification notification;
    NotificationManager notificationManager;
    NotificationCreator utilityNotification;
    ArrayList<Messenger> mClients = new ArrayList<Messenger>();

    int mValue = 0;

    /**
     * The handler takes the Looper of the thread that constructs the service, the main thread, so
     * messages are handled there one at a time.
     */
    final Messenger mMessenger = new Messenger(new IncomingHandler());

    @Override
    public void onCreate() {

        // The notification is created in onCreate, so startForeground runs once per service
        // instance, whether the service was bound or started.
        utilityNotification = new NotificationCreator(this, notificationManager, notification);
        utilityNotification.createNotification();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (utilityNotification != null) {
            utilityNotification.destroy();
        }
    }
    @Override
    public IBinder onBind(Intent intent) {

        return mMessenger.getBinder();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated unless new start requests are pending.
        return Service.START_NOT_STICKY;
    }

    class IncomingHandler extends Handler{

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REGISTER_CLIENT:
                    // ArrayList keeps duplicates, so a Messenger registered twice receives each
                    // update twice, and one unregister removes only one of its entries.
                    mClients.add(msg.replyTo);
                    break;
                case MSG_UNREGISTER_CLIENT:
                    mClients.remove(msg.replyTo);
                    break;
                case MSG_SET_VALUE:
                    mValue = msg.arg1;
                    // Walking backward means that removing a client whose send threw
                    // RemoteException at index i does not skip the next client.
                    for (int i = mClients.size() - 1; i >= 0; i--) {
                        try {
                            // arg1 carries the stored value and arg2 is 0.
                            mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
                        } catch (RemoteException e) {

                            mClients.remove(i);
                        }
                    }
                    break;
                case MSG_SAY_HELLO:
                    Toast.makeText(getApplicationContext(), "Client : Service said hello!", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_UPDATE_WEEKLY_TASKS:
                    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks=new LoaderManager.LoaderCallbacks<Cursor>() {
                        @NonNull
                        @Override
                        public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
                            // The query returns _id, TaskId and TaskStatus for every row whose
                            // TaskId column equals 1.
                            final String[] projection = {
                                    "_id",
                                    "TaskId",
                                    "TaskStatus",

                            };

                            //create loader
                            return new CursorLoader(TaskService.this.getApplicationContext(),
                                    ContractTasks.ContractTasksEntry.CONTENT_URI,   // The content URI of the table
                                    projection,                             // The columns to return for each row
                                    "TaskId = 1",                           // Selection criteria
                                    null,                       // Selection arguments
                                    null);                      // Sort order
                        }

                        @Override
                        public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {

                            int columnProjectionEvents = cursor.getColumnIndex("TaskId");

                        }

                        @Override
                        public void onLoaderReset(@NonNull Loader<Cursor> loader) {

                        }
                    };

                    break;

                default:
                    // Unknown codes are passed on to the base Handler.
                    super.handleMessage(msg);
            }
        }
    }
}
