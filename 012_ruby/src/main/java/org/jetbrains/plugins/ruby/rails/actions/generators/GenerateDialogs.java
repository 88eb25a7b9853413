/*
 * Dialogs that read a generator's argument line all go through one input dialog with the shared
 * prompt; they differ only in the text filled in at the start. The validator given enables OK and,
 * when OK is pressed, runs the generator, so the returned string is only for callers that want the
 * text.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorInputValidator;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.ChannelInputValidator;

/**
 * The dialogs that ask for a generator's arguments; the validator checks the input and runs the
 * generator when OK is pressed.
 */
public final class GenerateDialogs {
  private GenerateDialogs() {
  }

  /**
   * Returns the arguments entered, or null when cancelled.
   */
  public static @Nullable String showGenerateDialog(@NotNull Module module, String title, @NotNull SimpleGeneratorInputValidator validator,
                                                    @Nullable String initialValue) {
    // No icon is shown; the validator's checkInput enables OK and its canClose runs the generator.
    return Messages.showInputDialog(module.getProject(), RBundle.message("new.generate.common.action.prompt.args"), title, null,
                                    initialValue, validator);
  }

  public static @Nullable String showGenerateChannelDialog(@NotNull Module module, String title, @NotNull ChannelInputValidator validator) {
    // The field starts with the name the channel validator proposes.
    return showGenerateDialog(module, title, validator, validator.getDefaultName());
  }

  public static @Nullable String showGenerateSupportConfigDialog(@NotNull Module module, String title,
                                                                 @NotNull SimpleGeneratorInputValidator validator) {
    // The field starts out blank.
    return showGenerateDialog(module, title, validator, "");
  }
}
