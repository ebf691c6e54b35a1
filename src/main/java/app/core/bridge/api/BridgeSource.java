/*
 * Lets a bridge api reach its caller: the Android context, a UI controller that takes lifecycle
 * callbacks, and an event controller that pushes named events with their data to the page.
 */
package app.core.bridge.api;

import android.content.Context;

/**
 * Where a bridge call comes from: a page, with its context, lifecycle and events.
 */
public interface BridgeSource {

    Context context();

    UiController uiController();

    EventController eventController();

    interface UiController {
        void registerSourceLifecycleCallback(SourceLifecycleCallback callback);
    }

    interface EventController {
        void sendEvent(BridgeSource source, String name, String data);
    }
}
