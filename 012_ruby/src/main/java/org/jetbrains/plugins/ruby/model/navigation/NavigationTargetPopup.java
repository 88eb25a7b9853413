/*
 * Navigates to one of a set of navigation targets, or lets the user choose one from a popup. A
 * Builder is created on the EDT with an immutable copy of the targets, configured with an optional
 * title and no-targets handler, then finished with one of the navigateOrShow methods. With no
 * targets, only the handler runs. With one target, or in unit-test mode, the first target is
 * navigated to directly. Otherwise a TargetPopup is built from each target's presentation and
 * shown at a point or in the editor's best position. Choosing an entry navigates to that entry's
 * target.
 */
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.codeInsight.hint.HintManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.ui.list.TargetPopup;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresEdt;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NavigationTargetPopup {

    private NavigationTargetPopup() {
    }

    @RequiresReadLock
    @RequiresEdt
    public static @NotNull Builder builder(@NotNull Collection<? extends @NotNull NavigationTarget> targets) {
        // Checks at runtime that the caller is on the event dispatch thread, not just through the
        // annotation.
        ThreadingAssertions.assertEventDispatchThread();
        return new Builder(targets);
    }

    public static final class Builder {

        /**
         * List.copyOf makes an immutable snapshot, so later changes to the caller's collection do
         * not affect the popup; it also throws on null elements.
         */
        private final List<@NotNull NavigationTarget> myTargets;
        private @NlsContexts.PopupTitle @Nullable String myTitle;
        private @Nullable Runnable myNoTargetsHandler;

        private Builder(@NotNull Collection<? extends @NotNull NavigationTarget> targets) {
            myTargets = List.copyOf(targets);
        }

        @RequiresEdt
        public void navigateOrShow(@NotNull RelativePoint point) {
            ThreadingAssertions.assertEventDispatchThread();
            JBPopup popup = navigateOrCreatePopup();
            if (popup != null) {
                popup.show(point);
            }
        }

        @RequiresEdt
        public void navigateOrShowInBestPositionFor(@NotNull Editor editor) {
            ThreadingAssertions.assertEventDispatchThread();
            JBPopup popup = navigateOrCreatePopup();
            if (popup != null) {
                popup.showInBestPositionFor(editor);
            }
        }

        /**
         * When no handler is set and {@code targets} are empty, nothing is going to happen.
         * <p>
         * To display an error hint on no targets, call {@link #withHintOnNoTargets(Editor, String)} instead.
         * </p>
         */
        public @NotNull Builder onNoTargets(@NotNull Runnable runnable) {
            myNoTargetsHandler = runnable;
            return this;
        }

        /**
         * By default, there is no title. It is set by this method.
         */
        public @NotNull Builder withTitle(@NlsContexts.PopupTitle @NotNull String title) {
            myTitle = title;
            return this;
        }

        public @NotNull Builder withHintOnNoTargets(@NotNull Editor editor, @NlsContexts.HintText @NotNull String noTargetsError) {
            return onNoTargets(() -> HintManager.getInstance().showErrorHint(editor, noTargetsError));
        }

        /**
         * Returns null whenever navigation already happened or nothing should be shown, which is
         * why both callers check for null before showing.
         */
        private @Nullable JBPopup navigateOrCreatePopup() {
            if (myTargets.isEmpty()) {
                if (myNoTargetsHandler != null) {
                    myNoTargetsHandler.run();
                }
                return null;
            }
            // In unit-test mode, several targets do not open a popup; the first target in the
            // snapshot is navigated to instead.
            if (myTargets.size() == 1 || ApplicationManager.getApplication().isUnitTestMode()) {
                myTargets.get(0).getNavigatable().navigate(true);
                return null;
            }
            // Presentations are computed in the same order as myTargets, so the popup pairs each
            // presentation with the target at the same index.
            List<TargetPresentation> presentations = ContainerUtil.map(myTargets, NavigationTarget::computePresentation);
            // A title is required once there are two or more targets; without a withTitle call,
            // requireNonNull throws a NullPointerException here.
            return TargetPopup.createTargetPopup(
                    Objects.requireNonNull(myTitle),
                    myTargets,
                    presentations,
                    target -> target.getNavigatable().navigate(true)
            );
        }
    }
}
