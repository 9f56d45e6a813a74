// Stand-in for the support mediarouter library's MediaRouter (media routes to a device are not
// rebuilt): the default local route and one cast route, to the Cast stand-in's device; selecting
// the cast route starts a Cast session with it.
package android.support.v7.media;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;

    private static MediaRouter instance;
    private final RouteInfo defaultRoute = new RouteInfo("Phone", false);
    private final RouteInfo castRoute = new RouteInfo("Living room TV", true);
    private final Context context;
    private final List<Callback> callbacks = new ArrayList<>();
    private RouteInfo selectedRoute = defaultRoute;

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter(context.getApplicationContext());
        }
        return instance;
    }

    private MediaRouter(Context context) {
        this.context = context;
        castRoute.extras.putString("com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID", "standin-tv");
        castRoute.extras.putString("com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME", castRoute.name);
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public List<RouteInfo> getRoutes() {
        return java.util.Arrays.asList(defaultRoute, castRoute);
    }

    public RouteInfo getDefaultRoute() {
        return defaultRoute;
    }

    public void selectRoute(RouteInfo route) {
        if (route == selectedRoute) {
            return;
        }
        RouteInfo old = selectedRoute;
        selectedRoute = route;
        if (route.cast) {
            com.google.android.gms.cast.framework.CastContext.getSharedInstance(context).getSessionManager()
                    .startSession(com.google.android.gms.cast.CastDevice.getFromBundle(route.extras));
        }
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onRouteUnselected(this, old);
            callback.onRouteSelected(this, route);
        }
    }

    public static final class RouteInfo {
        private final Bundle extras = new Bundle();
        private final String name;
        private final boolean cast;

        RouteInfo(String name, boolean cast) {
            this.name = name;
            this.cast = cast;
        }

        public String getName() {
            return name;
        }

        /** The cast route controls the cast categories; the local one none. */
        public boolean supportsControlCategory(String category) {
            return cast && category != null && category.startsWith("com.google.android.gms.cast.CATEGORY_CAST");
        }

        public List<IntentFilter> getControlFilters() {
            return Collections.emptyList();
        }

        public Bundle getExtras() {
            return extras;
        }
    }

    public abstract static class Callback {
        public void onRouteAdded(MediaRouter router, RouteInfo route) { }
        public void onRouteRemoved(MediaRouter router, RouteInfo route) { }
        public void onRouteChanged(MediaRouter router, RouteInfo route) { }
        public void onRouteSelected(MediaRouter router, RouteInfo route) { }
        public void onRouteUnselected(MediaRouter router, RouteInfo route) { }
    }
}
