/*
 * Reports methods whose names break the configured convention, covering instance methods defined
 * directly in a class and all singleton methods. The visitor checks each method's name with the
 * inherited isValid and reports it only when no super method is found. Reported methods get a
 * rename quick fix, built only for on-the-fly errors.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.naming;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyRenameFix;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RSingletonMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriden.RubySuperMethodsSearch;

public final class RubyClassMethodNamingConventionInspection extends ConventionInspection {

  private static final int DEFAULT_MIN_LENGTH = 2;
  private static final int DEFAULT_MAX_LENGTH = 64;

  @Override
  protected String getDefaultRegex() {
    // The default regex accepts a lowercase identifier optionally ending in one of "!", "?" or
    // "=", or the name "[]" with an optional trailing "=".
    return TextUtil.IDENTIFIER_LOWERCASE_PATTERN.pattern() + "[!?=]?|\\[\\]=?";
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
    // The message is chosen by comparing the name with the current limits, in this order: too
    // short, then too long, then a regex mismatch. For example, with defaults 2 and 64, a
    // one-character name gets the too-short message.
    String name = (String)args[0];
    if (name.length() < getMinLength()) return RBundle.message("class.method.name.ref.is.too.short");
    if (name.length() > getMaxLength()) return RBundle.message("class.method.name.ref.is.too.long");
    return RBundle.message("class.method.name.ref.doesn.t.match.regex", getRegex());
  }

  @Override
  public RubyInspectionVisitor buildVisitor() {
    return new NamingConventionsVisitor();
  }

  private class NamingConventionsVisitor extends RubyInspectionVisitor {
    @Override
    public void visitRMethod(@NotNull RMethod rMethod) {
      // Only methods whose nearest enclosing container is an RObjectClass are checked here;
      // methods in other container kinds are skipped.
      PsiElement owner = PsiTreeUtil.getParentOfType(rMethod, RContainer.class);
      if (owner instanceof RObjectClass) {
        checkMethod(rMethod);
      }
    }

    @Override
    public void visitRSingletonMethod(@NotNull RSingletonMethod rsMethod) {
      // Singleton methods are checked wherever they appear, with no test of the enclosing
      // container.
      checkMethod(rsMethod);
    }

    private void checkMethod(RMethod rMethod) {
      String name = rMethod.getName();
      if (isValid(name, rMethod)) return;

      // We must ignore methods which overrides super methods
      if (RubySuperMethodsSearch.search(rMethod).findFirst() == null) {
        registerMethodError(rMethod, name);
      }
    }
  }
}
