/*
 * Defines the action that runs the channel generator, with its title, error title and argument
 * check. invokeDialog creates a ChannelInputValidator carrying the default name, shows the channel
 * dialog with it and then returns the elements the validator collected. checkArgsBeforeInvoke
 * first applies the inherited checks and then rejects arguments with no tokens.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions.special;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.text.StringTokenizer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.actions.generators.GenerateDialogs;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.SimpleGeneratorAction;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class GenerateChannelAction extends SimpleGeneratorAction {
  private final String myDefaultName;

  public GenerateChannelAction() {
    // The no-argument form uses "channel" as the generator name and supplies no default name.
    this("channel", null);
  }

  public GenerateChannelAction(@NlsSafe String generatorName, String defaultName) {
    // The description is passed as a supplier, so the message is looked up only when it is needed.
    super(() -> RBundle.message("new.generate.channel.description"), AllIcons.FileTypes.Config, generatorName);
    myDefaultName = defaultName;
  }

  @Override
  protected @NlsContexts.DialogTitle String getGenerateDialogTitle(@Nullable Module module) {
    // The module name goes into the title only when the module is part of a multi-project setup.
    if (RModuleUtil.getInstance().isInMultiProject(module))
      return RBundle.message("new.generate.channel.action.prompt.title.ex", module.getName());
    return RBundle.message("new.generate.channel.action.prompt.title");
  }

  @Override
  protected String getErrorTitle() {
    return RBundle.message("new.generate.channel.error.title");
  }

  @Override
  protected ChannelInputValidator createValidator(@NotNull Module module, @Nullable PsiDirectory directory) {
    return new ChannelInputValidator(this, module, directory, myDefaultName);
  }

  @Override
  protected void checkArgsBeforeInvoke(@NotNull String generatorArgs, @Nullable PsiDirectory directory) throws IncorrectOperationException {
    super.checkArgsBeforeInvoke(generatorArgs, directory);

    // The tokenizer splits on whitespace, so "   " yields no tokens and is rejected like an empty
    // string.
    StringTokenizer tk = new StringTokenizer(generatorArgs);
    if (!tk.hasMoreElements()) {
      throw new IncorrectOperationException(RBundle.message("new.generate.common.error.script.arguments.should.be.specified"));
    }
  }

  @Override
  public PsiElement[] invokeDialog(@NotNull Module module, @Nullable PsiDirectory directory) {
    // The same validator instance is passed to the dialog and read afterwards, because it is the
    // object that gathers the created elements while the dialog runs.
    ChannelInputValidator validator = createValidator(module, directory);
    GenerateDialogs.showGenerateChannelDialog(module, getGenerateDialogTitle(module), validator);
    return validator.getCreatedElements();
  }
}
