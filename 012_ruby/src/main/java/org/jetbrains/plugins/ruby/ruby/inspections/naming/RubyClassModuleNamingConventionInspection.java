/*
 * Reports class and module names that break the configured convention, using the inherited name
 * checks. The visitor sends both classes and modules through one check and registers a container
 * error with a rename quick fix, built only for on-the-fly errors. Unlike the method inspection,
 * there is no exemption for inherited names.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.naming;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyRenameFix;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;

public final class RubyClassModuleNamingConventionInspection extends ConventionInspection {
  private static final int DEFAULT_MIN_LENGTH = 2;
  private static final int DEFAULT_MAX_LENGTH = 64;

  @Override
  protected String getDefaultRegex() {
    // The default regex is the source text of RubyTextUtil.CID_PATTERN, which isValid matches
    // against the whole name.
    return RubyTextUtil.CID_PATTERN.pattern();
  }

  @Override
  protected int getDefaultMinLength() {
    return DEFAULT_MIN_LENGTH;
  }

  @Override
  protected int getDefaultMaxLength() {
    return DEFAULT_MAX_LENGTH;
  }

  @Override
  protected RubyFix buildFix(PsiElement location) {
    return new RubyRenameFix();
  }

  @Override
  protected boolean buildQuickFixesOnlyForOnTheFlyErrors() {
    return true;
  }

  @NotNull
  @Override
  public String buildErrorString(Object... args) {
    String name = (String)args[0];
    // Checks the limits in order: a name shorter than the current minimum gets the too-short
    // message, a longer one gets too-long, and anything else is reported as a regex mismatch with
    // the current pattern text.
    if (name.length() < getMinLength()) return RBundle.message("class.module.name.ref.is.too.short");
    if (name.length() > getMaxLength()) return RBundle.message("class.module.name.ref.is.too.long");
    return RBundle.message("class.module.name.ref.doesn.t.match.regex",getRegex());
  }

  @Override
  public RubyInspectionVisitor buildVisitor() {
    return new NamingConventionsVisitor();
  }

  private class NamingConventionsVisitor extends RubyInspectionVisitor {
    @Override
    public void visitRClass(@NotNull RClass rClass) {
      checkClassOrModule(rClass);
    }

    @Override
    public void visitRModule(@NotNull RModule rModule) {
      checkClassOrModule(rModule);
    }

    /**
     * Classes and modules share this path; the name is checked with isValid and, on failure,
     * reported on the container itself.
     */
    private void checkClassOrModule(RContainer rClass) {
      String name = rClass.getName();
      if (isValid(name, rClass)) return;
      registerContainerError(rClass, name);
    }
  }
}
