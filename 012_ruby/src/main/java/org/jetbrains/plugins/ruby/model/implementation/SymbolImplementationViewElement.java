/*
 * Pairs one ImplementationView with its project as a fixed value. Both fields are final and set
 * only in the constructor, and the getters return them exactly as given.
 */
package org.jetbrains.plugins.ruby.model.implementation;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/** The element of the quick-implementation popup that shows one implementation view of a symbol. */
public final class SymbolImplementationViewElement {
    private final @NotNull Project myProject;
    private final @NotNull ImplementationView myImplementationView;

    public SymbolImplementationViewElement(@NotNull Project project, @NotNull ImplementationView implementationView) {
        myProject = project;
        myImplementationView = implementationView;
    }

    public @NotNull Project getProject() {
        return myProject;
    }

    public @NotNull ImplementationView getImplementationView() {
        return myImplementationView;
    }
}
