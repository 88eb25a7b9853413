package com.intellij.ide.B.o;

/**
 * A plugin of the backend as the licensing client knows it (obfuscated leftover); the licensing client makes it
 * through its member table.
 */
public interface m {
}
