/*
 * Adds information-level annotations that color Ruby code by role: hash keys, constant
 * declarations, method names, regexp group references, parameters, local variables, interpolated
 * string parts, calls with a known call type, and YARD references inside comments. annotate
 * creates a fresh visitor for each element and dispatches through accept, so each visit method
 * handles only the element it is given and relies on the platform to call annotate for every
 * element. Nearly all coloring goes through highlight, which in unit test mode adds the attribute
 * key's external name as a message. Being DumbAware, it also runs during indexing.
 */
package org.jetbrains.plugins.ruby.ruby.lang.annotator;

import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.RDocHighlighter;
import org.jetbrains.plugins.ruby.rdoc.yard.references.YARDReferenceProvider;
import org.jetbrains.plugins.ruby.ruby.lang.highlighter.RubyHighlighter;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.RSymbolNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.controlStructures.blocks.RCompoundStatementNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.expressions.RSelfAssignmentExpressionNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.iterators.RBlockCallNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.references.RReferenceNavigator;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.UnknownRubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFName;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RGlobalVariable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyElementVisitor;

public final class RubyHighlightingAnnotator implements Annotator, DumbAware {

  @Override
  public void annotate(@NotNull PsiElement element, @NotNull AnnotationHolder holder) {
    element.accept(new MyVisitor(holder));
  }

  private static final class MyVisitor extends RubyElementVisitor {
    /**
     * One context shared by all visitors and passed unchanged to the YARD provider; the visitor
     * never reads or writes it.
     */
    private static final ProcessingContext YARD_PROCESSING_CONTEXT = new ProcessingContext();

    private final AnnotationHolder myHolder;

    private MyVisitor(@NotNull AnnotationHolder holder) {
      myHolder = holder;
    }

    @Override
    public void visitComment(@NotNull PsiComment comment) {
      for (PsiReference reference : YARDReferenceProvider.getInstance().getReferencesByElement(comment, YARD_PROCESSING_CONTEXT)) {
        // Reference ranges are relative to the comment, so they are shifted into file offsets; for
        // example, range 4..9 in a comment starting at offset 100 becomes 104..109.
        TextRange range = reference.getRangeInElement().shiftRight(comment.getTextRange().getStartOffset());
        // Always silent, even in unit test mode, unlike highlight.
        myHolder.newSilentAnnotation(HighlightSeverity.INFORMATION)
          .range(range)
          .textAttributes(RDocHighlighter.IDENTIFIER)
          .create();
      }
    }

    public void visitRAssocKey(@NotNull RAssocKey assocKey) {
      highlight(assocKey, RubyHighlighter.HASH_KEY);
    }

    @Override
    public void visitRAssoc(@NotNull RAssoc assoc) {
      // Only symbol keys get the hash-key color here; keys of any other type are left alone by
      // this method.
      PsiElement key = assoc.getKey();
      if (key instanceof RSymbol) highlight(key, RubyHighlighter.HASH_KEY);
    }

    @Override
    public void visitRCall(@NotNull RCall call) {
      final PsiElement highlightElement = RubyAnnotatorUtil.getHighlightElementForCall(call);
      // Elements whose parent is a reference are not colored here; visitRReference colors a
      // reference's value by the reference's own call type.
      if (!(highlightElement.getParent() instanceof RReference)) {
        highlightCallType(highlightElement, call.getCallType());
      }
    }

    @Override
    public void visitRConstant(@NotNull RConstant constant) {
      // The assignment lookup uses the reference the navigator returns for the constant, or the
      // constant itself when that is null, because an assignment's left part can be the enclosing
      // reference rather than the bare constant.
      final PsiElement associatedRef = ObjectUtils.coalesce(RReferenceNavigator.getRRefenceOrTopReference(constant), constant);
      // Being the left part of either a plain assignment or a self-assignment marks the constant
      // as declared; any other use gets no color from this method.
      if (RAssignmentExpressionNavigator.getAssignmentByLeftPart(associatedRef) != null) {
        highlight(constant, RubyHighlighter.CONSTANT_DECLARATION);
      }
      else if (RSelfAssignmentExpressionNavigator.getSelfAssignmentByLeftPart(associatedRef) != null) {
        highlight(constant, RubyHighlighter.CONSTANT_DECLARATION);
      }
    }

    public void visitRFName(@NotNull RFName name) {
      // A method name that serves as a symbol's object is not colored as a method name.
      if (RSymbolNavigator.getSymbolByObject(name) == null) {
        highlight(name, RubyHighlighter.METHOD_NAME);
      }
    }

    public void visitRGlobalVariable(@NotNull RGlobalVariable globalVariable) {
      // Only back references and numbered group references get the group-reference color; other
      // global variables are untouched here.
      if (globalVariable.isBackReference() || globalVariable.isNthReference()) {
        highlight(globalVariable, RubyHighlighter.GROUP_REF);
      }
    }

    @Override
    public void visitRIdentifier(@NotNull RIdentifier identifier) {
      // The order matters: a parameter check comes before a local-variable check, and only an
      // identifier that is neither is treated as a call, and then only when it stands alone as a
      // statement or is the call of a block call.
      if (identifier.isParameter()) {
        highlight(identifier, RubyHighlighter.PARAMETER);
      }
      else if (identifier.isLocalVariable()) {
        highlight(identifier, RubyHighlighter.LOCAL_VARIABLE);
      }
      else if (RCompoundStatementNavigator.isStatement(identifier) || RBlockCallNavigator.getByCall(identifier) != null) {
        highlightCallType(identifier, identifier.getCallType());
      }
    }

    public void visitRName(@NotNull RName name) {
      // Uses the nearest enclosing container; only inside a class or module is the name's last
      // leaf colored, so for a qualified name only its final segment is marked as a declaration.
      final RContainer parentClass = PsiTreeUtil.getParentOfType(name, RContainer.class);
      if (parentClass instanceof RClass || parentClass instanceof RModule) {
        highlight(PsiTreeUtil.getDeepestLast(name), RubyHighlighter.CONSTANT_DECLARATION);
      }
    }

    @Override
    public void visitRReference(@NotNull RReference reference) {
      // A reference with no value is skipped.
      PsiElement referenceName = reference.getValue();
      if (referenceName != null) {
        highlightCallType(referenceName, reference.getCallType());
      }
    }

    /**
     * Colors the opening and closing delimiters when present, plus each content part whose element
     * type is in the string-like contents set; other content parts get no color from this method.
     */
    public void visitRDStringLiteral(@NotNull RStringLiteral literal) {
      PsiElement stringBeginning = literal.getStringBeginning();
      if (stringBeginning != null) highlight(stringBeginning, RubyHighlighter.INTERPOLATED_STRING);

      PsiElement stringEnding = literal.getStringEnding();
      if (stringEnding != null) highlight(stringEnding, RubyHighlighter.INTERPOLATED_STRING);

      for (PsiElement psiContent : literal.getPsiContent()) {
        if (TokenBNF.tSTRING_LIKE_CONTENTS.contains(PsiUtilCore.getElementType(psiContent))) {
          highlight(psiContent, RubyHighlighter.INTERPOLATED_STRING);
        }
      }
    }

    private void highlight(@NotNull PsiElement element, @NotNull TextAttributesKey key) {
      // In unit test mode the key's external name becomes the annotation message so tests can see
      // which key was applied; otherwise the annotation is silent and only changes text
      // attributes.
      if (ApplicationManager.getApplication().isUnitTestMode()) {
        myHolder.newAnnotation(HighlightSeverity.INFORMATION, key.getExternalName())
          .range(element)
          .textAttributes(key)
          .create();
      }
      else {
        myHolder.newSilentAnnotation(HighlightSeverity.INFORMATION)
          .range(element)
          .textAttributes(key)
          .create();
      }
    }

    /**
     * Any call type other than the unknown singleton gets the Ruby-specific call color; the check
     * compares identity.
     */
    private void highlightCallType(@NotNull PsiElement call, @NotNull RubyCallType<?> callType) {
      if (callType != UnknownRubyCallType.INSTANCE) {
        highlight(call, RubyHighlighter.RUBY_SPECIFIC_CALL);
      }
    }
  }
}
