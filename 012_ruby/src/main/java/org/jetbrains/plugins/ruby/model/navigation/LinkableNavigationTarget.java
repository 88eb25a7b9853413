/*
 * A navigation target that can also be rendered as a link, with an optional text style for that
 * link.
 */
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.model.Pointer;
import com.intellij.openapi.editor.markup.TextAttributes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LinkableNavigationTarget extends NavigationTarget {

    @Override
    @NotNull Pointer<? extends LinkableNavigationTarget> createPointer();

    @NotNull String getLink();

    /**
     * Null leaves the choice of link styling to the caller.
     */
    default @Nullable TextAttributes getLinkTextAttributes() {
        return null;
    }
}
