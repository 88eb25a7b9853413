package org.jetbrains.plugins.ruby.ruby.codeInsight.annotations;

import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.signature.RSignature;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Builds a method's annotation data.
 */
public final class AnnotationsHelperCore {
  private AnnotationsHelperCore() {
  }

  /** The annotation data of YARD data and a signature (either may be missing); nothing marks it deprecated. */
  @NotNull
  public static MethodAnnotationData createAnnotationData(@Nullable YARDMethodData yardMethodData, @Nullable RSignature sorbetSignature) {
    return new MethodAnnotationDataImpl(yardMethodData, false, sorbetSignature);
  }

  /**
   * The Sorbet {@code sig} call standing right before the method, or before the call ({@code private def ...}) whose
   * first argument the method is; blanks and comments between are skipped. Null when there is none.
   */
  @Nullable
  public static RCall findSorbetSignature(@NotNull RMethod method) {
    RCall wrapping = PsiTreeUtil.getParentOfType(method, RCall.class);
    List<?> arguments = wrapping == null ? List.of() : wrapping.getArguments();
    PsiElement anchor = !arguments.isEmpty() && arguments.get(0) == method ? wrapping : method;
    return PsiTreeUtil.skipWhitespacesAndCommentsBackward(anchor) instanceof RCall call && "sig".equals(call.getCommand()) ? call : null;
  }
}
