package com.intellij.ide.coroutine.statistics;

import com.intellij.ide.B.q.m.A;

/**
 * A group of statistics events logged together.
 */
final class EventSession {
    private final EventLogger logger;

    /**
     * logger is final, so the whole group is logged through one logger.
     */
    EventSession(EventLogger logger, long key) {
        this.logger = logger;
    }
}
