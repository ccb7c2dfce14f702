/*
 * Home-screen widget provider that keeps the WIDGET_ENABLED flag in the MY_SETTINGS preferences in
 * step with the widget's lifecycle, and starts or stops WidgetService. The first placement, a
 * restore broadcast or an options-change broadcast sets the flag and starts the service. Removing
 * the last instance clears the flag and stops the service. WidgetService reads the same flag to
 * decide whether to load its settings and refresh.
 */
package com.lorravia.taskplus;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

public class Widget extends AppWidgetProvider {
	
	public static final String INTENT_APPWIDGET_RESTORED = "android.appwidget.action.APPWIDGET_RESTORED";
	public static final String INTENT_APPWIDGET_HOST_RESTORED = "android.appwidget.action.APPWIDGET_HOST_RESTORED";

	public static final String INTENT_APPWIDGET_UPDATE_OPTIONS = "android.appwidget.action.APPWIDGET_UPDATE_OPTIONS";
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		enableWidget(context);
		startWidgetService(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive dispatches the standard widget actions to the callbacks below, including
		// onRestored and onAppWidgetOptionsChanged. Those callbacks only set the flag, so the
		// checks that follow add a service start for the restore and options-change broadcasts.
		super.onReceive(context, intent);
		
			if (intent.getAction().equals(INTENT_APPWIDGET_RESTORED)) {
				enableWidget(context);
				startWidgetService(context);
			}

			if (intent.getAction().equals(INTENT_APPWIDGET_HOST_RESTORED)) {
				startWidgetService(context);
				enableWidget(context);
			}
			
			if (intent.getAction().equals(INTENT_APPWIDGET_UPDATE_OPTIONS)) {
				startWidgetService(context);
				enableWidget(context);
			}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		enableWidget(context);
	}

	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
		super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
		enableWidget(context);
	}
	
	@Override
	public void onRestored(Context context, int[] oldWidgetIDs, int[] newWidgetIDs){
		super.onRestored(context, oldWidgetIDs, newWidgetIDs);
		enableWidget(context);
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		disableWidget(context);
		stopWidgetService(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	public void startWidgetService(Context context) {
		Intent i = new Intent(context.getApplicationContext(), WidgetService.class);
		// From Android O, an app in the background cannot start a plain service, so a foreground
		// start is used. The platform then expects the service to post its foreground notification
		// promptly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(i);
		} else {
			context.startService(i);
		}
	}
	
	public void stopWidgetService(Context context) {
		context.stopService(new Intent(context.getApplicationContext(), WidgetService.class));
	}

	public void disableWidget(Context context) {
		// Uses the same file and key as enableWidget and WidgetService. apply updates the
		// in-memory value at once and writes it to disk asynchronously.
		SharedPreferences mSettings = context.getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mSettings.edit();
		edit.putBoolean("WIDGET_ENABLED", false);
		edit.apply();
	}
	
	public void enableWidget(Context context) {
		SharedPreferences mSettings = context.getSharedPreferences("MY_SETTINGS", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = mSettings.edit();
		edit.putBoolean("WIDGET_ENABLED", true);
		edit.apply();
	}

}
