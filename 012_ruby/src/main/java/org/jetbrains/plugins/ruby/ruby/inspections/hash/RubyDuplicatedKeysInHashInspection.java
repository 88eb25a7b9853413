/*
 * Finds keys that appear more than once in a hash, and offers `RubyRemoveHashKeyFix` for each one.
 * The visitor checks three kinds of code: association lists, argument lists inside a call, and
 * array-indexing forms sorted by `RubyHashUtil.checkSyntax`. Most checks work in two passes with a
 * fresh `HashChecker`: the first records every key, and the second flags each key whose text was
 * recorded more than once. The argument-list check works differently: a set of names is filled
 * from last to first.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.hash;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.RubyInspectionVisitor;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RListOfExpressions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.ruby19.RAssocKey;

/**
 * Inspection for duplicated hash keys.
 */
public final class RubyDuplicatedKeysInHashInspection extends LocalInspectionTool {
  @Override
  public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
    return new DuplicateKeysInHashVisitor(holder);
  }

  /**
   * Groups the `RubyHashTypeChecker` instances for one pass; each pass needs a new instance so
   * that counts from one hash do not carry into another.
   */
  private static final class HashChecker {
    private final List<? extends RubyHashTypeChecker> checkerList;

    /**
     * Literals are always checked. Assoc lists also match new-style `a:` keys (`RAssocKey`), while
     * the other forms match only `RSymbol`.
     */
    HashChecker(boolean isAssocChecker) {
      List<RubyHashTypeChecker> list = new ArrayList<>();
      list.add(new RubyHashTypeChecker() {
        @Override
        public boolean isInstance(RPsiElement element) {
          return element instanceof RLiteral;
        }

        @Override
        public String getElementText(RPsiElement element) {
          // A string key is compared by its content value, and other literals by their raw
          // content.
          if (element instanceof RStringLiteral) {
            return ((RStringLiteral)element).getContentValue();
          }
          else {
            return ((RLiteral)element).getContent();
          }
        }
      }); // literals

      if (isAssocChecker) {
        list.add(new RubyHashTypeChecker() {
          @Override
          public boolean isInstance(RPsiElement element) {
            return element instanceof RSymbol || element instanceof RAssocKey;
          }

          @Override
          public String getElementText(RPsiElement element) {
            if (element instanceof RSymbol) {
              return ((RSymbol)element).getContent().getText();
            }
            else {
              // A new-style key is compared by its name, so `a:` and `:a` give the same text, `a`.
              return element.getName();
            }
          }
        });
      }
      else {
        list.add(new RubyHashTypeChecker() {
          @Override
          public boolean isInstance(RPsiElement element) {
            return element instanceof RSymbol;
          }

          @Override
          public String getElementText(RPsiElement element) {
            return ((RSymbol)element).getContent().getText();
          }
        });
      }

      checkerList = list;
    }

    /**
     * The element is put into every checker whose type matches, and the method returns whether any
     * checker took it.
     */
    public boolean acceptElement(RPsiElement element) {
      boolean result = false;
      for (RubyHashTypeChecker checker : checkerList) {
        if (checker.isInstance(element)) {
          checker.put(element);
          result = true;
        }
      }
      return result;
    }

    /**
     * Only the first matching checker decides, and the key is a duplicate when that checker's
     * `get` is above 1.
     */
    public boolean checkElementCount(RPsiElement element) {
      for (RubyHashTypeChecker checker : checkerList) {
        if (checker.isInstance(element)) {
          return checker.get(element) > 1;
        }
      }
      return false;
    }
  }

  private static class DuplicateKeysInHashVisitor extends RubyInspectionVisitor {

    DuplicateKeysInHashVisitor(ProblemsHolder holder) {
      super(holder);
    }

    @Override
    public void visitRAssocList(@NotNull RAssocList rAssocList) {
      checkAssocList(rAssocList.getElements());
    }

    @Override
    public void visitRListOfExpressions(@NotNull RListOfExpressions rListOfExpressions) {
      // An argument list is checked only when it has an enclosing call; other lists are skipped.
      if (PsiTreeUtil.getParentOfType(rListOfExpressions, RCall.class, true) == null) {
        return;
      }

      Set<String> set = new HashSet<>();
      // Children are walked from last to first, so the later key is kept and the earlier one is
      // flagged. For `foo(a: 1, a: 2)`, `a: 1` is reported.
      for (PsiElement child = rListOfExpressions.getLastChild(); child != null; child = child.getPrevSibling()) {
        if (child instanceof RAssoc) {
          RPsiElement key = ((RAssoc)child).getKey();
          // Only symbol and new-style keys are compared here, by name; string and other literal
          // keys are ignored.
          if (key != null && (key instanceof RSymbol || key instanceof RAssocKey)) {
            if (!set.add(key.getName())) {
              registerProblemWithFixes((RAssoc)child);
            }
          }
        }
      }
    }

    public void visitRArrayIndexing(@NotNull RArrayIndexing arrayIndexing) {
      // `checkSyntax` decides how the indexes are read. Any result other than the three listed
      // adds no problem.
      switch (RubyHashUtil.checkSyntax(arrayIndexing)) {

        case LIST_TYPE:
          checkList(arrayIndexing.getIndexes());
          break;
        case ASSOC_TYPE:
          checkAssocList(arrayIndexing.getIndexes());
          break;
        case ARRAY_TYPE:
          checkArray(arrayIndexing.getIndexes());
          break;
        default:
          break;
      }
    }

    private void checkList(List<RPsiElement> indexes) {
      HashChecker checker = new HashChecker(false);
      // Keys sit at even positions and values at odd ones, so in `[:a, 1, :a, 2]` both `:a` at 0
      // and 2 are counted.
      for (int i = 0; i < indexes.size(); i += 2) {
        RPsiElement element = indexes.get(i);
        checker.acceptElement(element);
      }
      // Flagging is a separate pass after all counting, so every copy of a duplicate is reported,
      // not only the later ones.
      for (int i = 0; i < indexes.size(); i += 2) {
        RPsiElement element = indexes.get(i);
        if (checker.checkElementCount(element)) {
          registerProblemWithFixes(element);
        }
      }
    }

    private void checkAssocList(List<RPsiElement> list) {
      HashChecker checker = new HashChecker(true);
      for (RPsiElement element : list) {
        // Entries that are not pairs are skipped. A pair with a null key matches no checker and is
        // never flagged.
        if (element instanceof RAssoc) {
          checker.acceptElement(((RAssoc)element).getKey());
        }
      }
      for (RPsiElement element : list) {
        if (element instanceof RAssoc) {
          RPsiElement key = ((RAssoc)element).getKey();
          if (checker.checkElementCount(key)) {
            registerProblemWithFixes(key);
          }
        }
      }
    }

    private void checkArray(List<RPsiElement> indexes) {
      HashChecker checker = new HashChecker(false);
      // Keys are taken from the indexes by `collectKeysFromArray` and then go through the same
      // count-then-flag passes.
      List<RPsiElement> keyList = RubyHashUtil.collectKeysFromArray(indexes, false);
      for (RPsiElement element : keyList) {
        checker.acceptElement(element);
      }
      for (RPsiElement element : keyList) {
        if (checker.checkElementCount(element)) {
          registerProblemWithFixes(element);
        }
      }
    }

    private void registerProblemWithFixes(RPsiElement element) {
      // Every duplicate found by any of the checks is reported with the same message and the same
      // removal fix.
      registerProblem(element, RBundle.message("inspection.duplicated.keys.in.hash.msg"), new RubyRemoveHashKeyFix());
    }
  }
}
