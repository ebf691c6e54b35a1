/*
 * Empty settings object; only its Builder creates instances, and all of them are alike.
 */
package app.module.base.config;

/**
 * Settings of the framework; none beyond the defaults yet.
 */
public class FrameworkConfig {

    private FrameworkConfig() {
    }

    public static class Builder {
        public FrameworkConfig build() {
            return new FrameworkConfig();
        }
    }
}
