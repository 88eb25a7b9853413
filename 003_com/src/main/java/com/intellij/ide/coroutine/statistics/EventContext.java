package com.intellij.ide.coroutine.statistics;

import com.intellij.ide.B.q.m.A;
import com.intellij.internal.statistic.eventLog.events.FusInputEvent;

/**
 * A statistics event waiting to be logged: its kind, target, text and input event.
 */
final class EventContext {
    private final EventLogger logger;
    private final LookupTable eventId;
    private final RemoteHandle target;
    private final String text;
    private final FusInputEvent inputEvent;

    /**
     * key sits between target and text. The other five arguments are kept as given.
     */
    EventContext(EventLogger logger, LookupTable eventId, RemoteHandle target, long key, String text, FusInputEvent inputEvent) {
        this.logger = logger;
        this.eventId = eventId;
        this.target = target;
        this.text = text;
        this.inputEvent = inputEvent;
    }
}
