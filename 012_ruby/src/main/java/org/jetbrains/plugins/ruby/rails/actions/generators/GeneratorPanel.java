package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface GeneratorPanel {
  /*
   * Initializes the panel components.
   */
  void initPanel(@NotNull GeneratorOptions options, @NotNull Module module);

  /*
   * Creates arguments for the generator
   */
  @NotNull
  String getGeneratorArgs();

  /*
   * Returns the selected environment name (production, development) or an empty string if none was selected
   */
  @NotNull
  String getEnvironment();

  /**
   * Never null, unlike the options panel, which a generator may omit.
   */
  @NotNull
  JComponent getContent();

  @Nullable
  JComponent getOptionsPanel();

  JComponent getPreferredFocusedComponent();

  /**
   * Null when there is nothing to validate.
   */
  @Nullable
  String getDataToValidate();

  /**
   * Writes the panel's current choices back for the given project.
   */
  void saveSettings(final Project project);
}
