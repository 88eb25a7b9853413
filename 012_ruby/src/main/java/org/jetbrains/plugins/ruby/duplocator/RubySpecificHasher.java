package org.jetbrains.plugins.ruby.duplocator;

import com.intellij.dupLocator.DuplocateVisitor;
import com.intellij.dupLocator.treeHash.FragmentsCollector;
import com.intellij.dupLocator.util.PsiFragment;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RNumericConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RFid;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.fields.RField;

/**
 * Hashes Ruby trees for the duplicates search: a node's hash is made of its kind and its children's hashes, its cost
 * is the number of tokens below it. A token counts by its text, except names and literals the settings do not
 * distinguish: those count by their kind alone, so code differing only in them hashes the same.
 */
final class RubySpecificHasher implements DuplocateVisitor {
  private final RubyDuplocatorSettings mySettings;
  private final FragmentsCollector myCollector;

  /**
   * The same hashes serve the duplicates index and a search, so {@code forIndexing} changes nothing here.
   */
  RubySpecificHasher(@NotNull RubyDuplocatorSettings settings, @NotNull FragmentsCollector collector, boolean forIndexing) {
    mySettings = settings;
    myCollector = collector;
  }

  @Override
  public void visitNode(@NotNull PsiElement node) {
    hash(node);
  }

  @Override
  public void hashingFinished() {
  }

  /** The hash and the cost of the element; each node costing more than the discard cost is passed on. */
  private int[] hash(@NotNull PsiElement element) {
    int hash = kind(element).hashCode();
    int cost = 0;
    boolean leaf = true;
    for (PsiElement child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      // Whitespace and comments are skipped, so reformatting or commenting code changes neither a
      // hash nor a cost.
      if (child instanceof PsiWhiteSpace || child instanceof PsiComment) continue;
      leaf = false;
      int[] childHash = hash(child);
      // Child order matters and overflow just wraps. With kind hash h and children c1, c2 the hash
      // is (h*31 + c1)*31 + c2.
      hash = hash * 31 + childHash[0];
      cost += childHash[1];
    }
    if (leaf) {
      // A node whose children are all whitespace or comments counts as a leaf. A leaf costs 1 and
      // is never collected itself; an anonymous leaf hashes by its kind alone.
      return new int[]{isAnonymous(element) ? hash : hash * 31 + element.getText().hashCode(), 1};
    }
    // The cost must be strictly greater: with a discard cost of 10, a node of exactly 10 tokens is
    // not collected.
    if (cost > mySettings.DISCARD_COST) {
      myCollector.add(hash, cost, new PsiFragment(element, cost));
    }
    return new int[]{hash, cost};
  }

  private boolean isAnonymous(@NotNull PsiElement token) {
    // The token itself is included in the search, so a token that is an RPsiElement is its own
    // owner.
    RPsiElement owner = PsiTreeUtil.getParentOfType(token, RPsiElement.class, false);
    if (owner instanceof RFid) return !mySettings.DISTINGUISH_METHODS;
    if (owner instanceof RIdentifier identifier) {
      // An identifier that is neither a local variable nor a parameter follows the method setting.
      boolean variable = identifier.isLocalVariable() || identifier.isParameter();
      return variable ? !mySettings.DISTINGUISH_VARIABLES : !mySettings.DISTINGUISH_METHODS;
    }
    if (owner instanceof RField) return !mySettings.DISTINGUISH_FIELDS;
    if (owner instanceof RNumericConstant || owner instanceof RBaseString || owner instanceof RSymbol) {
      return !mySettings.DISTINGUISH_LITERALS;
    }
    return false;
  }

  private static String kind(@NotNull PsiElement element) {
    IElementType type = PsiUtilCore.getElementType(element);
    // Elements without an element type fall back to their class name.
    return type != null ? type.toString() : element.getClass().getName();
  }
}
