/*
 * Bootstraps the player from a launcher activity. onCreate builds an injector with logger and
 * context bindings, lets the subclass register components, initialises every IModule, then listens
 * to the ConfigurationSettingsProvider on the UI thread. A Configuration matching one of the error
 * sentinels by identity shows a non-cancelable dialog whose OK finishes the activity. Any other
 * Configuration is stored and handed to the subclass through onDivaStart. The launcher registers
 * itself in ListActivities and finishes when a forced close of a launcher is signalled, and
 * launcherClosed keeps a late configuration from acting on a closing activity.
 */
package com.renrovo.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.renrovo.alert.AlertManager;
import com.renrovo.commons.common.ILogMessageProvider;
import com.renrovo.commons.common.ILogProvider;
import com.renrovo.commons.common.ILogger;
import com.renrovo.commons.common.IProductLogger;
import com.renrovo.commons.common.NullLogger;
import com.renrovo.commons.common.ProductLogger;
import com.renrovo.commons.interactive.UiThreadScheduler;
import com.renrovo.commons.ioc.IInjector;
import com.renrovo.commons.ioc.Injector;
import com.renrovo.commons.reactive.CompositeDisposable;
import com.renrovo.commons.reactive.IDisposable;
import com.renrovo.commons.reactive.ISubject;
import com.renrovo.commons.reactive.Observables;
import com.renrovo.commons.reactive.Observer;
import com.renrovo.commons.reactive.ReplaySubject;
import com.renrovo.core.interfaces.IModule;
import com.renrovo.models.ListActivities;
import com.renrovo.playback.bootstrap.Configuration;
import com.renrovo.playback.bootstrap.ConfigurationSettingsProvider;
import com.renrovo.util.DivaUtil;

public abstract class DivaBaseLauncher extends Activity {
    protected static int REQUEST_CODE_START_LAUNCHER = 123;
    protected Configuration configuration;
    public static boolean exitFromContextDiva = false;

    /**
     * ReplaySubject(1) keeps the last value, so a late subscriber still learns a launcher has
     * started. It is static and shared by all instances, and each onCreate pushes true.
     */
    protected static ISubject<Boolean> startedDiva = new ReplaySubject<Boolean>(1);

    public static ISubject<Boolean> getStartedDiva(){
        return startedDiva;
    }

    protected IProductLogger divaLogger;
    protected ILogProvider logCatProvider;
    protected boolean debug;
    protected  IDisposable subscription;

    /**
     * Custom error text; when null or empty, the dialogs show MESSAGE_DEFAULT followed by an error
     * code line.
     */
    protected  String message;
    public static String MESSAGE_DEFAULT = "SETTINGS LOADING ERROR";
    public static String MESSAGE_TITLE = "Initialization error";
    /**
     * This NullLogger is what gets bound as ILogger below.
     */
    private ILogger logger = NullLogger.instance;
    private IInjector injector;

    private boolean launcherClosed;
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        this.setContentView(root);
        this.injector = new Injector();
        // Singletons are disposed together with the injector.
        this.injector.setDisposeSingletons(true);
        debug = DivaUtil.getBuildConfigValue(this);
        divaLogger = new ProductLogger(debug, "standard");
        logCatProvider =  new LogCatProductLogger();
        divaLogger.registerLogProvider("DivaLogcat", logCatProvider);
        this.injector
                .bind(IProductLogger.class)
                .and(ILogMessageProvider.class)
                .to(divaLogger)
                .asSingleton();
        this.injector
                .bind(Context.class)
                .and(Activity.class)
                .to(this)
                .asSingleton();

        this.injector
                .bind(ILogger.class)
                .to(this.logger)
                .asSingleton();

        // Runs after the base bindings so registered components can depend on the logger and
        // context.
        onRegisterComponents(injector);

        CompositeDisposable disposable = this.injector.getInstance(CompositeDisposable.class);
        // Kept in a field so onDestroy can dispose both subscriptions added below.
        this.disposables = disposable;
        for (IModule module : this.injector.getAllInstances(IModule.class)) {
            module.init();
        }


        // There is no take(1), so every emitted configuration is handled, and each one that is not
        // a sentinel calls onDivaStart again.
        disposable.add(Observables.from(this.injector.getInstance(ConfigurationSettingsProvider.class))
                .observeOn(UiThreadScheduler.instance)
                .subscribe(new Observer<Configuration>(){

                    @Override
                    public void onNext(Configuration obj) {

                        if ( launcherClosed ) {
                            //non ho fatto in tempo ad eseguire il task della configurazione poiché la activity è stata chiusa!
                            return;
                        }

                        AlertDialog.Builder builderSingle = new AlertDialog.Builder(DivaBaseLauncher.this);
                        builderSingle.setTitle(MESSAGE_TITLE);
                        // Back cannot dismiss the dialog, so OK is the only exit, and it also
                        // finishes the activity.
                        builderSingle.setCancelable(false);
                        // The three sentinels are told apart by identity. A non-empty custom message
                        // replaces the default, e.g. "SETTINGS LOADING
                        // ERROR\nERROR_DOWNLOAD_CONTENT".
                        if(obj == Configuration.empty){
                            String currentMessage = message != null && !message.equals("") ? message : MESSAGE_DEFAULT +"\nERROR_DOWNLOAD_CONTENT";
                            builderSingle.setMessage(currentMessage);

                            builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builderSingle.create().show();

                        }else if (obj == Configuration.signature_invalid) {
                            String currentMessage = message != null && !message.equals("") ? message : MESSAGE_DEFAULT +"\nERROR_CHECK_SIGNATURE";
                            builderSingle.setMessage(currentMessage);
                            builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builderSingle.create().show();
                        }
                        else if (obj == Configuration.decryption_invalid) {
                            String currentMessage = message != null && !message.equals("") ? message : MESSAGE_DEFAULT +"\nERROR_DECRYPT_CONTENT";
                            builderSingle.setMessage(currentMessage);
                            builderSingle.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            });
                            builderSingle.create().show();
                        }
                        else {
                            // Stored before onDivaStart, so the subclass can read the
                            // configuration there.
                            DivaBaseLauncher.this.configuration = obj;
                            AlertManager.initialiseManager();
                            onDivaStart();
                        }
                    }
                }));

        // Emitted only after the configuration subscription exists; every launcher creation emits
        // true.
        startedDiva.onNext(true);

        ListActivities.getInstance().addActivity(this);
        // Reacts to a forced close of any DivaBaseLauncher instance, not only this one. This
        // subscription is added to the composite.
        disposable.add(Observables.from(ListActivities.getInstance().getSubjectClosedForcedCalled())
                .subscribe(new Observer<Activity>() {
                    @Override
                    public void onNext(Activity obj) {
                        // A forced close of any launcher closes this one; launcherClosed is set
                        // first so a pending configuration is ignored.
                        if(obj instanceof DivaBaseLauncher){
                            launcherClosed = true;
                            finish();
                            ListActivities.getInstance().removeActivity(DivaBaseLauncher.this);
                        }
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // Set before disposal so a callback already in flight sees the activity as closed.
        launcherClosed = true;
        ListActivities.getInstance().removeActivity(this);
        if (disposables != null) {
            disposables.dispose();
        }
        super.onDestroy();
    }

    /**
     * Called on the UI thread after the configuration field is set and AlertManager is
     * initialised.
     */
    protected abstract void onDivaStart();
    protected abstract void onRegisterComponents(IInjector injector);
}
