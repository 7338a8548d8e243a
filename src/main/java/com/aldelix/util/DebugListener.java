/*
 * Callback interface that receives each debug message as text.
 */
package com.aldelix.util;

public interface DebugListener {
    public void messageSent(String message);
}
