/*
 * Colors calls to methods that ParamDefManager lists as highlighted, testing the name cheaply
 * first and resolving only afterward. The constructor takes the highlighted fully qualified names
 * once and derives their short names. visitRIdentifier and visitRCall choose the element and name
 * to test, and highlightCall first requires the name to be among the short names. Then, when the
 * element's reference is poly-variant, it resolves it and requires the resolved symbol's
 * non-singleton FQN to be in the set. Failed resolution, or an element without such a reference,
 * is highlighted on the name match alone.
 */
package org.jetbrains.plugins.ruby.ruby.lang.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefManager;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReference;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.SymbolResolveResult;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RObjectClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RCompoundStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public class RubySlowAnnotatorVisitor extends RubyElementVisitor {
  private final AnnotationHolder myHolder;
  private final Set<String> myParamDefNames;
  private final Set<FQN> myFQNs;

  public RubySlowAnnotatorVisitor(@NotNull AnnotationHolder holder) {
    myHolder = holder;
    myFQNs = ParamDefManager.getInstance().getHighlightedFQNs();
    // The short-name set lets highlightCall drop calls with a set lookup before any resolving is
    // done.
    myParamDefNames = ContainerUtil.map2Set(myFQNs, FQN::getShortName);
  }

  @Override
  public void visitRIdentifier(@NotNull final RIdentifier rIdentifier) {
    // Checked first so a cancelled highlighting pass stops before any resolving.
    ProgressManager.checkCanceled();

    // If identifier represent method call
    if (RCompoundStatementNavigator.isStatement(rIdentifier) ||
        RBlockCallNavigator.getByCall(rIdentifier) != null) {
      highlightCall(rIdentifier, rIdentifier.getName());
    }
  }

  @Override
  public void visitRCall(@NotNull RCall rCall) {
    ProgressManager.checkCanceled();

    PsiElement callee = RubyAnnotatorUtil.getHighlightElementForCall(rCall);
    // The name tested is the highlight element's text, not a name taken from the call.
    highlightCall(callee, callee.getText());
  }

  private void highlightParamdef(@NotNull final PsiElement element) {
    // Mirrors the other annotator: a message with the key's external name only in unit test mode,
    // otherwise a silent annotation.
    String messageText = ApplicationManager.getApplication().isUnitTestMode() ? RubyHighlighter.RUBY_PARAMDEF_CALL.getExternalName() : null;
    if (messageText == null) {
      myHolder.newSilentAnnotation(HighlightSeverity.INFORMATION)
        .range(element)
        .textAttributes(RubyHighlighter.RUBY_PARAMDEF_CALL)
        .create();
    }
    else {
      myHolder.newAnnotation(HighlightSeverity.INFORMATION, messageText)
        .range(element)
        .textAttributes(RubyHighlighter.RUBY_PARAMDEF_CALL)
        .create();
    }
  }

  /**
   * @param call Method call expression
   * @param name call name
   */
  private void highlightCall(@NotNull PsiElement call,
                             @Nullable String name) {
    // A null name, or one not among the short names, ends here without resolving.
    if (name == null || !myParamDefNames.contains(name)) {
      return;
    }

    // Check that method was resolved to itself. In other case we can provide false highlighting highlightParamdef.
    if (call.getReference() instanceof RPsiPolyVariantReference reference) {
      final SymbolResolveResult resolveResult = reference.resolveToSymbol();
      // An invalid resolve result gives a null FQN, which still leads to highlighting; a valid one
      // is converted with makeNonSingletonClassFqn before the set lookup.
      FQN fqn = resolveResult.isValidResult()
                ? RObjectClass.makeNonSingletonClassFqn(resolveResult.getSymbol().getFQNWithNesting())
                : null;

      if (fqn == null || myFQNs.contains(fqn)) {
        highlightParamdef(call);
      }
    }
    else {
      // Elements whose reference is not poly-variant, or absent, are highlighted on the name match
      // alone.
      highlightParamdef(call);
    }
  }
}
