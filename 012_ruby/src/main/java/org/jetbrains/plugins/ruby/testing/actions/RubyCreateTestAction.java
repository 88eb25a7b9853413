/*
 * Builds a dialog for creating a new Ruby test file from a template and offers the action only
 * inside test sources. The dialog always lists Minitest and Minitest Spec. It adds RSpec and
 * TestUnit when the directory's module enables them, or when no module is found. Names are checked
 * by a shared validator. Creating the file logs a statistics event, then fills the chosen template
 * under the default test template key.
 */
package org.jetbrains.plugins.ruby.testing.actions;

import com.google.common.annotations.VisibleForTesting;
import com.intellij.ide.IdeView;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.TestSourcesFilter;
import com.intellij.openapi.ui.InputValidatorEx;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.templates.RubyCreateFileFromTemplateAction;
import org.jetbrains.plugins.ruby.statistic.RubyCreateFileFromTemplateCollector;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public final class RubyCreateTestAction extends RubyCreateFileFromTemplateAction {

  public static final String DEFAULT_RUBY_CREATE_TEST_TEMPLATE_KEY = "DefaultRubyCreateTestTemplate";

  /**
   * Shared by every dialog; it is stateless, so one instance suffices.
   */
  private static final InputValidatorEx VALIDATOR = new InputValidatorEx() {
    @Override
    public @Nullable String getErrorText(String inputString) {
      return !TextUtil.isCIDOrColonQualifiedReference(inputString) ? RBundle.message("ruby.action.create.new.class.file.dialog.invalid.name") : null;
    }

    @Override
    public boolean checkInput(String inputString) {
      // Typing is never blocked, so invalid names still show the error text instead of being
      // rejected silently.
      return true;
    }

    @Override
    public boolean canClose(String inputString) {
      // Closing needs both a non-empty name and a name that passes
      // TextUtil.isCIDOrColonQualifiedReference, so an empty string cannot be accepted even if the
      // reference check allows it.
      return StringUtil.isNotEmpty(inputString) && getErrorText(inputString) == null;
    }
  };

  @VisibleForTesting
  @Override
  public PsiFile createFile(String name, String templateName, PsiDirectory dir) {
    // Delegates unchanged to the parent so tests can call it directly.
    return super.createFile(name, templateName, dir);
  }

  @Override
  protected void buildDialog(@NotNull Project project, @NotNull PsiDirectory directory, @NotNull CreateFileFromTemplateDialog.Builder builder) {
    builder.setTitle(RBundle.message("ruby.action.create.new.test.dialog.title")).setValidator(VALIDATOR);
    // Null when the directory belongs to no module; in that case the support checks below are
    // skipped and all four kinds are offered.
    Module module = ModuleUtilCore.findModuleForPsiElement(directory);
    // The third argument of each kind is the template name that later reaches
    // createFileFromTemplate.
    builder
        .addKind(RBundle.message("ruby.action.create.new.test.dialog.kind.minitest"), RubyIcons.TestUnit.TestUnitFile, "Minitest")
        .addKind(RBundle.message("ruby.action.create.new.test.dialog.kind.minitestSpec"), RubyIcons.Rspec.RspecTest, "Minitest Spec");

    // For example, a module without RSpec support gets only Minitest, Minitest Spec and possibly
    // TestUnit.
    if (module == null || RSpecUtil.isRSpecSupportEnabled(module) ) {
      builder.addKind(RBundle.message("ruby.action.create.new.test.dialog.kind.rspec"), RubyIcons.Rspec.RspecTest, "RSpec");
    }
    if (module == null || TestUnitUtil.isTestUnitSupportEnabled(module)) {
      builder.addKind(RBundle.message("ruby.action.create.new.test.dialog.kind.testUnit"), RubyIcons.TestUnit.TestUnitFile, "TestUnit");
    }
  }

  @Override
  protected @Nullable PsiFile createFileFromTemplate(String name, FileTemplate template, PsiDirectory dir) {
    RubyCreateFileFromTemplateCollector.logCreatedEvent(template);
    // The parent overload takes the template before the name and receives the default template
    // property key.
    return createFileFromTemplate(template, name, dir, getDefaultTemplateProperty());
  }

  @Override
  protected String getActionName(PsiDirectory directory, @NotNull String newName, String templateName) {
    return RBundle.message("ruby.action.create.new.test.name", newName);
  }

  @Override
  protected @NotNull String getDefaultTemplateProperty() {
    return DEFAULT_RUBY_CREATE_TEST_TEMPLATE_KEY;
  }

  @Override
  protected boolean isAvailable(@NotNull DataContext dataContext) {
    if (!super.isAvailable(dataContext)) {
      return false;
    }
    Project project = dataContext.getData(CommonDataKeys.PROJECT);
    IdeView view = dataContext.getData(LangDataKeys.IDE_VIEW);
    // This check runs only when JVM assertions are enabled.
    assert project != null && view != null;
    // True if any selected directory is a test source root, so selecting a test and a non-test
    // directory together still enables the action.
    return ContainerUtil.exists(view.getDirectories(),
                                directory -> (TestSourcesFilter.isTestSources(directory.getVirtualFile(), project)));
  }
}
