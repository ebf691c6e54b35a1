/*
 * Receives the lifecycle events of a bridge source. The Adapter passes on only the "resume" event,
 * calling onResume with null extras, and drops every other event.
 */
package app.core.bridge.api;

public interface SourceLifecycleCallback {

    String EVENT_RESUME = "resume";

    void onEvent(BridgeSource source, Object event);

    class Adapter implements SourceLifecycleCallback {

        @Override
        public void onEvent(BridgeSource source, Object event) {
            if (EVENT_RESUME.equals(event)) {
                onResume(source, null);
            }
        }

        public void onResume(BridgeSource source, Object extras) {
        }
    }
}
