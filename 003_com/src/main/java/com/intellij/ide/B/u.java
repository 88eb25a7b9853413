/*
 * A public interface in this package that declares no members.
 */
package com.intellij.ide.B;

public interface u {
}
