/*
 * Enumerates only those keys of the properties table that begin with the match text, in table
 * order, keeping one matching key ahead so hasMoreElements needs no lookup; each key is cast to
 * String.
 */
package com.dalvinia.util;

import java.util.Enumeration;
import java.util.Properties;

/**
 * Enumeration over the keys that start with the given text.
 */
class MapEnumeration implements Enumeration {

    private Enumeration  _keys;
    private String       _match;
    private Object       _next_element;

    public MapEnumeration(Properties props, String match) {
        _keys = props.keys();
        _match = match;

        // Primes the look-ahead, which getNextElement stores in _next_element itself.
        getNextElement();
    }

    public boolean hasMoreElements() {
        return _next_element != null;
    }

    public Object nextElement() {
        Object element = _next_element;
        _next_element = getNextElement();

        return element;
    }

    private Object getNextElement() {
        _next_element = null;

        while (_keys.hasMoreElements()) {
            String key = (String) _keys.nextElement();

            // Index 0 means a prefix match, so an empty match text accepts every key.
            if (key.indexOf(_match) == 0) {
                _next_element = key;

                return key;
            }
        }

        return _next_element;
    }
}
