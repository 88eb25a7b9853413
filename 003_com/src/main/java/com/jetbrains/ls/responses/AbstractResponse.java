package com.jetbrains.ls.responses;

import com.intellij.ide.B.q.m.A;

/**
 * A licence server's response: its code.
 */
public abstract class AbstractResponse {
    /**
     * Nothing in this class assigns the code, so it starts out null.
     */
    private ResponseCode responseCode;
}
