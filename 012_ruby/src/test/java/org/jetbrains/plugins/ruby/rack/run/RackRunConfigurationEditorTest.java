/*
 * Opens a Ruby project with a Gemfile and config.ru, creates a Rack run configuration through
 * RunManager, and sets its module, rackup file, port and server. Its editor group is expected to
 * show two tabs: the first holds the Rack editor and another holds a BundlerExecSettingsEditor.
 * resetFrom copies the configuration into the editor. applyTo copies the edited fields back and
 * leaves the untouched rackup path as it was.
 */
package org.jetbrains.plugins.ruby.rack.run;

import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.options.SettingsEditorGroup;

import java.nio.file.Path;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.jetbrains.plugins.ruby.gem.bundler.BundlerExecSettingsEditor;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** The editor of a Rack configuration, as the configuration hands it out: built, reset from the configuration and applied to it. */
class RackRunConfigurationEditorTest {
  @Test
  void editorBuildsResetsAndApplies(@TempDir Path dir) throws Exception {
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of(
      "Gemfile", "source 'https://rubygems.org'\ngem 'rack'\n",
      "config.ru", "run ->(env) { [200, {'content-type' => 'text/plain'}, ['hello from rack']] }\n"))) {
      RunnerAndConfigurationSettings settings =
        RunManager.getInstance(ruby.project).createConfiguration("rack", RackRunConfigurationType.getInstance().getFactory());
      RackRunConfiguration configuration = (RackRunConfiguration)settings.getConfiguration();
      configuration.setModule(ruby.module);
      configuration.setConfig(dir.resolve("config.ru").toString());
      configuration.setPort("9393");
      configuration.setServer("WEBrick");

      @SuppressWarnings("unchecked")
      SettingsEditorGroup<RackRunConfiguration> group = (SettingsEditorGroup<RackRunConfiguration>)configuration.getConfigurationEditor();
      JComponent component = group.getComponent();
      assertInstanceOf(JTabbedPane.class, component);
      assertEquals(2, ((JTabbedPane)component).getTabCount());
      // getEditors gives name and editor pairs. The first editor must be the Rack editor, or the
      // cast throws.
      RackRunConfigurationEditor editor = (RackRunConfigurationEditor)group.getEditors().get(0).second;
      assertTrue(group.getEditors().stream().map(tab -> tab.second).anyMatch(BundlerExecSettingsEditor.class::isInstance));
      // The editor's component is expected to be its panel itself.
      assertSame(editor.getPanel(), editor.getComponent());

      // resetFrom pushes the configuration's values into every editor of the group.
      group.resetFrom(configuration);
      assertEquals("9393", editor.getPort());
      assertEquals("WEBrick", editor.getServer());
      assertEquals(dir.resolve("config.ru").toString(), editor.getRackupConfig());
      // No browser URL was set on the configuration, so none is expected.
      assertNull(editor.getBrowserUrl());

      editor.setPort("9494");
      editor.setHost("127.0.0.1");
      editor.setServer("Thin");
      editor.setBrowserUrl("http://127.0.0.1:9494/hello");
      // applyTo writes every editor's fields into the configuration.
      group.applyTo(configuration);
      assertEquals("9494", configuration.getPort());
      assertEquals("127.0.0.1", configuration.getHost());
      assertEquals("Thin", configuration.getServer());
      assertEquals("http://127.0.0.1:9494/hello", configuration.getBrowserUrl());
      // The rackup path was not edited, so the value from the reset is written back unchanged.
      assertEquals(dir.resolve("config.ru").toString(), configuration.getRackupConfig());
    }
  }
}
