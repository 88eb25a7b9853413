/*
 * Base reference shared by Ruby symbols and hash keys. Canonical text and name both come from
 * getElementContent. The highlighted range and renaming are delegated to the element manipulator
 * registered for the element's type. Completion first adds the base class's variants, then scans
 * the whole containing file and offers the text of every other symbol or hash key that passes the
 * identifier and prefix checks.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.ElementManipulators;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import icons.RubyIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.RubyCompletionProviderUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RPsiPolyVariantReferenceBase;
import org.jetbrains.plugins.ruby.ruby.lang.RubyTextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;
import org.jetbrains.plugins.ruby.ruby.lang.psi.visitors.RubyRecursiveElementVisitor;

public abstract class RSymbolOrAssocKeyReference extends RPsiPolyVariantReferenceBase {
  protected RSymbolOrAssocKeyReference(@NotNull RSymbol element) {
    super(element, element);
  }

  protected RSymbolOrAssocKeyReference(@NotNull RAssocKey element) {
    super(element, element);
  }

  @Override
  protected boolean isConstantReference() {
    return false;
  }

  @Override
  @NotNull
  public TextRange getRangeInElement() {
    // The manipulator decides which part of the element counts as the reference text.
    // getNotNullManipulator fails rather than returning null when no manipulator is registered.
    return ElementManipulators.getNotNullManipulator(myElement).getRangeInElement(myElement);
  }

  @NotNull
  @Override
  public String getCanonicalText() {
    return getElementContent();
  }

  @NotNull
  protected String getElementContent() {
    // A symbol supplies its value separately from its source text, while a hash key uses its full
    // text. Both are RAssocKey and RSymbol paths feed name, canonical text and local-variable
    // lookup.
    return myElement instanceof RSymbol ? ((RSymbol)myElement).getValue() : myElement.getText();
  }

  @Override
  @Nullable
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    // Only the manipulator's content range is replaced. The element it returns may differ from
    // myElement.
    return ElementManipulators.handleContentChange(myElement, newElementName);
  }

  @Override
  public void addCompletions(@NotNull final CompletionParameters parameters, @NotNull ProcessingContext context, @NotNull final CompletionResultSet result) {
    super.addCompletions(parameters, context, result);

    // The visit covers the entire file, so completion cost grows with file size. Repeated texts
    // are each passed to addElement.
    myElement.getContainingFile().accept(new RubyRecursiveElementVisitor() {
      @Override
      public void visitRSymbol(@NotNull RSymbol rSymbol) {
        // Skips the element being completed so its own partial text is not offered back.
        if (myElement == rSymbol) return;

        // Symbols take their text through RubyPsiUtilCore.getElementText, while hash keys below
        // use getText directly.
        final String elementText = RubyPsiUtilCore.getElementText(rSymbol);
        // Only texts that RubyTextUtil.isCID accepts and that lookupStringShouldBeProcessed allows
        // for this result set are added.
        if (!RubyTextUtil.isCID(elementText) || !RubyCompletionProviderUtil.lookupStringShouldBeProcessed(elementText, result)) return;
        result.addElement(LookupElementBuilder.create(elementText).withIcon(RubyIcons.Ruby.Nodes.Symbol));
      }

      @Override
      public void visitRAssocKey(@NotNull RAssocKey rAssocKey) {
        if (myElement == rAssocKey) return;

        final String elementText = rAssocKey.getText();
        if (!RubyTextUtil.isCID(elementText) || !RubyCompletionProviderUtil.lookupStringShouldBeProcessed(elementText, result)) return;
        result.addElement(LookupElementBuilder.create(elementText).withIcon(RubyIcons.Ruby.Nodes.Symbol));
      }
    });
  }

  @Override
  protected String getName() {
    return getElementContent();
  }
}
