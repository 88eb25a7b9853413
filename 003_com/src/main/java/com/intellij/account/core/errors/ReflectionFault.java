package com.intellij.account.core.errors;

import com.intellij.ide.B.q.m.A;

/**
 * A failure inside the licensing client's reflective calls.
 */
public class ReflectionFault extends RuntimeException {
}
