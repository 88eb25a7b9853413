/*
 * Reports Ruby instance variable declarations whose names fail the inherited length and pattern
 * checks, and offers a rename fix. The visitor skips non-declarations and names that pass isValid,
 * and hands the rest to registerFieldError. buildErrorString then picks the too-short, too-long or
 * pattern message by comparing the name's length with the current limits.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.naming;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyRenameFix;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RInstanceVariable;

public final class RubyInstanceVariableNamingConventionInspection extends ConventionInspection {

  /**
   * With these defaults, buildErrorString treats lengths below 2 or above 32 as out of range.
   */
  private static final int DEFAULT_MIN_LENGTH = 2;
  private static final int DEFAULT_MAX_LENGTH = 32;

  // @my_var
  @Override
  protected String getDefaultRegex() {
    return TextUtil.IDENTIFIER_LOWERCASE_PATTERN.pattern();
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
    // args[0] must be the String name, or the cast throws. A 1-character name gets the too-short
    // text and a 33-character name the too-long text. Only names within 2..32 get the text quoting
    // the current regex.
    String name = (String)args[0];
    if (name.length() < getMinLength()) {
      return RBundle.message("instance.variable.name.ref.is.too.short");
    }
    if (name.length() > getMaxLength()) {
      return RBundle.message("instance.variable.name.ref.is.too.long");
    }
    return RBundle.message("instance.variable.name.ref.doesn.t.match.regex", getRegex());
  }

  @Override
  public RubyInspectionVisitor buildVisitor() {
    return new NamingConventionsVisitor();
  }

  private class NamingConventionsVisitor extends RubyInspectionVisitor {

    @Override
    public void visitRInstanceVariable(@NotNull RInstanceVariable rInstanceVariable) {
      // Only declarations are checked, so other occurrences of the same instance variable are not
      // reported.
      if (!RubyPsiUtilCore.isDeclaration(rInstanceVariable)) {
        return;
      }
      final String name = rInstanceVariable.getName();
      if (isValid(name, rInstanceVariable)) {
        return;
      }
      registerFieldError(rInstanceVariable, name);
    }
  }

}
