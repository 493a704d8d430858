package com.ralbetia.mathcalcgame.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.ralbetia.mathcalcgame.R;

/**
 * Implementation of App Widget functionality.
 */
public final class TemplateWidgetProvider extends AppWidgetProvider {

    /**
     * Public no-argument constructor, which the system needs in order to create the provider when
     * a widget broadcast arrives.
     */
    public TemplateWidgetProvider() {
    }

    /**
     * The only WidgetUpdater instance. Its constructor is private, so callers go through this
     * field.
     */
    public static final WidgetUpdater Companion = new WidgetUpdater();

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id is updated on its own, so one widget's update does not depend on the others.
            Companion.updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    /**
     * Builds the view set for one widget. updateAppWidget replaces whatever that widget showed
     * before.
     */
    public static final class WidgetUpdater {

        private WidgetUpdater() {
        }

        public final void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
            // The text comes from a string resource, so every widget shows the same localized
            // text.
            String widgetText = context.getString(R.string.appwidget_text);

            // Construct the RemoteViews object
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.template_app_widget);
            views.setTextViewText(R.id.appwidget_text, widgetText);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

}
