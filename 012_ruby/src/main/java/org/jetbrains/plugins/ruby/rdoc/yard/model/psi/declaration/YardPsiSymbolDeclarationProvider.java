/*
 * Finds YARD macro declarations written in Ruby comments. A Ruby comment whose text contains a
 * macro directive is parsed together with the comments that RubyCommentsUtil.getCommentsFollowing
 * returns for it. Only declaring macro directives whose PSI parent is this same comment are kept.
 * Each one becomes a macro symbol declaration carrying the directive's range inside the comment,
 * and getDeclarations narrows that list to the entries covering a given offset.
 */
package org.jetbrains.plugins.ruby.rdoc.yard.model.psi.declaration;

import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.model.psi.PsiSymbolDeclarationProvider;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rdoc.yard.YARDParser;
import org.jetbrains.plugins.ruby.rdoc.yard.model.impl.YardMacroSymbol;
import org.jetbrains.plugins.ruby.rdoc.yard.tags.YardMacroDirective;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtil;
import org.jetbrains.plugins.ruby.util.StreamUtil;

public final class YardPsiSymbolDeclarationProvider implements PsiSymbolDeclarationProvider {

  @Override
  public @NotNull Collection<? extends PsiSymbolDeclaration> getDeclarations(@NotNull PsiElement element, int offset) {
    // A negative offset means every declaration in the element is returned. Otherwise only ranges
    // containing the offset stay: offset 5 keeps a range 2..9 but drops 10..14.
    return ContainerUtil.filter(getAllDeclarations(element),
                                declaration -> offset < 0 || declaration.getRangeInDeclaringElement().containsOffset(offset));
  }

  public static @NotNull Collection<? extends PsiSymbolDeclaration> getAllDeclarations(@NotNull PsiElement element) {
    if (element.getLanguage() == RubyLanguage.INSTANCE && element instanceof PsiComment comment) {

      var commentText = element.getText();

      // A cheap text test comes first, so comments without a macro directive never reach the
      // parser.
      if (!YardMacroDirective.containsMacroDirective(commentText)) {
        return Collections.emptyList();
      }

      var siblingComments = RubyCommentsUtil.getCommentsFollowing(comment);

      // The parse covers a run of comments, so a directive may sit in a sibling comment. The
      // parent check keeps only directives inside this element, because the returned range is
      // taken relative to that parent.
      return YARDParser.parse(siblingComments).stream()
        .mapMulti(StreamUtil.select(YardMacroDirective.class))
        .filter(it -> it.isDeclaration() && element.equals(it.getPsiElement().getParent()))
        .map(it -> new YardMacroSymbolDeclaration(element, it.getPsiElement().getTextRangeInParent(), new YardMacroSymbol(it.getName())))
        .collect(Collectors.toList());
    }

    // Elements that are not Ruby comments declare no macros.
    return Collections.emptyList();
  }
}
