/*
 * Marks a Symbol that can describe itself with a SymbolPresentation for views such as drop-downs
 * and completion. The base presentation has no project context. The background-thread overload
 * starts from it and lets customizers, registered through an extension point keyed by the symbol's
 * class, replace the icon for a given project and search scope.
 */
package org.jetbrains.plugins.ruby.model.presentation;

import com.intellij.model.Pointer;
import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ClassExtension;
import com.intellij.psi.search.SearchScope;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Indicates that symbols provides presentation to be used in different views
 * drop-down, completion etc.
 */
public interface PresentableSymbol extends Symbol {
    /**
     * The return type is narrowed so that a dereferenced pointer still yields a presentable
     * symbol.
     */
    @Override
    @NotNull Pointer<? extends PresentableSymbol> createPointer();

    @NotNull SymbolPresentation getPresentation();

    @RequiresBackgroundThread
    default @NotNull SymbolPresentation getPresentation(final @NotNull Project project,
                                                        final @NotNull SearchScope searchScope) {
        // Fails the threading assertion when called from a non-background thread, because
        // customizers may do slow, scope-dependent work.
        ThreadingAssertions.assertBackgroundThread();
        return Customizer.customize(project, searchScope, this);
    }

    interface Customizer<T extends PresentableSymbol> {
        /**
         * Customizers are looked up by symbol class through this class extension.
         */
        ClassExtension<Customizer<?>> EP = new ClassExtension<>("org.jetbrains.plugins.ruby.presentableSymbolCustomizer");

        @RequiresBackgroundThread
        @Nullable Icon getIcon(@NotNull Project project,
                               @NotNull SearchScope searchScope,
                               @NotNull T symbol);

        /**
         * Customizers are applied in the order forKey returns them, and each non-null icon
         * replaces the previous one, so the last non-null icon wins. If every customizer returns
         * null, the base presentation comes back unchanged; name and description suppliers are
         * never altered.
         */
        static <T extends PresentableSymbol> @NotNull SymbolPresentation customize(final @NotNull Project project,
                                                                                   final @NotNull SearchScope searchScope,
                                                                                   final @NotNull T symbol) {
            var presentation = symbol.getPresentation();
            for (final Customizer<?> customizer : EP.forKey(symbol.getClass())) {
                //noinspection unchecked
                final Icon icon = ((Customizer<T>) customizer).getIcon(project, searchScope, symbol);
                if (icon != null) {
                    presentation = presentation.withIcon(icon);
                }
            }
            return presentation;
        }
    }
}
