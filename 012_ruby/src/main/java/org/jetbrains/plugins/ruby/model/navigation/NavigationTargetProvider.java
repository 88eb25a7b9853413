/*
 * Extension point that supplies navigation targets for symbols, keyed by symbol class. The static
 * helper asks each provider registered for a symbol's runtime class and merges all their targets
 * into one list ordered by NavigationTarget's natural order. It returns an empty list when no
 * provider applies.
 */
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.model.Symbol;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.ClassExtension;
import com.intellij.util.containers.SortedList;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface NavigationTargetProvider<T extends Symbol> {

    /**
     * Providers are registered per Symbol class, and lookups use the symbol's runtime class as the
     * key.
     */
    ClassExtension<NavigationTargetProvider<?>> EP = new ClassExtension<>("org.jetbrains.plugins.ruby.symbol.navigationTargetProvider");

    @NotNull Collection<? extends @NotNull NavigationTarget> getNavigationTargets(@NotNull Project project, @NotNull T symbol);

    static @NotNull <T extends Symbol> Collection<? extends @NotNull NavigationTarget> getNavigationTargetsOrEmptyCollection(@NotNull Project project, @NotNull T symbol) {
        // SortedList keeps the elements ordered by NavigationTarget.compareTo as they are added,
        // so the merged result is sorted regardless of provider order.
        List<NavigationTarget> result = new SortedList<>(Comparator.naturalOrder());
        for (NavigationTargetProvider<?> provider : EP.forKey(symbol.getClass())) {
            // The unchecked cast relies on each provider being registered for a class that matches
            // T, since forKey selects providers by the symbol's class.
            result.addAll(((NavigationTargetProvider<T>)provider).getNavigationTargets(project, symbol));
        }
        return Collections.unmodifiableList(result);
    }
}
