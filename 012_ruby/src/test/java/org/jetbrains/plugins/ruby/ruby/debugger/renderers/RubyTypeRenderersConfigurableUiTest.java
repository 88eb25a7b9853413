/*
 * Checks that the renderers settings page edits its own copies of the stored renderers. The first
 * text field in the page starts with the stored name. A change there marks the page modified but
 * leaves the settings unchanged until apply copies it back, after which the page is no longer
 * modified.
 */
package org.jetbrains.plugins.ruby.ruby.debugger.renderers;

import static org.junit.jupiter.api.Assertions.*;

import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.ui.components.JBTextField;
import java.awt.Component;
import java.awt.Container;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class RubyTypeRenderersConfigurableUiTest {
  @BeforeAll
  static void boot() {
    ApplicationImpl.boot();
  }

  @Test
  void editsGoToCopiesUntilApplied() {
    RubyTypeRenderersSettings settings = RubyTypeRenderersSettings.getInstance();
    settings.setRenderers(List.of(new RubyNodeTypeRendererData("Records", true, "ActiveRecord::Base", "inspect")));
    RubyTypeRenderersConfigurableUi ui = new RubyTypeRenderersConfigurableUi();
    // The first text field found depth first is taken as the name field of the one stored
    // renderer.
    JBTextField nameField = firstTextField(ui.createComponent());
    assertEquals("Records", nameField.getText());
    assertFalse(ui.isModified());

    nameField.setText("Models");
    assertTrue(ui.isModified());
    // Typing changed only the page's copy; the stored renderer still has its old name.
    assertEquals("Records", settings.getRenderers().get(0).getName());

    ui.apply();
    assertEquals("Models", settings.getRenderers().get(0).getName());
    // Fields that were not edited keep their values after apply.
    assertEquals("ActiveRecord::Base", settings.getRenderers().get(0).getType());
    assertFalse(ui.isModified());
  }

  /**
   * Searches depth first in child order and returns the first JBTextField found, or null if there
   * is none.
   */
  private static JBTextField firstTextField(Component component) {
    if (component instanceof JBTextField field) return field;
    if (component instanceof Container container) {
      for (Component child : container.getComponents()) {
        JBTextField field = firstTextField(child);
        if (field != null) return field;
      }
    }
    return null;
  }
}
