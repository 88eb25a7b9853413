/*
 * An empty callback type that AccountSettings.dispatchEvent receives.
 */
package com.intellij.ide.base;

public interface EventCallback {
}
