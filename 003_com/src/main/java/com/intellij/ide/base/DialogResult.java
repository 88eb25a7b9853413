package com.intellij.ide.base;

/**
 * How a licence dialog ended. Its constants are reached through the member table.
 */
public enum DialogResult {
}
