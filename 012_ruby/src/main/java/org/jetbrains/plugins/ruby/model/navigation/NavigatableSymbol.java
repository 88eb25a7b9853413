/*
 * Symbol type whose navigation targets are collected from every NavigationTargetProvider
 * registered for its class.
 */
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.model.Pointer;
import com.intellij.openapi.project.Project;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public interface NavigatableSymbol extends com.intellij.navigation.NavigatableSymbol {

    @Override
    @NotNull Pointer<? extends NavigatableSymbol> createPointer();

    /**
     * Returns the providers' merged, sorted, read-only list, which is empty when no provider is
     * registered.
     */
    default @NotNull Collection<? extends NavigationTarget> getNavigationTargets(@NotNull Project project) {
        return NavigationTargetProvider.getNavigationTargetsOrEmptyCollection(project, this);
    }
}
