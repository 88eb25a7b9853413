/*
 * Reports Ruby method definitions whose names fail the inherited length and pattern checks, and
 * offers a rename fix. The visitor first skips methods whose nearest enclosing RContainer is an
 * RObjectClass. It then skips names that pass isValid, then methods for which
 * RubySuperMethodsSearch finds a super method. Anything left goes to registerMethodError.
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
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.search.overriden.RubySuperMethodsSearch;

public class RubyInstanceMethodNamingConventionInspection extends ConventionInspection {

  /**
   * Public constant: the lowercase identifier pattern followed by at most one trailing '!', '?' or
   * '='. A name such as save!, valid? or name= can therefore match when its stem matches the
   * identifier pattern.
   */
  public static final String DEFAULT_REGEX = TextUtil.IDENTIFIER_LOWERCASE_PATTERN.pattern() + "[!?=]?";
  private static final int DEFAULT_MIN_LENGTH = 2;
  private static final int DEFAULT_MAX_LENGTH = 32;

  // abc_def
  @Override
  protected String getDefaultRegex() {
    return DEFAULT_REGEX;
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

  @Override
  public @NotNull String buildErrorString(Object... args) {
    String name = (String)args[0];
    // args[0] must be the String name. A 1-character name gets the too-short text and a
    // 33-character name the too-long text. Only names within 2..32 get the pattern text.
    if (name.length() < getMinLength()) {
      return RBundle.message("method.name.ref.is.too.short");
    }
    if (name.length() > getMaxLength()) {
      return RBundle.message("method.name.ref.is.too.long");
    }
    return RBundle.message("method.name.ref.doesn.t.match.regex", getRegex());
  }

  @Override
  public RubyInspectionVisitor buildVisitor() {
    return new NamingConventionsVisitor();
  }

  private class NamingConventionsVisitor extends RubyInspectionVisitor {

    @Override
    public void visitRMethod(@NotNull RMethod rMethod) {
      // getParentOfType returns the nearest RContainer ancestor. Methods whose nearest container
      // is an RObjectClass are not checked at all.
      PsiElement parentContainer = PsiTreeUtil.getParentOfType(rMethod, RContainer.class);
      if (parentContainer instanceof RObjectClass) {
        return;
      }

      String name = rMethod.getName();
      if (isValid(name, rMethod)) {
        return;
      }

      // This runs only after the name check fails, so the super-method search happens just for
      // names that would otherwise be reported. A method that has a super method shares its name
      // and is left alone.
      if (RubySuperMethodsSearch.search(rMethod).findFirst() != null) {
        return;
      }

      registerMethodError(rMethod, name);
    }
  }

}
