/*
 * Declares an interface with no members; implementing it requires no methods.
 */
package com.intellij.ide.notification.bridge;

public interface ActionButtonList {
}
