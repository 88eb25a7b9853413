/*
 * An empty event type; BrowserCallback hands values of it to its consumer.
 */
package com.intellij.ide.account;

public interface AccountEvent {
}
