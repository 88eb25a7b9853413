/*
 * Resolves and completes attribute names against the model symbol that RailsTypeProvider finds for
 * the call. Both methods return nothing when no model symbol is found. Only symbols of
 * Types.ATTR_METHODS are considered. Completion strips the writer's = suffix and shows an
 * association icon for attributes that come from association calls.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.psi.PsiElement;
import com.intellij.util.Consumer;
import com.intellij.util.ObjectUtils;

import java.util.function.Predicate;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.RailsIcons;
import org.jetbrains.plugins.ruby.rails.associations.AssociationsUtil;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsTypeProvider;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Types;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.ArgumentFakePsiElement;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;

public class AttributeRefParam extends ParamDefBase {

    @Override
    @Nullable
    public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
        Symbol symbol = RailsTypeProvider.getModelContextSymbol(context.getCall());
        if (symbol == null) {
            return null;
        }

        final RPsiElement element = context.getArgumentElement();
        final String text = RubyPsiUtilCore.getElementText(element);
        if (text == null) {
            return null;
        }

        // A symbol must match both the argument text and an attribute method type; for text title
        // this finds an attribute symbol named title, and its PSI element is returned, or null if
        // there is none.
        final Symbol resolved =
                Symbol.getSymbolByFilter(symbol, Symbol.Filter.byName(text).and(Symbol.Filter.byTypes(Types.ATTR_METHODS)), element);
        return ObjectUtils.doIfNotNull(resolved, Symbol::getPsiElement);
    }

    @Override
    public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                   @NotNull Consumer<? super LookupElement> elementsConsumer,
                                   @NotNull Predicate<String> lookupStringFilter) {
        Symbol symbol = RailsTypeProvider.getModelContextSymbol(context.getCall());
        if (symbol == null) {
            return;
        }

        Symbol.processSymbolsByFilter(symbol, Symbol.Filter.byTypes(Types.ATTR_METHODS), context.getArgumentElement(), item -> {
            String name = item.getName();
            Icon icon = item.getExplicitIcon();
            // writer names end with '='; drop it
            if (name != null && name.contains("=")) {
                name = name.substring(0, name.length() - 1);
            }
            PsiElement element = item.getPsiElement();
            // When the symbol's PSI element comes from an association call, the explicit icon is
            // replaced so associations stand apart from plain attributes.
            if (AssociationsUtil.isAssociationCall(ArgumentFakePsiElement.getCallByArgument(element))) {
                icon = RailsIcons.RAILS_MODEL_ASSOCIATION_ICON;
            }

            // The filter sees the trimmed name, so title= is matched as title.
            if (lookupStringFilter.test(name)) {
                elementsConsumer.consume(createLookupItem(context, name, LookupItemType.Symbol, icon));
            }
        });
    }
}
