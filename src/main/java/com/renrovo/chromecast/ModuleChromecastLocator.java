/*
 * Builds the shared AggregateChromecastViewModel on first request and fills it with the colors
 * view model and a ChromecastModeViewModel. When injection completes, created registers the
 * "MillisToDate" converter with the view binder and resolves the seek step from core settings.
 * created has to run before getViewModel, because the step is passed into the mode view model when
 * that model is built.
 */
package com.renrovo.chromecast;

import android.text.format.DateUtils;

import com.renrovo.analytics.IAnalyticsEventTracker;
import com.renrovo.colors.IColorsManager;
import com.renrovo.commons.binding.converters.IValueConverter;
import com.renrovo.commons.binding.interfaces.IViewBinder;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.settings.DivaCoreSettings;
import com.renrovo.settings.ISettingsProvider;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;

public class ModuleChromecastLocator implements IModuleChromecastLocator{

    @IInjector.Inject
    private IProductLogger logger;
    @IInjector.Inject
    private IViewBinder viewBinder;
    @IInjector.Inject
    private IColorsManager colorsManager;
    @IInjector.Inject
    private IChromecastManager      managerChromecast;
    @IInjector.Inject
    private IAnalyticsEventTracker tracker;
    @IInjector.Inject
    private ISettingsProvider settingsProvider;
    @IInjector.Inject private ITimeParser timeParser;
    private AggregateChromecastViewModel    viewModel;
    private DivaCoreSettings                divaCoreSettings;
    private int                             seekMilliseconds;

    /**
     * Static, so one converter instance is shared by every locator.
     */
    private static IValueConverter timeToStringConverter = new IValueConverter() {

    public Object convert(Object value, Class<?> arg1, Object arg2, Locale arg3) {
        if (value == null)
            return "--";

        // The value may be any boxed number; it is read as long milliseconds.
        Duration duration = new Duration(((Number) value).longValue());
        // Longer values are read as milliseconds counted from year 0 UTC; subtracting the span
        // from year 0 to 1970 turns them into epoch milliseconds, and the formatter shows the time
        // of day in the default locale and time zone.
        if (duration.getStandardDays() > 150) { // about 5 months
            DateTime baseDateTime = new DateTime(0, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC);
            DateTime currentDateTime = new DateTime(1970, 1, 1, 0, 0, 0, 0, DateTimeZone.UTC);
            Instant baseInstant = baseDateTime.toInstant();
            Instant currentInstant = currentDateTime.toInstant();
            Duration offset = new Duration(baseInstant, currentInstant);
            Date date = new Date(duration.getMillis() - offset.getMillis());
            DateFormat formatter = DateFormat.getTimeInstance();

            return formatter.format(date);
        } else {
            // Shorter values are elapsed time in whole seconds: 75000 gives 75 seconds, shown as
            // "01:15".
            return DateUtils.formatElapsedTime(duration.getMillis() / 1000);
        }
    }

    // One-way converter: converting back always yields null.
    public Object convertBack(Object arg0, Class<?> arg1, Object arg2, Locale arg3) {
        return null;
    }
};

    @IInjector.InjectCompleted
    protected void created(){
        viewBinder.registerConverter("MillisToDate",timeToStringConverter);
        divaCoreSettings = settingsProvider.pull(DivaCoreSettings.class);
        try{
            // Only IllegalArgumentException falls back to 10000 and is logged; any other exception
            // from parsing propagates out of created.
            seekMilliseconds = timeParser.parseTime(divaCoreSettings.seekBackMilliseconds, false);
        }
        catch(IllegalArgumentException e){
            seekMilliseconds = 10000;
            logger.deliverLog(LoggingLevel.STANDARD, "Settings file: error parsing time value: '"+divaCoreSettings.seekBackMilliseconds+"'. "+
                    "Using 10 secs as default. Section: behaviour. Parameter: seekBackInterval", "error", "behaviour");
        }
    }
    private void createViewMode(){

        // Built once; later calls return the same instance, so the mode view model and its
        // subscriptions keep the seek step read when it was first built.
        if(this.viewModel!=null) return;

        this.viewModel = new AggregateChromecastViewModel();
        viewModel.setColors(colorsManager.getColorViewModel());
        viewModel.setChromecastMode(new ChromecastModeViewModel(managerChromecast, tracker, seekMilliseconds));
    }

    @Override
    public AggregateChromecastViewModel getViewModel() {
        createViewMode();
        return viewModel;
    }
}
