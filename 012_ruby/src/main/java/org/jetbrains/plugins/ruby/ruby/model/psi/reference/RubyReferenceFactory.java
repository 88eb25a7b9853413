/*
 * Builds one symbol reference per prefix of a Ruby qualified name such as A::B::C, so each segment
 * resolves on its own. The element-only entry point finds the lexical container of the declaring
 * element, falling back to the Object symbol with an invalid FQN when there is none. It then
 * delegates to the overload that splits the text on "::" and creates a
 * RubyQualifiedNameSymbolReference per segment, with ranges relative to the declaring element.
 */
package org.jetbrains.plugins.ruby.ruby.model.psi.reference;

import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.CharFilter;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.ExtensionsKt;
import org.jetbrains.plugins.ruby.ruby.codeInsight.completion.qualifiedName.RubyQualifiedNameCompletionTarget;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.fqn.FQN;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.model.api.RubyContainerSymbol;
import org.jetbrains.plugins.ruby.ruby.model.util.RubySymbols;

public final class RubyReferenceFactory {
  private RubyReferenceFactory() {
  }

  @NotNull
  public static List<PsiSymbolReference> createQualifiedNameReferences(
      @NotNull PsiElement declaringElement,
      @NotNull PsiElement nameElement,
      @NotNull EnumSet<RubyQualifiedNameCompletionTarget> completionTargets
  ) {
    RContainer containerDeclaration;
    FQN containerFQN;

    containerDeclaration = RubyPsiUtil.getContainingClassOrModule(declaringElement);
    if (containerDeclaration == null) {
      return createQualifiedNameReferences(
          declaringElement,
          nameElement,
          RubySymbols.OBJECT_SYMBOL,
          FQN.INVALID,
          completionTargets);
    }

    // When the declaring element is outside the container's body, for instance in its header, the
    // next enclosing container is used instead; that lookup may give null, handled below.
    if (!PsiTreeUtil.isAncestor(containerDeclaration.getCompoundStatement(), declaringElement, true)) {
      containerDeclaration = RubyPsiUtil.getContainingClassOrModule(containerDeclaration);
    }

    if (containerDeclaration == null) {
      return createQualifiedNameReferences(
          declaringElement,
          nameElement,
          RubySymbols.OBJECT_SYMBOL,
          FQN.INVALID,
          completionTargets);
    }

    // The symbol lookup may give null, and coalesce then substitutes the Object symbol while the
    // FQN still comes from the declaration.
    RubyContainerSymbol container = ExtensionsKt.getSymbol(containerDeclaration, RubyContainerSymbol.class);
    containerFQN = containerDeclaration.getFQNWithNesting();

    return createQualifiedNameReferences(
        declaringElement,
        nameElement,
        ObjectUtils.coalesce(container, RubySymbols.OBJECT_SYMBOL),
        containerFQN,
        completionTargets
    );
  }

  @NotNull
  public static List<PsiSymbolReference> createQualifiedNameReferences(
      @NotNull PsiElement declaringElement,
      @NotNull PsiElement nameElement,
      @NotNull RubyContainerSymbol container,
      @NotNull FQN containerFQN,
      @NotNull EnumSet<RubyQualifiedNameCompletionTarget> completionTargets
  ) {
    // Trailing "::" is dropped, so a partly typed "A::" yields a reference for "A" only; text that
    // is empty or just "::" yields no references.
    final String text = StringUtil.trimEnd(nameElement.getText(), "::");
    if (text.isEmpty()) return Collections.emptyList();

    // Ranges are found in the name text and shifted by this difference so they are relative to the
    // declaring element, on which every reference is created.
    final int shift = nameElement.getTextOffset() - declaringElement.getTextOffset();

    int startIndex = 0;
    // A leading "::" is covered by no range but stays in each qualified-name string.
    if (text.startsWith("::")) startIndex += 2;

    startIndex += StringUtil.findFirst(text.substring(startIndex), CharFilter.NOT_WHITESPACE_FILTER);
    int endIndex = text.indexOf("::", startIndex);

    List<PsiSymbolReference> result = new ArrayList<>();
    // Trace for "A::B::C" with shift 0: ranges [0,1] and [3,4] carry "A" and "A::B"; indexOf then
    // gives -1, and the final range [6,7] carries "A::B::C". An empty segment, where endIndex
    // equals startIndex, also ends the loop.
    while (endIndex > startIndex) {
      final TextRange range = TextRange.create(shift + startIndex, shift + endIndex);
      // Each reference gets the whole prefix up to its segment, with whitespace removed, not just
      // the segment.
      final String fqn = StringUtil.strip(endIndex >= 0 ? text.substring(0, endIndex) : text, CharFilter.NOT_WHITESPACE_FILTER);

      final PsiSymbolReference reference = createQualifiedNameReference(declaringElement, range, container, containerFQN, fqn, completionTargets);
      result.add(reference);

      startIndex = endIndex + 2;
      startIndex += StringUtil.findFirst(text.substring(startIndex), CharFilter.NOT_WHITESPACE_FILTER);
      startIndex = text.charAt(startIndex) == '_' ? startIndex + 1 : startIndex;
      endIndex = text.indexOf("::", startIndex);
    }

    final TextRange range = TextRange.create(shift + startIndex, shift + text.length());
    final String fqn = StringUtil.strip(text, CharFilter.NOT_WHITESPACE_FILTER);

    result.add(createQualifiedNameReference(declaringElement, range, container, containerFQN, fqn, completionTargets));

    return result;
  }

  @NotNull
  private static PsiSymbolReference createQualifiedNameReference(
      @NotNull PsiElement declaringElement,
      @NotNull TextRange textRange,
      @NotNull RubyContainerSymbol container,
      @NotNull FQN containerFQN,
      @NotNull String qualifiedName,
      @NotNull EnumSet<RubyQualifiedNameCompletionTarget> completionTargets
  ) {
    return new RubyQualifiedNameSymbolReference(declaringElement, textRange, container, containerFQN, qualifiedName, completionTargets);
  }
}
