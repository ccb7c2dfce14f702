/*
 * Background service that refreshes every placed instance of the Widget provider and answers bound
 * clients through a Messenger. Clients bind and register their reply Messenger, then receive every
 * value set with MSG_SET_VALUE. A Runnable on a Handler reschedules itself once a minute while the
 * widget is both initialised and enabled. On each run it re-reads the widget ids and pushes the
 * shared RemoteViews to all of them. Settings come from the default preferences and from
 * MY_SETTINGS, which also holds the WIDGET_ENABLED flag that Widget writes.
 */
package com.lorravia.taskplus;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.util.ArrayList;

public class WidgetService extends Service {

	SharedPreferences sp;
	SharedPreferences mSettings;
	AppWidgetManager manager;
	RemoteViews remoteViews;
	ComponentName thiswidget;
	Boolean TwentyFourHours;
	Boolean widgetInitialised;
	Boolean widgetEnabled;
	Integer myDate;
	Integer myTextFont;
	Integer myTextStyle;
	Boolean myDateEnabled;
	Integer myTextSize;
	Boolean myShadowEnabled;
	Float myCustomTextSpacingFloat;
	Integer myCustomTextSpacing;
	int[] appWidgetIds;
	Boolean myDigitalDate;
	Integer myDividerNumber;
	String myCustomFirstDivider;
	String myCustomSecondDivider;
	Integer myTextColor;
	Integer myDividerStyle;
	Integer myTransparency;
	Boolean myDayAbbreviation;
	Boolean myMonthAbbreviation;
	NotificationManager notificationManager;
	Notification notification;
	NotificationCreator utilityNotification;
	/**
	 * Holds the reply Messengers of registered clients. Only IncomingHandler touches this list, on
	 * the looper the service was created on.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();

	static final int MSG_REGISTER_CLIENT = 1;
	static final int MSG_UNREGISTER_CLIENT = 2;
	static final int MSG_SET_VALUE = 3;
	static final int MSG_SAY_HELLO = 4;
	static final int MSG_UPDATE_IMAGES = 5;
	static final int MSG_LOAD_PREFERENCES = 6;
	int mValue = 0;

	final Messenger mMessenger = new Messenger(new IncomingHandler());

	class IncomingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REGISTER_CLIENT:
				mClients.add(msg.replyTo);
				break;
			case MSG_UNREGISTER_CLIENT:
				mClients.remove(msg.replyTo);
				break;
			case MSG_SET_VALUE:
				mValue = msg.arg1;
				// Walks the list from the end, so removing a client whose process has died does
				// not shift the entries still to be visited.
				for (int i = mClients.size() - 1; i >= 0; i--) {
					try {
						mClients.get(i).send(Message.obtain(null, MSG_SET_VALUE, mValue, 0));
					} catch (RemoteException e) {
						mClients.remove(i);
					}
				}
				break;
			case MSG_SAY_HELLO:
				Toast.makeText(getApplicationContext(), "Client : Service said hello!", Toast.LENGTH_SHORT).show();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	final int REFRESH_RATE_TIME_UPDATER = 60000;
	final Handler sHandler = new Handler();

	Runnable timeUpdater = new Runnable() {

		@Override
		public void run() {
			// Clears any pending copy of itself first, so at most one refresh stays queued even if
			// run is invoked directly.
			sHandler.removeCallbacks(timeUpdater);

			if (Boolean.FALSE.equals(widgetInitialised)) {
				if (widgetEnabled) {
				}
			}
			// Thanks to the short-circuit, widgetEnabled is unboxed only when widgetInitialised is
			// TRUE. When either one is false, the loop stops and is not rescheduled.
			if (Boolean.TRUE.equals(widgetInitialised) && widgetEnabled) {
				createRemoteViews();
				updateFontiWidget();
				sHandler.postDelayed(timeUpdater, REFRESH_RATE_TIME_UPDATER);
			}
		}
	};

	@Override
	public void onCreate() {
		utilityNotification = new NotificationCreator(this, notificationManager, notification);
		utilityNotification.createNotification();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (utilityNotification != null)
			utilityNotification.destroy();
		// Removes the queued refresh so the Runnable does not run against a destroyed service.
		sHandler.removeCallbacks(timeUpdater);
		Toast.makeText(this, "Service stopped!", Toast.LENGTH_SHORT).show();
	}

	private void initializeService() {
		loadAppWidgetManager();
		loadSharedPreferences();
		// mSettings has to be loaded before this call, because the flag is read from it with a
		// default of false.
		widgetEnabled = widgetEnabled();
		if (widgetEnabled) {
			// The default preferences are read first and MY_SETTINGS second. The font and text
			// style from MY_SETTINGS, or their defaults 8 and 3, always replace the values just
			// read. A non-numeric stored string throws NumberFormatException.
			loadPreferences(sp);
			loadEditorPreferences(mSettings);
		}

	}

	private Boolean widgetEnabled() {
		return mSettings.getBoolean("WIDGET_ENABLED", false);
	}

	private void loadSharedPreferences() {
		if (sp == null)
			sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (mSettings == null)
			mSettings = getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE);
	}

	private void loadAppWidgetManager() {
		if (manager == null) {
			thiswidget = new ComponentName(this, Widget.class);
			manager = AppWidgetManager.getInstance(this);
		}
	}

	private void loadPreferences(SharedPreferences sp) {
		TwentyFourHours = sp.getBoolean("time", true);
		myTextFont = Integer.parseInt(sp.getString("font", "2"));
		myTextStyle = Integer.parseInt(sp.getString("textstyle", "2"));
	}

	private void loadEditorPreferences(SharedPreferences mSettings) {
		myShadowEnabled = mSettings.getBoolean("shadow", false);
		myTextSize = mSettings.getInt("CUSTOM_TEXT_SIZE", 10);
		myTextFont = Integer.parseInt(mSettings.getString("font", "8"));
		myTextStyle = Integer.parseInt(mSettings.getString("textstyle", "3"));
		myCustomTextSpacing = mSettings.getInt("CUSTOM_TEXT_SPACING", 4);
		// Spacing is stored as a whole number of hundredths, so the default 4 becomes 0.04f.
		myCustomTextSpacingFloat = myCustomTextSpacing * 0.01f;
		// Each channel defaults to 255, which gives opaque white. Color.argb packs alpha, red,
		// green and blue into one int.
		myTextColor = Color.argb(mSettings.getInt("COLOR_TRANSPARENCY", 255), mSettings.getInt("COLOR_RED", 255), mSettings.getInt("COLOR_GREEN", 255), mSettings.getInt("COLOR_BLUE", 255));
		myTransparency = mSettings.getInt("COLOR_TRANSPARENCY", 255);
	}

	public void createRemoteViews() {
		appWidgetIds = manager.getAppWidgetIds(thiswidget);
	}

	public void updateFontiWidget() {
		if (Boolean.TRUE.equals(widgetInitialised)) {
			if (manager != null) {
				try {
					checkRemoteViews();
					
					int[] allWidgetIds = manager.getAppWidgetIds(thiswidget);
					updateWidget(manager, allWidgetIds);
				} catch (RuntimeException e) {
					checkRemoteViews();
					
					thiswidget = new ComponentName(this, Widget.class);
					manager = AppWidgetManager.getInstance(this);
					int[] allWidgetIds = manager.getAppWidgetIds(thiswidget);

					updateWidget(manager, allWidgetIds);
				}
			} else {
				thiswidget = new ComponentName(this, Widget.class);
				manager = AppWidgetManager.getInstance(this);
				int[] allWidgetIds = manager.getAppWidgetIds(thiswidget);
				updateWidget(manager, allWidgetIds);
			}
		}
	}

	public void checkRemoteViews() {
		if (remoteViews == null)
			createRemoteViews();
	}

	public void updateWidget(AppWidgetManager manager, int[] allWidgetIds) {
		try {
			// Sends the same RemoteViews to every id in one call. Any failure is shown as a toast
			// instead of propagating.
			manager.updateAppWidget(allWidgetIds, remoteViews);

		} catch (Exception e) {
			Toast.makeText(getBaseContext(), "Error updating Task Plus widget!", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed, calling this
		// method again with a null intent.
		return START_STICKY;
	}

}
