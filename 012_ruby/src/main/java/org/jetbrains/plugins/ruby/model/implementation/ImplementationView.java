package org.jetbrains.plugins.ruby.model.implementation;

import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.pom.Navigatable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * One implementation of a symbol as the quick-implementation popup shows it: its presentation, where it stands, where
 * to go, and the text to show.
 */
public interface ImplementationView {
    /**
     * How the implementation itself is shown in the popup's list.
     */
    @NotNull TargetPresentation presentation();

    /** The presentation of what holds the implementation (its file), or null. */
    @Nullable TargetPresentation containerPresentation();

    /**
     * Where choosing the implementation goes.
     */
    @NotNull Navigatable getNavigatable();

    @NotNull String getText();
}
