// Stand-in for the host platform: a field of a usage-statistics event.
package com.intellij.internal.statistic.eventLog.events;

public abstract class EventField<T> {
}
