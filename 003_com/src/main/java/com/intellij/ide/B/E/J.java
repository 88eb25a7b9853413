/*
 * A final checked-exception subclass of y with no members of its own.
 */
package com.intellij.ide.B.E;

final class J extends y {
}
