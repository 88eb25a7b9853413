/*
 * Gathers names in a LinkedHashSet, so the call- or constant-derived names come first, longest
 * first, then the literal-kind name, with duplicates dropped. An expression that gives neither
 * kind yields an empty array.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.introduce;

import com.intellij.psi.PsiElement;
import com.intellij.util.ArrayUtilRt;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RFloatConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RNumericConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RBaseString;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RRegexpLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RArray;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RAssocList;
import org.jetbrains.plugins.ruby.ruby.lang.psi.expressions.RRangeExpression;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * Suggests names for a value being introduced: from the method a call invokes ({@code user.full_name}
 * gives "full_name" and "name") or a constant's name, otherwise from the kind of literal. Names are in
 * underscore case; callers turn them into constant or field names and drop those that clash.
 */
public final class NamesSuggestor {
  private NamesSuggestor() {
  }

  public static String[] getSuggestedNames(PsiElement expression) {
    final Set<String> names = new LinkedHashSet<>();
    String base = null;
    if (expression instanceof RPossibleCall call && call.getCommand() != null) {
      base = call.getCommand();
    }
    else if (expression instanceof RConstant) {
      // The greedy pattern strips everything up to the last "::". For example, Foo::MaxSize
      // becomes MaxSize, which is then turned to underscore case.
      base = NamingConventions.toUnderscoreCase(expression.getText().replaceAll(".*::", ""));
    }
    if (base != null) {
      // Drops one trailing ?, ! or =, so "empty?" becomes "empty".
      base = base.replaceAll("[?!=]$", "");
      // Drops the prefix up to the first underscore: "get_user" becomes "user" and "is_valid"
      // becomes "valid".
      if (base.startsWith("get_") || base.startsWith("is_")) base = base.substring(base.indexOf('_') + 1);
      // Adds each suffix that starts after an underscore. For "full_name": i=0 adds "full_name",
      // the underscore at 4 moves i to 5, "name" is added, no underscore follows, and the loop
      // breaks. A trailing underscore gives an empty tail, which is skipped.
      for (int i = 0; i >= 0 && i < base.length(); i = base.indexOf('_', i) + 1) {
        final String tail = base.substring(i);
        if (!tail.isEmpty()) names.add(tail);
        if (base.indexOf('_', i) < 0) break;
      }
    }
    // Only the first matching kind adds its name.
    if (expression instanceof RBaseString) names.add("str");
    else if (expression instanceof RFloatConstant) names.add("f");
    else if (expression instanceof RNumericConstant) names.add("i");
    else if (expression instanceof RSymbol) names.add("sym");
    else if (expression instanceof RArray) names.add("array");
    else if (expression instanceof RAssocList) names.add("hash");
    else if (expression instanceof RRangeExpression) names.add("range");
    else if (expression instanceof RRegexpLiteral) names.add("regexp");
    return ArrayUtilRt.toStringArray(names);
  }
}
