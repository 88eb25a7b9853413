/*
 * Provides references from a Ruby comment to YARD macros. For a comment containing a macro
 * directive, it parses that comment together with the ones after it. It keeps the directives that
 * use a macro and whose range belongs to this comment, and makes one reference covering the macro
 * name in the comment text. A reference resolves by name to the macro symbols found in its project
 * and search scope. This provider supplies no search requests.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.psi.reference;

import com.intellij.model.Symbol;
import com.intellij.model.psi.PsiExternalReferenceHost;
import com.intellij.model.psi.PsiSymbolReference;
import com.intellij.model.psi.PsiSymbolReferenceHints;
import com.intellij.model.psi.PsiSymbolReferenceProvider;
import com.intellij.model.search.SearchRequest;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.SequencedCollection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.model.psi.reference.PsiSymbolReferenceBase;
import org.jetbrains.plugins.ruby.model.psi.reference.RenamablePsiSymbolReference;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDParser;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDTag;
import org.jetbrains.plugins.ruby.rdoc.yard.model.impl.YardMacroSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YardMacroDirective;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;

/**
 * The references of a Ruby comment to YARD macros: each {@code @!macro name} that uses a macro (declares none) refers,
 * by the range of its name, to the macro of that name. The counterpart of the declaration provider.
 */
public final class YardPsiSymbolReferenceProvider implements PsiSymbolReferenceProvider {

  @Override
  public @NotNull Collection<? extends PsiSymbolReference> getReferences(@NotNull PsiExternalReferenceHost element,
                                                                         @NotNull PsiSymbolReferenceHints hints) {
    // Non-Ruby hosts, non-comments and comments without a macro directive get no references.
    if (element.getLanguage() != RubyLanguage.INSTANCE || !(element instanceof PsiComment comment) ||
        !YardMacroDirective.containsMacroDirective(element.getText())) {
      return Collections.emptyList();
    }
    final String text = element.getText();
    final List<PsiSymbolReference> references = new ArrayList<>();
    for (YARDTag tag : YARDParser.parse(RubyCommentsUtil.getCommentsFollowing(comment))) {
      // Declarations are skipped, and so are directives whose element has a different parent;
      // those start in a later comment and get their reference when that comment is queried.
      if (!(tag instanceof YardMacroDirective directive) || directive.isDeclaration() ||
          !element.equals(directive.getPsiElement().getParent())) {
        continue;
      }
      // the name follows the tag word ("@!macro") at the start of the directive's range
      final TextRange range = directive.getPsiElement().getTextRangeInParent();
      // The search starts after the tag word within the directive's range; offsets are in the
      // comment's text, as the reference range must be. If the name is not found, the directive
      // gives no reference.
      final int start = text.indexOf(directive.getName(), range.getStartOffset() + directive.toString().length());
      if (start >= 0) {
        // The reference covers exactly the name's characters, so renaming replaces only the name.
        references.add(new YardMacroReference(element, TextRange.from(start, directive.getName().length()), directive.getName()));
      }
    }
    return references;
  }

  @Override
  public @NotNull Collection<? extends SearchRequest> getSearchRequests(@NotNull Project project, @NotNull Symbol target) {
    // The YARD searchers look the macro names up in comments themselves.
    return Collections.emptyList();
  }

  /**
   * Keeps the macro name so it can resolve without reading the comment text again.
   */
  private static final class YardMacroReference extends PsiSymbolReferenceBase<PsiElement> implements RenamablePsiSymbolReference {
    private final @NotNull String myName;

    YardMacroReference(@NotNull PsiElement element, @NotNull TextRange rangeInElement, @NotNull String name) {
      super(element, rangeInElement);
      myName = name;
    }

    @Override
    protected @NotNull SequencedCollection<? extends Symbol> resolveReferenceImpl() {
      // Resolves to all macro symbols with this name in the reference's project and scope, keeping
      // their order; the result is empty when none exist.
      return YardMacroSymbol.find(myProject, mySearchScope, myName).stream().toList();
    }
  }
}
