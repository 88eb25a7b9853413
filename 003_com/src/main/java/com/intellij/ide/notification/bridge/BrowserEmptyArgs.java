/*
 * Final class with no members; only its implicit no-argument constructor exists.
 */
package com.intellij.ide.notification.bridge;

final class BrowserEmptyArgs {
}
