/*
 * Decides whether a Ruby class counts as a Mongoid document by scanning the modules its symbol
 * includes. MongoModel.fromClass depends on this check, and TYPE_KEY names the option key that
 * MongoModel reads.
 */
package org.jetbrains.plugins.ruby.mongoid;

import com.intellij.openapi.project.DumbService;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.ClassModuleSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public final class MongoidUtil {
    public static final String MONGOID = "Mongoid";
    public static final String TYPE_KEY = "type";

    public static boolean isMongoidIncluded(@NotNull RClass rClass) {
        // Resolving symbols needs indexes, so during dumb mode the class is reported as not
        // Mongoid.
        if (DumbService.isDumb(rClass.getProject())) {
            return false;
        }

        Symbol classSymbol = SymbolUtil.getSymbolByContainer(rClass);

        if (classSymbol != null) {
            PsiElement element = classSymbol.getPsiElement();
            if (element != null) {
                // The container symbol is cast to ClassModuleSymbol, and its includes are resolved
                // relative to the symbol's own PSI element.
                List<Symbol> includeSymbols = ((ClassModuleSymbol) classSymbol).getIncludeSymbols(element);

                for (Symbol symbol : includeSymbols) {
                    Symbol scope = symbol.getParentSymbol();
                    String scopeName = scope != null ? scope.getName() : null;
                    // Matches any include whose parent scope is named exactly Mongoid, for example
                    // include Mongoid::Document; an include with no parent scope is skipped.
                    if (scopeName != null && scopeName.equals(MONGOID)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
