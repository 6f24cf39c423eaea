// Stand-in for the Baidu location SDK's LocationClient: no GPS here; the position is the one a test or run sets with setLocation.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A started client hands the current position to its listeners on the main thread, as the SDK
 * does: once at start, and again each time the position is set while it runs. A client whose scan
 * span is under 1000 ms gets one fix only, until it is started again. Nothing is handed on while
 * no position is set (no fix).
 */
public class LocationClient {
    private static final List<LocationClient> running = new CopyOnWriteArrayList<>();
    private static volatile BDLocation current;

    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean fixed;

    /**
     * The context is ignored in this stub; the SDK's LocationClient uses it to reach the device's
     * location services.
     */
    public LocationClient(Context context) {
    }

    /** Sets where the device is (null: no fix) and hands it to every running client. */
    public static void setLocation(BDLocation location) {
        current = location;
        for (LocationClient client : new ArrayList<>(running)) {
            client.deliver();
        }
    }

    /** Forgets the position and every running client, as a fresh device; for the start of a test. */
    public static void reset() {
        current = null;
        running.clear();
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        fixed = false;
        if (!running.contains(this)) {
            running.add(this);
        }
        deliver();
    }

    public void stop() {
        running.remove(this);
    }

    public boolean isStarted() {
        return running.contains(this);
    }

    private void deliver() {
        final BDLocation location = current;
        // A span of 1000 ms or more brings a fix only on setLocation here, while the SDK locates
        // again every span.
        if (location == null || (fixed && option.scanSpan < 1000)) {
            return;
        }
        fixed = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!running.contains(LocationClient.this)) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
