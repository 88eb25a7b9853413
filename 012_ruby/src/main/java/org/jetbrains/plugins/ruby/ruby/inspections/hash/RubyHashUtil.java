/*
 * Sorts the arguments of Hash[...] into shapes: nested arrays of pairs, key => value associations,
 * or a flat key, value list. Mixed arguments and odd-length lists are flagged.
 * collectKeysFromArray walks the same shape that checkArray validates, so it is only sound on
 * input that checkArray accepted.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.hash;

import com.intellij.psi.PsiElement;

import java.util.LinkedList;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.assoc.RAssoc;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArrayIndexing;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RArrayToArguments;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyHashUtil {
  public static RubyHashType checkSyntax(RArrayIndexing arrayIndexing) {
    PsiElement arrCallee = arrayIndexing.getFirstChild();
    // Only a receiver whose text is exactly Hash qualifies.
    if (arrCallee == null || !"Hash".equals(arrCallee.getText())) return RubyHashType.NO_ACTION_TYPE;
    List<RPsiElement> indexes = arrayIndexing.getIndexes();
    int size = indexes.size();
    if (size == 0) return RubyHashType.NO_ACTION_TYPE;
    RPsiElement first = indexes.get(0);
    // simple [[],[],...] - the most general
    if (first instanceof RArray) {
      // checkArray returns true for a bad shape. Hash[[:a, 1], [:b, 2]] passes and yields
      // ARRAY_TYPE.
      if (checkArray(indexes, false)) return RubyHashType.BAD_SYNTAX_TYPE;
      else return RubyHashType.ARRAY_TYPE;
    }
    if (first instanceof RAssoc) {
      for (RPsiElement current : indexes) {
        if (!(current instanceof RAssoc)) return RubyHashType.BAD_SYNTAX_TYPE;
      }
      return RubyHashType.ASSOC_TYPE;
    }
    else if (first instanceof RBlockCall || first instanceof RCall) {
      return RubyHashType.NO_ACTION_TYPE;
    }
    else {
      // plain key, value, key, value, ... list
      for (RPsiElement current : indexes) {
        if (current instanceof RAssoc || current instanceof RArray) return RubyHashType.BAD_SYNTAX_TYPE;
      }
      // A lone argument is exempt, as is a list led by RArrayToArguments. Hash[:a, 1, :b] has size
      // 3, so it yields ODD_NUMBER_OF_PARAMETERS_TYPE.
      if (size > 1 && size % 2 == 1 && !(first instanceof RArrayToArguments)) {
        return RubyHashType.ODD_NUMBER_OF_PARAMETERS_TYPE;
      }
      else return RubyHashType.LIST_TYPE;
    }
  }

  /**
   * Returns true when the shape is bad. At the outer level a single array is unwrapped and checked
   * again. Two or more arguments must all be arrays, each a pair whose parts are neither arrays
   * nor associations. Hash[[:a, 1]] unwraps to :a, 1, and since :a is not an array, the shape is
   * bad.
   */
  private static boolean checkArray(final List<? extends RPsiElement> indexes, final boolean isDeepestArray) {
    int size = indexes.size();
    if (size == 0) return false;
    if (isDeepestArray) {
      if (size != 2) return true;
      RPsiElement first = indexes.get(0);
      RPsiElement second = indexes.get(1);
      return first instanceof RArray || first instanceof RAssoc ||
             second instanceof RArray || second instanceof RAssoc;
    }
    else {
      RPsiElement first = indexes.get(0);
      if (size == 1) return !(first instanceof RArray) || checkArray(((RArray)first).getElements(), false);
      else {
        // looking for usages of elements arrays - not good
        for (RPsiElement current : indexes) {
          if (!(current instanceof RArray)) return true;
        }
        for (RPsiElement current : indexes) {
          if (checkArray(((RArray)current).getElements(), true)) return true;
        }
        return false;
      }
    }
  }

  /**
   * Follows checkArray's branches and casts to RArray unchecked, then keeps the first element of
   * each pair. For example, [[:a, 1], [:b, 2]] yields :a and :b.
   */
  public static List<RPsiElement> collectKeysFromArray(final List<? extends RPsiElement> indexes, final boolean isDeepestArray) {
    List<RPsiElement> result = new LinkedList<>();
    int size = indexes.size();
    if (size == 0) return result;
    if (isDeepestArray) {
      result.add(indexes.get(0));
    }
    else {
      RPsiElement first = indexes.get(0);
      if (size == 1) result.addAll(collectKeysFromArray(((RArray)first).getElements(), false));
      else {
        for (RPsiElement element : indexes) {
          result.addAll(collectKeysFromArray(((RArray)element).getElements(), true));
        }
      }
    }
    return result;
  }
}
