package org.jetbrains.plugins.ruby.jruby.warbler.utils;

import com.intellij.psi.PsiElement;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.basicTypes.stringLiterals.words.RAbstractWords;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;

/** Reading Warbler's configuration file: its elements, assigned names and word lists. */
public final class WarblerPsiUtil {
  private WarblerPsiUtil() {
  }

  /** The first element of the class under [root] (itself included), depth first; null when there is none. */
  @Nullable
  public static PsiElement findElementInPsiTree(@NotNull PsiElement root, @NotNull Class<? extends PsiElement> type) {
    // The root is tested before its children, so an outer match hides any match nested inside it.
    if (type.isInstance(root)) return root;
    for (PsiElement child : root.getChildren()) {
      PsiElement found = findElementInPsiTree(child, type);
      if (found != null) return found;
    }
    return null;
  }

  /** The receiver and name of a call like {@code config.dirs}. */
  @NotNull
  public static String getSimpleDotReferenceName(@NotNull RDotReference reference) {
    RPsiElement receiver = reference.getReceiver();
    return receiver == null ? reference.getCommand() : receiver.getText() + "." + reference.getCommand();
  }

  /** The words of a {@code %w(...)} literal. */
  @NotNull
  public static String[] parseStringArray(@NotNull RAbstractWords words) {
    // A words literal that is not a PSI element gives empty text, and so no words.
    String text = words instanceof PsiElement element ? element.getText().trim() : "";
    // Fewer than four characters cannot hold a two-character prefix, both delimiters and a word;
    // text not starting with % gives no words.
    if (text.length() < 4 || !text.startsWith("%")) return new String[0];
    // Drops the three-character opening and the closing delimiter: "%w(a b)" gives "a b".
    String body = text.substring(3, text.length() - 1).trim();
    // An empty body would split into one empty word, so it gives none instead.
    return body.isEmpty() ? new String[0] : body.split("\\s+");
  }

  /** The string literals in the brackets of an indexing like {@code FileList["lib/a.rb", "app"]}. */
  @NotNull
  public static String[] parseStringArray(@NotNull RArrayIndexing indexing) {
    List<String> result = new ArrayList<>();
    for (RPsiElement index : indexing.getIndexes()) {
      // Only string literals count; other index expressions are skipped.
      if (index instanceof RBaseString string) result.add(string.getContent());
    }
    return result.toArray(new String[0]);
  }
}
