/*
 * A package-private interface with no members that V implements.
 */
package com.intellij.ide.B.q;

interface ml {
}
