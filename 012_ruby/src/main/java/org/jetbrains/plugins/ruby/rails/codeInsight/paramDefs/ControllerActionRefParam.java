/*
 * Describes an argument made of a controller reference and an action reference. It splits the
 * content of a string literal of the form controller#action into its two names. The two wrapped
 * definitions are exposed as child expressions.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionConvertable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.matcher.ParamDefExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;

public class ControllerActionRefParam extends ParamDefBase {
  public static final String SPLIT_CHAR = "#";
  public static final String ACTION = "action";
  private final ParamDefExpressionConvertable myControllerRef;
  private final ParamDefExpressionConvertable myActionRef;

  public ControllerActionRefParam(ParamDefExpressionConvertable controllerRef, ParamDefExpressionConvertable actionRef) {
    myControllerRef = controllerRef;
    myActionRef = actionRef;
  }

  @Override
  public ParamDefExpression @NotNull [] getChildrenParamDefExpressions() {
    // The controller expression comes first and the action expression second.
    return ContainerUtil.ar(myControllerRef.toExpr(), myActionRef.toExpr());
  }

  @Nullable
  public static String getActionName(@NotNull PsiElement element) {
    if (element instanceof RStringLiteral) {
      // For string content "users#index" this yields "index". Any element that is not a string
      // literal gives null.
      return StringUtil.substringAfter(((RStringLiteral)element).getContent(), SPLIT_CHAR);
    }
    return null;
  }

  @Nullable
  public static String getControllerName(@NotNull PsiElement element) {
    if (element instanceof RStringLiteral) {
      // For string content "users#index" this yields "users", the text before the separator.
      return StringUtil.substringBefore(((RStringLiteral)element).getContent(), SPLIT_CHAR);
    }
    return null;
  }
}
