/*
 * A Rails class symbol for mailer classes. It supplies the generator names used for RSpec,
 * Test::Unit and Minitest test generation, and resolves the qualified class name of the mailer
 * defined in a given file.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.symbols.v2;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.model.RailsMailer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyClassResolveUtil;

public class MailerSymbol extends RailsClassModuleSymbol implements RSpecTestGenerator, TestUnitGenerator, MinitestGenerator {

  @NonNls
  public static final String MAILER_NAME = "mailer";

  private static final @NonNls String RSPEC_MAILER = "rspec:mailer";

  private static final @NonNls String TEST_UNIT_MAILER = "test_unit:mailer";

  /**
   * No framework prefix is stored here; getMinitestPresentableName prepends "minitest:", giving
   * "minitest:mailer".
   */
  private static final String MINITEST_MAILER = "mailer";

  public MailerSymbol(RailsApp app, RClass rClass) {
    super(app, rClass);
  }

  @Override
  public @NotNull String getRSpecGeneratorName() {
    return RSPEC_MAILER;
  }

  @Override
  public @NotNull String getTestUnitGeneratorName() {
    return TEST_UNIT_MAILER;
  }

  @Override
  public @Nullable String getShortName(@NotNull PsiFile file) {
    // Returns null when the file has no owning module or RailsMailer.fromFile does not recognise
    // it as a mailer. Otherwise it returns the qualified name of the mailer's class.
    Module module = ModuleUtilCore.findModuleForPsiElement(file);
    if (module == null) {
      return null;
    }

    RailsMailer railsMailer = RailsMailer.fromFile(module, file.getVirtualFile());
    return railsMailer == null ? null : RubyClassResolveUtil.getQualifiedName(railsMailer.getRClass());
  }

  @Override
  public @NotNull String getMinitestGeneratorName() {
    return MINITEST_MAILER;
  }
}
