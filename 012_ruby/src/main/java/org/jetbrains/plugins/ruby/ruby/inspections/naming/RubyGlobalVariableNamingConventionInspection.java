/*
 * Reports Ruby global variable declarations whose names fail the inherited length and pattern
 * checks. Its quick fix starts a rename through the symbol-based rename API. buildFix resolves the
 * variable's symbol to a RenameTarget and wraps it in StartRenameQuickFix. The visitor skips
 * non-declarations and empty names before calling isValid, and hands failures to
 * registerGlobalVariableError.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.naming;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.rename.api.RenameTarget;
import com.intellij.refactoring.rename.impl.StartRenameQuickFix;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.model.rename.UtilKt;

public final class RubyGlobalVariableNamingConventionInspection extends ConventionInspection {

  private static final int DEFAULT_MIN_LENGTH = 2;
  private static final int DEFAULT_MAX_LENGTH = 32;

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
  protected @Nullable LocalQuickFix buildFix(PsiElement location) {
    Project project = location.getProject();
    if (location instanceof RGlobalVariable globalVariable) {
      RenameTarget target = ObjectUtils.doIfNotNull(ExtensionsKt.getSymbol(globalVariable),
                                                    (Symbol symbol) -> UtilKt.renameTarget(project, symbol)
      );
      if (target == null) return null;
      return new StartRenameQuickFix(target);
    }
    else {
      return null;
    }
  }

  @Override
  protected boolean buildQuickFixesOnlyForOnTheFlyErrors() {
    return true;
  }

  @Override
  public @NotNull String buildErrorString(Object... args) {
    // args[0] must be the String name. With the defaults, a 1-character name gets the too-short
    // text and a 33-character name the too-long text. Names within 2..32 get the pattern text
    // quoting the current regex.
    String name = (String)args[0];
    if (name.length() < getMinLength()) {
      return RBundle.message("global.variable.name.ref.is.too.short");
    }
    if (name.length() > getMaxLength()) {
      return RBundle.message("global.variable.name.ref.is.too.long");
    }
    return RBundle.message("global.variable.name.ref.doesn.t.match.regex", getRegex());
  }

  @Override
  public RubyInspectionVisitor buildVisitor() {
    return new NamingConventionsVisitor();
  }

  private class NamingConventionsVisitor extends RubyInspectionVisitor {

    public void visitRGlobalVariable(@NotNull RGlobalVariable globalVariable) {
      final String name = globalVariable.getName();

      // Only declarations are checked, so other occurrences of the same global are not reported.
      if (!RubyPsiUtilCore.isDeclaration(globalVariable)) {
        return;
      }

      // StringUtil.isEmpty is true for both null and "", so isValid never receives a null or empty
      // name.
      if (StringUtil.isEmpty(name)) {
        return;
      }

      if (isValid(name, globalVariable)) {
        return;
      }

      registerGlobalVariableError(globalVariable, name);
    }
  }

}
