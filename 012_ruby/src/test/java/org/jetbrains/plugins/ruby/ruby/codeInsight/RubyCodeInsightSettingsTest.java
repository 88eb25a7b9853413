/*
 * Checks that loadState copies every flag from a saved settings object into a fresh one, and that
 * getState hands back the live object itself.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class RubyCodeInsightSettingsTest {
  @Test
  void loadedStateReplacesEverySetting() {
    RubyCodeInsightSettings saved = new RubyCodeInsightSettings();
    saved.setFuzzySearchCompletionMode(false);
    saved.setIncludeColonMethodCalls(true);
    RubyCodeInsightSettings live = new RubyCodeInsightSettings();
    live.loadState(saved);
    assertFalse(live.isFuzzySearchCompletionMode());
    assertTrue(live.isIncludeColonMethodCalls());
    // The state object is the component itself, so loadState copied values into live rather than
    // swapping objects.
    assertSame(live, live.getState());
  }
}
