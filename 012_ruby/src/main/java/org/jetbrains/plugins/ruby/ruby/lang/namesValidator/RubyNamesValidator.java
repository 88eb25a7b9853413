/*
 * Answers the refactoring framework's name checks for Ruby: a name is a keyword when it equals the
 * string form of any type in the keyword token set, and an identifier when, after leading @ sigils
 * are dropped, TextUtil.isAnyID accepts it.
 */
package org.jetbrains.plugins.ruby.ruby.lang.namesValidator;

import com.intellij.lang.refactoring.NamesValidator;
import com.intellij.openapi.project.Project;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.parser.bnf.TokenBNF;

public final class RubyNamesValidator implements NamesValidator {
    public boolean isKeyword(@NotNull String name, final Project project) {
        return isKeyword(name);
    }

    public static boolean isKeyword(final String name) {
        for (IElementType elt : TokenBNF.kKEYWORDS.getTypes()) {
            if (elt.toString().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isIdentifier(@NotNull String name, final Project project) {
        // @@ - class variable, @ - instance variable, $ - global variable
        if (name.startsWith("@")) {
            // lastIndexOf searches back from index 2, so "@@x" finds index 1 and keeps "x", and
            // "@x" finds index 0 and also keeps "x".
            name = name.substring(name.lastIndexOf("@", 2) + 1);
        }
        return TextUtil.isAnyID(name);

    }
}
