package com.intellij.ide.B.m;

/**
 * Declares no members, so it serves only as a type.
 */
public interface k {
}
