package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.InputValidator;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.settings.RProjectUtil;

/**
 * Checks the arguments typed into a generator dialog; on OK it runs the generator with them in the
 * stored environment.
 */
public class SimpleGeneratorInputValidator implements InputValidator {
  protected final SimpleGeneratorAction myGeneratorAction;
  protected final Module myModule;
  protected final @Nullable PsiDirectory myDirectory;

  public SimpleGeneratorInputValidator(@NotNull SimpleGeneratorAction generatorAction, @NotNull Module module, @Nullable PsiDirectory directory) {
    myGeneratorAction = generatorAction;
    myModule = module;
    myDirectory = directory;
  }

  /**
   * Any non-blank arguments.
   */
  @Override
  public boolean checkInput(String generatorArgs) {
    return !StringUtil.isEmptyOrSpaces(generatorArgs);
  }

  @Override
  public boolean canClose(String generatorArgs) {
    // The blank check is repeated here, because this is the step that actually runs the generator.
    if (!checkInput(generatorArgs)) return false;
    try {
      // Subclass checks report failure by throwing. The message is shown and the dialog stays open
      // so the input can be corrected.
      myGeneratorAction.checkArgsBeforeInvoke(generatorArgs, myDirectory);
    }
    catch (IncorrectOperationException e) {
      showErrorDialog(e.getMessage());
      return false;
    }
    // An unset or empty stored environment falls back to "development".
    String env = RProjectUtil.getGeneratorsOptions(myModule.getProject()).ENVIRONMENT;
    myGeneratorAction.invokeAction(generatorArgs, StringUtil.isEmpty(env) ? "development" : env, myModule);
    // Returning true closes the dialog even when invokeAction only showed an error.
    return true;
  }

  protected void showErrorDialog(String message) {
    Messages.showErrorDialog(myModule.getProject(), message, myGeneratorAction.getErrorTitle());
  }

  /**
   * The generator runs in a console and its files appear after the dialog has closed, so none are
   * known here.
   */
  public PsiElement[] getCreatedElements() {
    return PsiElement.EMPTY_ARRAY;
  }
}
