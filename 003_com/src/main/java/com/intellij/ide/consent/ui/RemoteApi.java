/*
 * Member-less interface, used in the shown code as a parent or broker type.
 */
package com.intellij.ide.consent.ui;

public interface RemoteApi {
}
