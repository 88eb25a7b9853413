/*
 * A checked exception with no constructors or members of its own.
 */
package com.intellij.ide.base;

public class BrowserFailure extends Exception {
}
