/*
 * Reports Ruby constant declarations whose names fail the inherited length and pattern checks, and
 * offers a rename fix. The visitor filters in order: non-declarations, names that pass isValid,
 * constants whose inferred type presents as Class or Struct, and constants assigned a Class.new or
 * Struct.new call. Anything left goes to registerConstantError. buildErrorString then chooses the
 * too-short, too-long or pattern message from the name's length.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.naming;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyFix;
import org.jetbrains.plugins.ruby.ruby.inspections.fixes.RubyRenameFix;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssignmentExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RDoBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

public final class RubyConstantNamingConventionInspection extends ConventionInspection {

  private static final int DEFAULT_MIN_LENGTH = 2;
  /**
   * Constants allow up to 64 characters by default, twice the upper limit used by the variable and
   * method inspections.
   */
  private static final int DEFAULT_MAX_LENGTH = 64;
  /**
   * These are matched against the assigned value's command or inner call text, not its full text,
   * so call arguments do not affect the match.
   */
  private static final String RUBY_NAME_CONVENTION_CLASS = "Class.new";
  private static final String RUBY_NAME_CONVENTION_STRUCT = "Struct.new";

  // ABC
  @Override
  protected String getDefaultRegex() {
    return TextUtil.CONST_PATTERN.pattern();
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
    // args[0] must be the String name. With the defaults, a 1-character name gets the too-short
    // text and a 65-character name the too-long text. Only names within 2..64 reach the pattern
    // message.
    String name = (String)args[0];
    if (name.length() < getMinLength()) {
      return RBundle.message("constant.name.ref.is.too.short");
    }
    if (name.length() > getMaxLength()) {
      return RBundle.message("constant.name.ref.is.too.long");
    }
    return RBundle.message("constant.name.ref.doesn.t.match.regex", getRegex());
  }

  @Override
  public RubyInspectionVisitor buildVisitor() {
    return new NamingConventionsVisitor();
  }

  private class NamingConventionsVisitor extends RubyInspectionVisitor {

    @Override
    public void visitRConstant(@NotNull RConstant rConstant) {
      if (!RubyPsiUtilCore.isDeclaration(rConstant)) {
        return;
      }
      String name = rConstant.getName();
      if (isValid(name, rConstant)) {
        return;
      }
      // Constants whose type presents as a class or a struct are exempt.
      // Class.class.getSimpleName() yields "Class", matched alongside the literal "Struct".
      String typeName = rConstant.getType().getPresentableName();
      if (Class.class.getSimpleName().equals(typeName) || "Struct".equals(typeName)) {
        return;
      }
      // When the type does not settle it, the assigned value is checked by its syntax. For Foo_bar
      // = Struct.new(:a) the value is an RCall whose command is "Struct.new", so the constant is
      // skipped. For a value with a do block, the inner call's text is compared. Any other value
      // compares its whole text.
      PsiElement assignmentExpr = rConstant.getParent();
      if (assignmentExpr instanceof RAssignmentExpression) {
        RPsiElement structOrClassExpr = ((RAssignmentExpression)assignmentExpr).getValue();
        if (structOrClassExpr != null) {
          String structClassPattern = structOrClassExpr.getText();
          if (structOrClassExpr instanceof RCall) {
            structClassPattern = ((RCall)structOrClassExpr).getCommand();
          }
          else if (structOrClassExpr instanceof RDoBlockCall) {
            structClassPattern = ((RDoBlockCall)structOrClassExpr).getCall().getText();
          }
          if (RUBY_NAME_CONVENTION_CLASS.equals(structClassPattern) || RUBY_NAME_CONVENTION_STRUCT.equals(structClassPattern)) {
            return;
          }
        }
      }
      registerConstantError(rConstant, name);
    }
  }

}
