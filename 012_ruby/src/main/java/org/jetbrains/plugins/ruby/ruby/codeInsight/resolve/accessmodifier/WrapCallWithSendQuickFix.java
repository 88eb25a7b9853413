/*
 * Rewrites a Ruby method reference, or the command call it names, into a send call that passes the
 * method name as a symbol followed by the original argument texts. The invoke method picks the
 * span to replace and builds the new call text. It then edits the document text directly rather
 * than the syntax tree. The family name and the display text are the same bundle message.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.resolve.accessmodifier;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.CoreFqns;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;

/**
 * Quick fix that wraps a call into a {@code send} call
 * (e.g. {@code foo(bar, baz)} becomes {@code send(:foo, bar, baz)}).
 */
class WrapCallWithSendQuickFix extends LocalQuickFixOnPsiElement {
  protected WrapCallWithSendQuickFix(@NotNull RReference element) {
    super(element);
  }

  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) @NotNull String getFamilyName() {
    return getText();
  }

  @NotNull
  @Override
  public @Nls(capitalization = Nls.Capitalization.Sentence) String getText() {
    return RBundle.message("access.modifier.problem.wrap.call.with.send");
  }

  @Override
  public void invoke(@NotNull Project project,
                     @NotNull PsiFile file,
                     @NotNull PsiElement startElement,
                     @NotNull PsiElement endElement) {
    assert startElement instanceof RReference;
    RReference reference = (RReference)startElement;

    // The nearest enclosing call is used only when the reference is that call's command; otherwise
    // the reference alone is replaced.
    RCall outerCall = PsiTreeUtil.getParentOfType(reference, RCall.class);
    // make sure that command is the one whose name is used as a reference:
    if (outerCall != null && outerCall.getPsiCommand() != reference) {
      outerCall = null;
    }
    // The replaced range runs from the start of the value to the end of this element, so the
    // arguments are removed along with the name.
    final PsiElement itemToReplace = outerCall != null ? outerCall : reference;

    final RPsiElement value = reference.getValue();

    // Without a value there is no name to put in the symbol, so the fix does nothing.
    if (value == null) return;

    // Arguments are copied as raw source text, so their formatting and any nested expressions stay
    // exactly as written.
    final @NotNull List<String> args = outerCall != null ? ContainerUtil.map(outerCall.getArguments(), it -> it.getText()) :
                                       Collections.emptyList();
    // No need to save the file: we are working with documents directly
    Document document = PsiDocumentManager.getInstance(project).getDocument(file);
    if (document == null) return;
    // For the javadoc example, value name foo and args [bar, baz] join into ":foo, bar, baz",
    // giving send(:foo, bar, baz); with no outer call the result is just send(:foo).
    final String sendCall =
      String.format("%s(%s)",
                    CoreFqns.KERNEL_SEND.getShortName(),
                    StreamEx.of(":" + value.getName()).append(args).joining(", "));

    // Text before the value's start offset is left in place, since only the span from the value to
    // the end of the call is overwritten.
    document.replaceString(value.getTextRange().getStartOffset(), itemToReplace.getTextRange().getEndOffset(),
                           sendCall);
  }
}
