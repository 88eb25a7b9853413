package org.jetbrains.plugins.ruby.ruby.actions.intention.blocks;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.blocks.RCompoundStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RBlockArgumentList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBraceCodeBlock;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RCodeBlock;

/**
 * Turns a block given to a call from one form into the other: {@code { |x| body }} into {@code do |x| body end}
 * and back. The arguments and the body are kept as written.
 */
final class BraceConverter {
  private BraceConverter() {
  }

  /** True when the element stands in a well-formed block of the given form passed to a call. */
  static boolean available(@NotNull Editor editor, @NotNull PsiElement element, @NotNull Class<? extends RCodeBlock> blockClass) {
    RCodeBlock block = findBlock(element, blockClass);
    // A block with parse errors is refused, because its argument and body texts would be copied
    // into the new form as they are.
    return block != null && !PsiTreeUtil.hasErrorElements(block);
  }

  /** Replaces the block of the given form around the element by the other form. */
  static void replaceBlock(@NotNull Project project, @NotNull PsiElement element, @NotNull Class<? extends RCodeBlock> blockClass) {
    RCodeBlock block = findBlock(element, blockClass);
    if (block == null) return;
    RBlockArgumentList arguments = block.getBlockArguments();
    // The leading space gives "do |x|" and "{ |x|"; with no arguments nothing is added.
    String argumentsText = arguments == null ? "" : " " + arguments.getText();
    RCompoundStatement body = block.getCompoundStatement();
    // Trimmed so the spaces or newlines of the old form do not pile up in the new one.
    String bodyText = body == null ? "" : body.getText().trim();
    // foo is only a carrier call whose block is taken out. E.g. { |x| x + 1 } builds "foo do
    // |x|\nx + 1\nend", and an empty do block builds "foo { }".
    String callText = block instanceof RBraceCodeBlock
                      ? "foo do" + argumentsText + "\n" + bodyText + "\nend"
                      : "foo {" + argumentsText + (bodyText.isEmpty() ? "" : " " + bodyText) + " }";
    RPsiElement call = RubyElementFactoryCore.createElementFromText(block, callText);
    // If the text does not parse into a call with a block, the original block is left untouched.
    if (call instanceof RBlockCall blockCall && blockCall.getBlock() != null) {
      block.replace(blockCall.getBlock());
    }
  }

  private static @Nullable RCodeBlock findBlock(@NotNull PsiElement element, @NotNull Class<? extends RCodeBlock> blockClass) {
    // Not strict: the element itself may be the block.
    RCodeBlock block = PsiTreeUtil.getParentOfType(element, blockClass, false);
    // Blocks whose parent is not a call are not converted.
    return block != null && block.getParent() instanceof RBlockCall ? block : null;
  }
}
