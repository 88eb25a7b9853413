package com.intellij.ide.account;

import com.intellij.ide.B.q.m.A;

/**
 * A failure a licence-server connection reports.
 */
public class ReflectionException extends Exception {
}
