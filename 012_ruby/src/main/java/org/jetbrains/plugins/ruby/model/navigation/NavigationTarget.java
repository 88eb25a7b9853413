/*
 * Navigation target with a fixed natural ordering, so that collections of targets list in a stable
 * order. Targets compare first by their TargetLocation and then by their computed presentation.
 * Navigation is delegated to the target's Navigatable.
 */
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.model.Pointer;
import com.intellij.platform.backend.navigation.NavigationRequest;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;

import java.util.Comparator;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface NavigationTarget extends com.intellij.platform.backend.navigation.NavigationTarget, Comparable<NavigationTarget> {

    /**
     * Compares location text with nulls first, then presentable text, then container text with
     * nulls last. For example, a presentation with no location text sorts before one whose
     * location text is "lib", whatever the other fields hold.
     */
    Comparator<TargetPresentation> PRESENTATION_COMPARATOR = Comparator.comparing(TargetPresentation::getLocationText, Comparator.nullsFirst(Comparator.naturalOrder()))
            .thenComparing((Function<TargetPresentation, String>)TargetPresentation::getPresentableText)
            .thenComparing(TargetPresentation::getContainerText, Comparator.nullsLast(Comparator.naturalOrder()));

    /**
     * TargetLocation must be Comparable for this to compile. The presentation is computed on every
     * comparison that ties on location, so sorting many targets in one location repeats that work.
     */
    Comparator<NavigationTarget> NATURAL_ORDER_COMPARATOR = Comparator.comparing(NavigationTarget::location, Comparator.naturalOrder())
            .thenComparing(NavigationTarget::computePresentation, PRESENTATION_COMPARATOR);

    @Override
    default int compareTo(@NotNull NavigationTarget o) {
        return NATURAL_ORDER_COMPARATOR.compare(this, o);
    }

    @Override
    @NotNull Pointer<? extends NavigationTarget> createPointer();

    @NotNull Navigatable getNavigatable();

    @NotNull TargetLocation location();

    @Override
    default @Nullable NavigationRequest navigationRequest() {
        return getNavigatable().navigationRequest();
    }
}
