/*
 * The first test writes renderers to an XML element and loads them into a new instance, which must
 * come back with every field. That test builds the settings directly and does not boot the
 * application. The second test boots the application, stores renderers through the shared instance
 * and reads the JSON that is sent to the debugger.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers;

import com.intellij.openapi.application.impl.ApplicationImpl;
import kotlinx.serialization.json.JsonArray;
import org.jdom.Element;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Type renderers: kept across saving, and the ones sent to the debugger (first enabled one of each type). */
class RubyTypeRenderersSettingsTest {
  @Test
  void renderersAreReadBackFromTheSavedState() {
    RubyTypeRenderersSettings saved = new RubyTypeRenderersSettings();
    saved.setRenderers(List.of(new RubyNodeTypeRendererData("money", true, "Money", "to_s"),
                               new RubyNodeTypeRendererData("off", false, "Date", "iso8601")));
    Element state = saved.getState();

    RubyTypeRenderersSettings loaded = new RubyTypeRenderersSettings();
    loaded.loadState(state);
    assertEquals(2, loaded.getRenderers().size());
    // The second renderer comes back disabled, with its name, type and expression kept.
    RubyNodeTypeRendererData off = loaded.getRenderers().get(1);
    assertEquals("off", off.getName());
    assertFalse(off.isEnabled());
    assertEquals("Date", off.getType());
    assertEquals("iso8601", off.getMainExpression());
  }

  @Test
  void theFirstEnabledRendererOfATypeIsSentToTheDebugger() {
    ApplicationImpl.boot();
    RubyTypeRenderersSettings settings = RubyTypeRenderersSettings.getInstance();
    settings.setRenderers(List.of(new RubyNodeTypeRendererData("disabled", false, "Money", "cents"),
                                  new RubyNodeTypeRendererData("first", true, "Money", "to_s"),
                                  new RubyNodeTypeRendererData("second", true, "Money", "inspect"),
                                  new RubyNodeTypeRendererData("date", true, "Date", "iso8601")));
    // "disabled" is skipped because it is off, and "first" wins Money over "second". Date follows,
    // and only type and mainExpression are sent, without names or flags.
    JsonArray sent = RubyTypeRendererJsonConverterKt.getEnabledTypeRenderers();
    assertEquals("[{\"type\":\"Money\",\"mainExpression\":\"to_s\"},{\"type\":\"Date\",\"mainExpression\":\"iso8601\"}]",
                 sent.toString());
  }
}
