/*
 * An action for one named generator. update shows it only for modules with Rails support.
 * actionPerformed takes the module and the single selected directory, and invokeDialog opens the
 * argument dialog. When OK is pressed, the validator calls checkArgsBeforeInvoke and then
 * invokeAction, which runs the rails script's generate command in a console and refreshes the
 * module afterwards. Subclasses change the title, the validator or the argument check through the
 * protected hooks.
 */
package org.jetbrains.plugins.ruby.rails.actions.generators.actions;

import com.intellij.ide.IdeView;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.actionSystem.PlatformCoreDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbAwareAction;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.Map;
import java.util.function.Supplier;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.GemsRunner;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.actions.generators.GenerateDialogs;
import org.jetbrains.plugins.ruby.rails.actions.generators.actions.special.ActionContainerInputValidator;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.run.MergingCommandLineArgumentsProvider;

/**
 * Runs one Rails generator: asks for its arguments in a dialog, checks them with the validator and
 * runs "rails generate &lt;name&gt; &lt;args&gt;" in the module's Rails application.
 */
public class SimpleGeneratorAction extends DumbAwareAction {
  /**
   * The name passed to "generate" on the command line, also shown in the titles.
   */
  private final String myGeneratorName;

  public SimpleGeneratorAction(@NotNull Supplier<String> text, @Nullable Icon icon, @NotNull String generatorName) {
    super(text, icon);
    myGeneratorName = generatorName;
  }

  public @NotNull String getGeneratorName() {
    return myGeneratorName;
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    // The module comes from the event's data context and is handed over as it is.
    e.getPresentation().setEnabledAndVisible(RailsFacetUtil.hasRailsSupport(e.getData(PlatformCoreDataKeys.MODULE)));
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    Module module = e.getData(PlatformCoreDataKeys.MODULE);
    if (module == null) return;
    IdeView view = e.getData(LangDataKeys.IDE_VIEW);
    // With no IDE view, or with several directories selected, the validator gets no directory;
    // only a single selection is passed on.
    PsiDirectory[] directories = view == null ? PsiDirectory.EMPTY_ARRAY : view.getDirectories();
    invokeDialog(module, directories.length == 1 ? directories[0] : null);
  }

  @NlsContexts.DialogTitle
  protected String getGenerateDialogTitle(@Nullable Module module) {
    // Also used as the console title in invokeAction.
    return RBundle.message("new.generate.common.action.prompt.title", myGeneratorName);
  }

  protected String getErrorTitle() {
    return RBundle.message("new.generate.common.error.title", myGeneratorName);
  }

  protected SimpleGeneratorInputValidator createValidator(@NotNull Module module, @Nullable PsiDirectory directory) {
    // Subclasses return their own validator here, such as ActionContainerInputValidator.
    return new SimpleGeneratorInputValidator(this, module, directory);
  }

  /**
   * Throws with the message to show when the arguments cannot be given to the generator.
   */
  protected void checkArgsBeforeInvoke(@NotNull String generatorArgs, @Nullable PsiDirectory directory) throws IncorrectOperationException {
  }

  protected PsiElement[] invokeDialog(@NotNull Module module, @Nullable PsiDirectory directory) {
    // The validator runs the generator itself from canClose, so the dialog's return value is not
    // needed here.
    SimpleGeneratorInputValidator validator = createValidator(module, directory);
    // the name of a controller (or other action container) asked for from a subfolder starts with its path
    String path = validator instanceof ActionContainerInputValidator container ? container.getRelativePath() : null;
    // A relative path "admin" starts the field with "admin/"; without a path the field starts
    // empty.
    GenerateDialogs.showGenerateDialog(module, getGenerateDialogTitle(module), validator, path == null ? null : path + "/");
    // The base validator returns an empty array here, since the generator's files appear only
    // after the console run.
    return validator.getCreatedElements();
  }

  /**
   * Runs the application's bin/rails (or script/rails) "generate" with this generator and the arguments, RAILS_ENV
   * set to env, in the Rails application's home; the module's files are refreshed when it ends.
   */
  public void invokeAction(@NotNull String generatorArgs, @NotNull String env, @NotNull Module module) {
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    // Without a Ruby SDK nothing can run, so an error dialog is shown and the method returns.
    if (sdk == null) {
      Messages.showErrorDialog(module.getProject(), RBundle.message("new.generate.common.error.no.sdk"), getErrorTitle());
      return;
    }
    String script = RailsUtil.getRailsScriptExecutablePath(module, "rails");
    // Null when the application has no rails script, which is reported with the module's name.
    if (script == null) {
      Messages.showErrorDialog(module.getProject(), RBundle.message("rails.generators.cannot.load.no.script", module.getName()), getErrorTitle());
      return;
    }
    // For generator "model", arguments "User name:string" and environment "test", the command is
    // generate model followed by the typed arguments, with RAILS_ENV=test in the environment.
    MergingCommandLineArgumentsProvider provider =
      new MergingCommandLineArgumentsProvider(new String[]{"generate", myGeneratorName}, generatorArgs, null, Map.of("RAILS_ENV", env));
    // Runs in the Rails application's home directory, so the generated paths land in the
    // application.
    GemsRunner.runScriptInConsoleAndRefreshModule(module, sdk, getGenerateDialogTitle(module), null, script,
                                                  RailsFacetUtil.getRailsAppHomeDirPath(module), provider, null, false, null);
  }
}
