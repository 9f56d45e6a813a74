/*
 * Process-wide entry point for offline downloads. Three PublishSubjects (started, Wi-Fi aware,
 * Wi-Fi connected) are combined into a download-active flag that goes to DownloadQueueManager, and
 * into a ServiceState cached by a subscription. download, pause and resume are refused while that
 * state is Stopped or Uninitialized. start must be called before any command succeeds, and
 * WifiReceiver refreshes the connection flag on broadcasts.
 */
package com.renrovo.android.offlinevideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

import com.annimon.stream.Exceptional;

import com.renrovo.android.offlinevideo.exceptions.ServiceNotActiveException;

import io.reactivex.disposables.Disposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.List;

public class VideoDownloader {
    private final static int DEFAULT_NUM_THREADS = 5;

    /**
     * Singleton that create sets once and WifiReceiver reads.
     */
    private static VideoDownloader INSTANCE;
    private Disposable stateSubscription;
    private ServiceState serviceState;
    @NonNull
    private final DownloadQueueManager queueManager;
    private Context context;
    private PublishSubject<Boolean> serviceStartedSubject = PublishSubject.create();
    private PublishSubject<Boolean> wifiActiveSubject = PublishSubject.create();
    private PublishSubject<Boolean> wifiAwareSubject = PublishSubject.create();

    private VideoDownloader(@NonNull Context context) {
        this.context = context;

        // combineLatest emits only after all three subjects have emitted once, which start does.
        // replay(1) with refCount hands the latest value to late subscribers while any
        // subscription is live.
        Observable<Boolean> downloadActiveObservable = Observable.combineLatest(this.serviceStartedSubject, this.wifiActiveSubject, this.wifiAwareSubject, (isServiceActive, isWifiActive, isWifiAware) -> {
            return this.computeDownloadActive(isServiceActive, isWifiActive, isWifiAware);
        }).distinctUntilChanged().replay(1).refCount();

        // Subscribed in the constructor before any subject emits, since a PublishSubject does not
        // replay. startWith keeps the cached state at Uninitialized until start is called.
        this.stateSubscription = Observable.combineLatest(this.serviceStartedSubject, this.wifiActiveSubject, this.wifiAwareSubject, (isServiceActive, isWifiActive, isWifiAware) -> {
            return this.computeServiceState(isServiceActive, isWifiActive, isWifiAware);
        }).startWith(ServiceState.Uninitialized).distinctUntilChanged().replay(1).refCount().subscribe(serviceState -> {
            this.serviceState = serviceState;
        });

        // Installs a process-wide CookieManager as the default handler, replacing any existing
        // one.
        CookieHandler.setDefault(new CookieManager());
        this.queueManager = new DownloadQueueManager(DEFAULT_NUM_THREADS, context, downloadActiveObservable);
    }

    @NonNull
    public static synchronized VideoDownloader create(@NonNull Context context) {
        if (INSTANCE == null) {
            INSTANCE = new VideoDownloader(context);
        }

        return INSTANCE;
    }

    private void checkWiFi() {
        WifiManager connector = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (connector != null && connector.isWifiEnabled()) {
            WifiInfo currentNetwork = connector.getConnectionInfo();
            // getNetworkId returns -1 when no network is connected, so Wi-Fi that is enabled but
            // not connected counts as inactive.
            this.wifiActiveSubject.onNext(currentNetwork != null && currentNetwork.getNetworkId() != -1);
        } else {
            this.wifiActiveSubject.onNext(false);
        }
    }

    private ServiceState computeServiceState(boolean isServiceActive, boolean isWifiActive, boolean isWifiAware) {
        if (!isServiceActive) {
            return ServiceState.Stopped;
        }

        if (!isWifiAware) {
            return ServiceState.Started_NoWifiCheck;
        }

        if (isWifiActive) {
            return ServiceState.Started_WifiActive;
        }

        return ServiceState.Started_WifiInactive;
    }

    /**
     * True when the service is started and Wi-Fi is either ignored or connected. For example,
     * started, Wi-Fi aware and not connected gives false.
     */
    private boolean computeDownloadActive(boolean isServiceActive, boolean isWifiActive, boolean isWifiAware) {
        return isServiceActive && !isWifiAware || isServiceActive && isWifiActive;
    }

    /**
     * Started_WifiInactive counts as active, so requests are still accepted and queued without
     * Wi-Fi.
     */
    private boolean serviceNotActive() {
        return this.serviceState == ServiceState.Stopped || this.serviceState == ServiceState.Uninitialized;
    }

    public void delete(DownloadableVideo video) {
        this.queueManager.delete(video);
    }

    /**
     * Returns an Exceptional holding ServiceNotActiveException instead of throwing; otherwise
     * returns the queue manager's result.
     */
    public Exceptional<DownloadableVideo> download(@NonNull VideoRequest request, boolean downloadOnlyInWifi) {
        if (this.serviceNotActive()) {
            return Exceptional.of(new ServiceNotActiveException("Service not active"));
        }

        return this.queueManager.add(request, downloadOnlyInWifi);
    }

    /**
     * Completing the subjects ends the combined streams for all their subscribers.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            this.serviceStartedSubject.onComplete();
            this.wifiAwareSubject.onComplete();
            this.wifiActiveSubject.onComplete();
            if (this.stateSubscription != null) {
                this.stateSubscription.dispose();
                this.stateSubscription = null;
            }

        } finally {
            super.finalize();
        }
    }

    @NonNull
    public Observable<DownloadableVideoProgress> getVideoProgressObservable() {
        return this.queueManager.getVideoProgressObservable();
    }

    @NonNull
    public List<DownloadableVideo> getVideos() {
        return this.queueManager.getVideos().toList();
    }

    public Exceptional<DownloadableVideo> pause(String downloadID) {
        if (this.serviceNotActive()) {
            return Exceptional.of(new ServiceNotActiveException("Service not active"));
        }
        return this.queueManager.pause(downloadID);
    }

    public Exceptional<DownloadableVideo> resume(String downloadID) {
        if (this.serviceNotActive()) {
            return Exceptional.of(new ServiceNotActiveException("Service not active"));
        }
        return this.queueManager.resume(downloadID);
    }

    /**
     * Emits all three inputs, the last one through checkWiFi, so combineLatest can produce its
     * first values.
     */
    public void start(boolean wifiAware) {
        this.serviceStartedSubject.onNext(true);
        this.wifiAwareSubject.onNext(wifiAware);
        this.checkWiFi();
    }

    /**
     * Only the started flag changes; the Wi-Fi flags keep their last values for a later start.
     */
    public void stop() {
        this.serviceStartedSubject.onNext(false);
    }

    public static class WifiReceiver extends BroadcastReceiver {
        public WifiReceiver() {
        }

        /**
         * Does nothing until create has run; otherwise it reads the Wi-Fi connection again.
         */
        public void onReceive(Context context, Intent intent) {
            if (INSTANCE != null) {
                INSTANCE.checkWiFi();
            }
        }
    }
}
