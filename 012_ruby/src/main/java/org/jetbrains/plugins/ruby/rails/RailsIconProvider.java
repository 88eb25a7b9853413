/*
 * Picks icons for Ruby classes by their Rails base class: models, controllers and mailers. getIcon
 * accepts only RClass elements, resolves the class's symbol and checks inheritance against three
 * Rails base classes in a fixed order. The work runs with dumb mode ignored so that icons can
 * still be found while indexing runs.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.icons.AllIcons;
import com.intellij.ide.IconProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.psi.PsiElement;
import com.intellij.util.ObjectUtils;
import com.intellij.util.indexing.DumbModeAccessType;

import icons.RubyIcons;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsFqns;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.util.SymbolHierarchy;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

public final class RailsIconProvider extends IconProvider implements DumbAware {

    @Override
    public @Nullable Icon getIcon(@NotNull PsiElement element, int flags) {
        // Any element that is not a Ruby class gets null at once, before any symbol lookup.
        RClass clazz = ObjectUtils.tryCast(element, RClass.class);
        if (clazz == null) return null;

        // The provider is DumbAware, so lookups may run during indexing; this allows index access
        // and limits it to reliable data.
        return DumbModeAccessType.RELIABLE_DATA_ONLY.ignoreDumbMode(() -> {
            Symbol symbol = SymbolUtil.getSymbolByContainer(clazz);
            if (symbol == null) return null;

            // The checks run in order and the first match wins, so a class that inherits more than
            // one of these bases gets the earliest icon.
            if (SymbolHierarchy.isInheritor(symbol, RailsFqns.ACTIVE_RECORD_BASE, null)) {
                return AllIcons.Nodes.ModelClass;
            }
            if (SymbolHierarchy.isInheritor(symbol, RailsFqns.ACTION_CONTROLLER_METAL, null)) {
                return AllIcons.Nodes.Controller;
            }
            if (SymbolHierarchy.isInheritor(symbol, RailsFqns.ACTION_MAILER_BASE, null)) {
                return RubyIcons.Rails.Mailer;
            }
            return null;
        });
    }
}
