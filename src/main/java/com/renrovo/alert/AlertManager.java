/*
 * Polls a remote alert feed and, once per second, picks at most one due alert to publish on a
 * subject for the overlay. Three streams are combined: a one-second clock mapped to the current
 * time, a pollingInterval timer that downloads and parses the feed while the app is in the
 * foreground, and the first player event reporting VideoReady. Emissions pass only while
 * divaActive and managersInactive both hold, and the lifecycle listener and the wizard/midroll
 * subscription keep those flags current. Publishing an alert clears enabled, and nothing more is
 * published until setEnabled(true) is called again.
 */
package com.renrovo.alert;

import com.renrovo.advertising.IAdvertisingManager;
import com.renrovo.commons.common.Exceptional;
import com.renrovo.commons.common.HttpTextProvider;
import com.renrovo.commons.common.IParser;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.ITimeParser;
import com.renrovo.commons.common.LoggingLevel;
import com.renrovo.commons.interactive.ImmediateThreadScheduler;
import com.renrovo.commons.reactive.Func;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.IObservable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.Predicate;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.commons.reactive.ThreadPoolScheduler;
import com.renrovo.commons.reactive.Tuple;
import com.renrovo.core.interfaces.ILifeCycleManager;
import com.renrovo.core.interfaces.IWizardManager;
import com.renrovo.path.IPathComposer;
import com.renrovo.playback.PlayerStatus;
import com.renrovo.playback.interfaces.IDivaPlayerControl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.Instant;

public class AlertManager implements IDisposable {

    /**
     * Fallback display window in milliseconds (two minutes), used when an alert's Validity cannot
     * be parsed.
     */
    private static final int DEFAULT_VALIDITY = 120000;
    private IParser<List<Alerts>> parserAlert;
    private String alertPath;
    private int pollingInterval, delayTime;
    /**
     * Static, so the ids of published alerts are shared by every instance and kept until
     * initialiseManager clears them; an id stays here until its alert's window has passed.
     */
    private static List<String> idAlertsAlreadySeen = new ArrayList<String>();
    private Comparator<Alerts> comparator;
    /**
     * Best candidate found during one pass over the list; it is reset to null after publishing, so
     * each pass starts fresh.
     */
    private Alerts alertChosen;
    private ISubject<Alerts> subjectAlert;
    /**
     * enabled gates the per-tick evaluation and is cleared right after an alert is published.
     */
    private boolean disposed, enabled;
    private IDisposable alertSubscription, allowSubscription;
    private ITimeParser timeParser;
    private IPathComposer pathComposer;
    private IProductLogger logger;
    private boolean divaActive, managersInactive;

    public AlertManager(final IDivaPlayerControl<Instant> player, IParser<List<Alerts>> parserAlert, String alertPath, final int pollingInterval, final int delayTime, ITimeParser timeParser, ILifeCycleManager lifeCycleManager, IPathComposer pathComposer, IWizardManager wizardManager, IAdvertisingManager advertisingManager, IProductLogger logger) {

        this.parserAlert = parserAlert;
        this.alertPath = alertPath;
        this.pollingInterval = pollingInterval;
        this.delayTime = delayTime;
        this.subjectAlert = new ReplaySubject<Alerts>();
        this.timeParser = timeParser;
        this.pathComposer = pathComposer;
        this.logger = logger;
        this.divaActive = true;
        // Starts true so alerts can pass before the wizard and midroll streams report anything.
        this.managersInactive = true;

        setEnabled(true);

        lifeCycleManager.addListener(new ILifeCycleManager.ILifeCycleListener() {

            @Override
            public void onStatuChanged(ILifeCycleManager.State oldStatus, ILifeCycleManager.State newStatus) {
                // Only Buried, Background and Foreground change divaActive; any other state leaves
                // the last value in place.
                switch (newStatus) {
                    case Buried:
                        divaActive = false;
                        break;
                    case Background:
                        divaActive = false;
                        break;
                    case Foreground:
                        divaActive = true;
                        break;
                }
            }
        });

        // Both sources start with false, so the combined pair exists from the start;
        // managersInactive becomes false whenever a wizard is open or a midroll has started, and
        // true again only when both report false.
        allowSubscription = Observables.from(wizardManager.getSubjectWizardOpen()).startWith(false).combineLatest(Observables.from(advertisingManager.getSubjectMidrollStarted()).startWith(false)).subscribe(new Observer<Tuple.Pair<Boolean, Boolean>>() {

            @Override
            public void onNext(Tuple.Pair<Boolean, Boolean> t) {
                if (t.getFirstValue() == true || t.getSecondValue() == true)
                    managersInactive = false;
                else
                    managersInactive = true;
            }
        });

        final Func<Long, Long> currentTime = currentTime();

        final Func<Long, List<Alerts>> downloadAlert = downloadAlert();

        // The clock supplies the current time, the polling timer supplies the latest downloaded
        // list (downloads are skipped while divaActive is false), and the player stream supplies
        // one value. The combined tuple is ((time, alerts), playerEvent), so nothing flows until a
        // download and a ready player have both occurred.
        alertSubscription = Observables.every(1000, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance).select(currentTime).combineLatest(Observables.every(this.pollingInterval, TimeUnit.MILLISECONDS, ThreadPoolScheduler.instance).where(isDivaActive()).select(downloadAlert)).combineLatest(Observables.from(player).observeOn(ImmediateThreadScheduler.mainInstance).where(new Predicate<String>() {

            @Override
            public Boolean invoke(String s) {
                // take(1) keeps only the first ready event, so later status changes neither stop
                // nor restart alert evaluation.
                return s.equalsIgnoreCase("playerstatus") && player.getPlayerStatus().equals(PlayerStatus.VideoReady);
            }
        }).take(1)).where(new Func<Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String>, Boolean>() {

            @Override
            public Boolean invoke(Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String> obj) {
                return divaActive;
            }
        }).where(new Func<Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String>, Boolean>() {

            @Override
            public Boolean invoke(Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String> obj) {
                return managersInactive;
            }
        }).subscribe(new Observer<Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String>>() {

            @Override
            public void onNext(Tuple.Pair<Tuple.Pair<Long, List<Alerts>>, String> value) {
                // While disabled, the downloaded list is ignored, so alerts that expire in the
                // meantime are never shown.
                if (enabled) {
                    for (Alerts alert : value.getFirstValue().getSecondValue()) {
                        int validity = DEFAULT_VALIDITY;

                        try {
                            // Validity is a text duration that the time parser turns into
                            // milliseconds; an empty or unreadable value keeps the two-minute
                            // default.
                            validity = timeParser.parseTime(alert.Body.Validity, false);
                        } catch (IllegalArgumentException e) {
                            // keep the default validity
                        }

                        // Window example: a TimeCode of T ms, delayTime 5000 and validity 120000
                        // give a start of T+5000 and an end of T+125000, both inclusive.
                        long startTimeAlert = alert.TimeCode.getMillis() + delayTime;
                        long endTimeAlert = alert.TimeCode.getMillis() + delayTime + validity;
                        // Alert never processed and valid
                        if ((idAlertsAlreadySeen.indexOf(alert.Id) == -1) && (!alert.Body.Text.equals("")) && (startTimeAlert <= value.getFirstValue().getFirstValue()) && (value.getFirstValue().getFirstValue() <= endTimeAlert) && (!alert.Body.EventId.equals(pathComposer.getEntry("v.eventid")) || alert.Body.EventId.equals("")) && ((alertChosen == null) || (alertChosen.TimeCode.getMillis() > alert.TimeCode.getMillis()))) {
                            // An alert is chosen when its id is not yet seen, its text is
                            // non-empty, now lies within its window, its EventId is empty or
                            // differs from the current v.eventid path entry, and its TimeCode is
                            // earlier than any candidate already chosen in this pass; of several
                            // due alerts, the oldest wins.
                            alertChosen = alert;
                        } else if ((idAlertsAlreadySeen.indexOf(alert.Id) != -1) && (value.getFirstValue().getFirstValue() > endTimeAlert)) {
                            logger.deliverLog(LoggingLevel.DETAILED, "Alert removed from list of items already seen, with Id: " + alert.Id + " TimeCode: " + alert.TimeCode + " delayTime: " + delayTime + " validity: " + validity + "ms", "info", "alerts");
                            // A seen alert is dropped from the list only after its window has
                            // ended, which keeps it from being picked again while it is still due.
                            idAlertsAlreadySeen.remove(alert.Id);
                        }
                    }

                    // Disable first, then record the id, then emit; enabled stays false until a
                    // caller, such as the view model after its overlay hides, sets it back.
                    if (alertChosen != null) {
                        setEnabled(false);
                        idAlertsAlreadySeen.add(alertChosen.Id);
                        subjectAlert.onNext(alertChosen);
                        alertChosen = null;
                    }
                }
            }
        });
    }

    private Func<Long, Long> currentTime() {
        return new Func<Long, Long>() {

            @Override
            public Long invoke(Long x) {
                // Ignores the tick count and returns wall-clock epoch milliseconds, the same scale
                // as TimeCode.getMillis().
                return Instant.now().getMillis();
            }
        };
    }

    private Func<Long, List<Alerts>> downloadAlert() {
        return new Func<Long, List<Alerts>>() {

            @Override
            public List<Alerts> invoke(Long x) {
                Exceptional<String> exString;
                // Runs on the polling scheduler at each interval; the alert path is composed anew
                // each time, so path entries changed elsewhere apply to the next download.
                exString = new HttpTextProvider().getContentUsingReadAll(pathComposer.compose(AlertManager.this.alertPath));

                if (!exString.hasValue()) {
                    logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Error accessing or parsing alerts path: '" + pathComposer.compose(AlertManager.this.alertPath) + "', disabling it. Configuration section: alerts, parameter: alertsPath", "error", "alerts");
                    // A failed fetch yields an empty list, which the tick handler loops over
                    // without choosing anything; polling resumes at the next interval.
                    return new ArrayList<Alerts>();
                }

                List<Alerts> alerts = parserAlert.parse(exString.value());

                // The parser also returns an empty list for malformed JSON or when no entry passes
                // its checks, so that case is logged the same way as a fetch failure.
                if (alerts.size() == 0)
                    logger.deliverLog(LoggingLevel.STANDARD, "Settings file: Error accessing or parsing alerts path: '" + pathComposer.compose(AlertManager.this.alertPath) + "', disabling it. Configuration section: alerts, parameter: alertsPath", "error", "alerts");

                return alerts;
            }

        };
    }

    /**
     * Clears the shared seen list, so alerts already published by any instance can be shown again.
     */
    public static void initialiseManager() {
        idAlertsAlreadySeen.clear();
    }

    private Predicate<Long> isDivaActive() {
        return new Predicate<Long>() {

            @Override
            public Boolean invoke(Long obj) {
                return divaActive;
            }
        };
    }

    private Predicate<Long> isManagerInactive() {
        return new Predicate<Long>() {

            @Override
            public Boolean invoke(Long obj) {
                return managersInactive;
            }
        };
    }

    @Override
    public void dispose() {
        // A second call returns at once; each subscription is disposed and nulled only the first
        // time.
        if (disposed)
            return;

        disposed = true;

        if (alertSubscription != null) {
            alertSubscription.dispose();
            alertSubscription = null;
        }

        if (allowSubscription != null) {
            allowSubscription.dispose();
            allowSubscription = null;
        }
    }

    /**
     * Exposes the subject that receives each published alert.
     */
    public IObservable<Alerts> getAlertSubject() {
        return subjectAlert;
    }

    /**
     * Setting true resumes evaluation on the next tick that reaches the handler.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
