/*
 * Fixes the entity name used in error messages to "Channel" and otherwise applies the
 * underscored-case and round-trip checks of ActionContainerInputValidator unchanged.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions.special;

import com.intellij.openapi.module.Module;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;

public class ChannelInputValidator extends ActionContainerInputValidator {
  public ChannelInputValidator(@NotNull SimpleGeneratorAction generatorAction,
                               @NotNull Module module,
                               @Nullable PsiDirectory directory,
                               @Nullable String defaultName) {
    // The default name is passed through so the channel dialog can read it back.
    super("Channel", generatorAction, module, directory, defaultName);
  }
}
