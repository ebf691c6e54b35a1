/*
 * Uses double-checked locking on a volatile field, so once the value is set, get reads it without
 * the lock. A null from getRaw isn't kept, so the next get calls getRaw again.
 */
package com.zendemex.library.router.support;

/**
 * Makes its value once, on the first get.
 */
public abstract class SingletonCallable<T> {

    private volatile T value;

    public abstract T getRaw();

    public T get() {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = getRaw();
                }
            }
        }
        return value;
    }
}
