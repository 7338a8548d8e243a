package com.dalvinia.util;

/**
 * Manages a list of listeners.
 */
public interface ListenerManager<T> {

    void addListener(T listener);

    void removeListener(T listener);
}
