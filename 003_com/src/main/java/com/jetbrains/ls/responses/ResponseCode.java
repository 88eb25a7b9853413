package com.jetbrains.ls.responses;

import com.intellij.ide.B.q.m.A;

/**
 * A licence server's response code. Only the code the tree names is listed.
 */
public enum ResponseCode {
    /**
     * This is the only constant, so every value of this type is OK.
     */
    OK
}
