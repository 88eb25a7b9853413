/*
 * Supplies a spacing that puts a method on the line right after the preceding block, with no blank
 * line, when the right block is a method with a Sorbet signature or sits inside a visibility call
 * whose first argument is such a method. For any other pair it returns null, so other spacing
 * rules decide.
 */
package org.jetbrains.plugins.ruby.ruby.lang.formatter.processors;

import com.intellij.formatting.Block;
import com.intellij.formatting.Spacing;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.annotations.AnnotationsHelperCore;
import org.jetbrains.plugins.ruby.ruby.lang.parser.RubyElementTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

/**
 * Special spacing for Sorbet type annotation: a method with a Sorbet signature
 * is placed on the line right after the signature, without blank lines.
 */
public class RubySorbetSpacingProcessor implements RubyAdditionalSpacingProcessor {
  @Override
  public @Nullable Spacing getSpacing(@NotNull Block parentBlock,
                                      @Nullable Block leftBlock,
                                      @NotNull Block rightBlock) {
    ASTNode leftChild = RubySpacingUtil.extractNode(leftBlock);
    ASTNode rightChild = RubySpacingUtil.extractNode(rightBlock);
    // If either block has no AST node, no special spacing applies.
    if (leftChild == null || rightChild == null) return null;
    IElementType rightType = rightChild.getElementType();
    // For a call such as private def foo, the right block lies inside the call and the method is
    // its first argument, so the signature is looked up on that argument.
    if (isVisibilityCallRightBlock(rightBlock)) {
      RCall call = PsiTreeUtil.getParentOfType(rightChild.getPsi(), RCall.class);
      if (call != null) {
        RMethod method = ObjectUtils.tryCast(call.getCallArguments().getFirstElement(), RMethod.class);
        if (method != null && hasSorbetSignature(method)) {
          return createSorbetSignatureSpacing();
        }
      }
    }
    // Plain instance and singleton method definitions are checked directly.
    if (rightType == RubyElementTypes.METHOD ||
        rightType == RubyElementTypes.SINGLETON_METHOD) {
      if (hasSorbetSignature(rightChild.getPsi())) {
        return createSorbetSignatureSpacing();
      }
    }
    return null;
  }

  static boolean isVisibilityCallRightBlock(@NotNull Block rightBlock) {
    return RubySpacingUtil.isVisibilityCall(rightBlock, false);
  }

  static boolean hasSorbetSignature(@NotNull PsiElement element) {
    RMethod method = ObjectUtils.tryCast(element, RMethod.class);
    // An element that is not a method never counts as signed.
    return method != null && AnnotationsHelperCore.findSorbetSignature(method) != null;
  }

  static Spacing createSorbetSignatureSpacing() {
    // Zero spaces, one line feed, existing line breaks not kept and zero blank lines kept, so the
    // method always starts on the next line.
    return Spacing.createSpacing(0, 0, 1, false, 0);
  }
}
