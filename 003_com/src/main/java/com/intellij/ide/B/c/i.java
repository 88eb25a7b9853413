/*
 * A public interface that declares no methods and serves as a type marker.
 */
package com.intellij.ide.B.c;

public interface i {
}
