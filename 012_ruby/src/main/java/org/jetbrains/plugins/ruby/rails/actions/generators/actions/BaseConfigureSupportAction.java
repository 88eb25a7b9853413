/*
 * Base for generator actions that set up support for a feature rather than create a named item. It
 * builds the action description and dialog titles from the generator title, accepts any argument
 * string, and runs a support-configuration dialog whose validator collects the elements the
 * generator created.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.GenerateDialogs;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public abstract class BaseConfigureSupportAction extends SimpleGeneratorAction {
  private final String myGeneratorTitle;

  public BaseConfigureSupportAction(String generator,
                                    String generatorTitle,
                                    Icon icon) {
    // The description is supplied lazily through a supplier, and a null icon falls back to the
    // generic config file-type icon.
    super(() -> RBundle.message("new.generate.initialize.action.description", generatorTitle),
          ObjectUtils.coalesce(icon, AllIcons.FileTypes.Config), generator);
    myGeneratorTitle = generatorTitle;
  }

  @Override
  @NlsContexts.DialogTitle
  protected String getGenerateDialogTitle(@Nullable Module module) {
    // For a module in a multi-module project the title also names the module, so the user can tell
    // which one is being configured.
    if (RModuleUtil.getInstance().isInMultiProject(module)) {
      return RBundle.message("new.generate.initialize.action.dialog.title.ex", myGeneratorTitle, module.getName());
    } else {
      return RBundle.message("new.generate.initialize.action.dialog.title", myGeneratorTitle);
    }
  }

  @Override
  protected String getErrorTitle() {
    return RBundle.message("new.generate.initialize.error", myGeneratorTitle);
  }

  @Override
  protected SimpleGeneratorInputValidator createValidator(@NotNull Module module, @Nullable PsiDirectory directory) {
    return new SimpleGeneratorInputValidator(this, module, directory) {
      @Override
      public boolean checkInput(String generatorArgs) {
        return true;
      }
    };
  }

  /**
   * No check is made before the generator runs, so nothing is thrown for any arguments.
   */
  @Override
  protected void checkArgsBeforeInvoke(@NotNull String generatorArgs, @Nullable PsiDirectory origin) throws IncorrectOperationException {
  }

  @Override
  protected PsiElement[] invokeDialog(@NotNull Module module, @Nullable PsiDirectory origin) {
    // The same validator is passed to the dialog and read afterwards; the created elements are
    // taken only after the dialog call returns, so they reflect what the validator recorded during
    // it.
    SimpleGeneratorInputValidator validator = createValidator(module, origin);
    GenerateDialogs.showGenerateSupportConfigDialog(module, getGenerateDialogTitle(module), validator);
    return validator.getCreatedElements();
  }

}
