package com.intellij.ide.consent.ui;

/**
 * Declares an enum with no constants, so it has no values.
 */
public enum SessionStatus {
}
