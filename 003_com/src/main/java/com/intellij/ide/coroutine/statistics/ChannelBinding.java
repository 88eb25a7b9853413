package com.intellij.ide.coroutine.statistics;

/**
 * One statistics record being built.
 */
final class ChannelBinding {
}
