package com.intellij.ide.notification.bridge;

import com.intellij.ide.B.q.mo;

/**
 * The licence-server connection that reports errors in dialogs: the obfuscated class mo under its full name.
 */
public class ErrorReportDialogs extends mo {
    /**
     * All four arguments reach the superclass constructor unchanged and in the same order.
     */
    public ErrorReportDialogs(int keyHigh, ReportPanel owner, int keyMiddle, byte keyLow) {
        super(keyHigh, owner, keyMiddle, keyLow);
    }
}
