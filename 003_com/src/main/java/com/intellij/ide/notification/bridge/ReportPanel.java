package com.intellij.ide.notification.bridge;

/**
 * The licence server a connection reports for: its host.
 */
public class ReportPanel {
    private final String host;

    /**
     * Only the host is kept. It is stored as given, even when null.
     */
    public ReportPanel(String host, long key) {
        this.host = host;
    }
}
