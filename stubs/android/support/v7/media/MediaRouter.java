// Stand-in for the support mediarouter library's MediaRouter (media routes to a device are not
// rebuilt): the default local route; one cast route to the Cast stand-in's device, whose selection
// starts a Cast session with it; and the cast device routes put on the network by hand (addRoute),
// which no discovery finds.
package android.support.v7.media;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MediaRouter {
    public static final int CALLBACK_FLAG_PERFORM_ACTIVE_SCAN = 1;
    private static final String CAST_CATEGORY = "com.google.android.gms.cast.CATEGORY_CAST";

    private static MediaRouter instance;
    private final RouteInfo defaultRoute = new RouteInfo();
    private final RouteInfo castRoute = new RouteInfo("standin-tv", "Living room TV", CAST_CATEGORY);
    private final Context context;
    /** Each callback hears only of the routes that match its selector. */
    private final Map<Callback, MediaRouteSelector> callbacks = new LinkedHashMap<>();
    private final List<RouteInfo> deviceRoutes = new ArrayList<>();
    private RouteInfo selectedRoute = defaultRoute;

    public static synchronized MediaRouter getInstance(Context context) {
        if (instance == null) {
            instance = new MediaRouter(context.getApplicationContext());
        }
        return instance;
    }

    private MediaRouter(Context context) {
        this.context = context;
        castRoute.startsSession = true;
    }

    public void addCallback(MediaRouteSelector selector, Callback callback, int flags) {
        callbacks.put(callback, selector);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public List<RouteInfo> getRoutes() {
        List<RouteInfo> routes = new ArrayList<>();
        routes.add(defaultRoute);
        routes.add(castRoute);
        routes.addAll(deviceRoutes);
        return routes;
    }

    /** A device comes on the network: its route is added and the callbacks told. */
    public void addRoute(RouteInfo route) {
        deviceRoutes.add(route);
        for (Callback callback : listeners(route)) {
            callback.onRouteAdded(this, route);
        }
    }

    /** A device leaves the network; if its route was selected, the default route takes over. */
    public void removeRoute(RouteInfo route) {
        if (route == selectedRoute) {
            selectRoute(defaultRoute);
        }
        deviceRoutes.remove(route);
        for (Callback callback : listeners(route)) {
            callback.onRouteRemoved(this, route);
        }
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
        if (route.startsSession) {
            com.google.android.gms.cast.framework.CastContext.getSharedInstance(context).getSessionManager()
                    .startSession(com.google.android.gms.cast.CastDevice.getFromBundle(route.extras));
        }
        for (Callback callback : listeners(old)) {
            callback.onRouteUnselected(this, old);
        }
        for (Callback callback : listeners(route)) {
            callback.onRouteSelected(this, route);
        }
    }

    private List<Callback> listeners(RouteInfo route) {
        List<Callback> found = new ArrayList<>();
        for (Map.Entry<Callback, MediaRouteSelector> entry : callbacks.entrySet()) {
            for (String category : entry.getValue().getControlCategories()) {
                if (route.supportsControlCategory(category)) {
                    found.add(entry.getKey());
                    break;
                }
            }
        }
        return found;
    }

    public static final class RouteInfo {
        private final Bundle extras = new Bundle();
        private final String name;
        private final List<String> controlCategories;
        /** The Cast stand-in's own route: it controls every cast category and starts a session when selected. */
        private boolean startsSession;

        /** The local route: it controls no remote category. */
        RouteInfo() {
            name = "Phone";
            controlCategories = Collections.emptyList();
        }

        /** A cast device's route, controlling the given categories (receiver applications). */
        public RouteInfo(String deviceId, String name, String... controlCategories) {
            this.name = name;
            this.controlCategories = Arrays.asList(controlCategories);
            extras.putString("com.google.android.gms.cast.EXTRA_CAST_DEVICE_ID", deviceId);
            extras.putString("com.google.android.gms.cast.EXTRA_CAST_DEVICE_NAME", name);
        }

        public String getName() {
            return name;
        }

        public boolean supportsControlCategory(String category) {
            return category != null && (controlCategories.contains(category)
                    || startsSession && category.startsWith(CAST_CATEGORY));
        }

        public List<IntentFilter> getControlFilters() {
            if (controlCategories.isEmpty()) {
                return Collections.emptyList();
            }
            IntentFilter filter = new IntentFilter();
            for (String category : controlCategories) {
                filter.addCategory(category);
            }
            return Collections.singletonList(filter);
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
