package org.jetbrains.plugins.ruby.rails.actions.generators.actions.special;

import com.intellij.icons.AllIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;

/**
 * Runs the migration generator; its arguments are the migration name and optional field:type pairs.
 */
public class GenerateMigrationAction extends SimpleGeneratorAction {
  public GenerateMigrationAction(@NotNull String generatorName) {
    // The label is a supplier, so the bundle message is looked up when the action is shown rather
    // than when it is built.
    super(() -> RBundle.message("new.generate.migration.description"), AllIcons.FileTypes.Config, generatorName);
  }
}
