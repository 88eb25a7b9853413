/*
 * Tree node for one entry of the Ruby call hierarchy. It records whether the underlying resolve
 * was valid, whether a call should be shown as its enclosing container, and how many usages were
 * merged into it. On update it rebuilds its label from the presentation element, appending the
 * usage count when it is above one, and reports a change when the label differs from the previous
 * one.
 */
package org.jetbrains.plugins.ruby.ruby.lang.hierarchy.call;

import com.intellij.ide.hierarchy.HierarchyNodeDescriptor;
import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.roots.ui.util.CompositeAppearance;
import com.intellij.openapi.util.Comparing;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.presentation.RContainerPresentationUtil;

final class RubyCallHierarchyNodeDescriptor extends HierarchyNodeDescriptor {
    /**
     * Read by the browser's comparator to sort valid results first.
     */
    private final boolean myIsValidResult;
    /**
     * When true, a call element is displayed and expanded as its parent container instead of as
     * the call itself.
     */
    private final boolean myShouldShowContainer;
    /**
     * Number of resolved usages merged into this node; a value of one or less adds nothing to the
     * label.
     */
    private final int myUsagesCount;

    RubyCallHierarchyNodeDescriptor(final @Nullable NodeDescriptor parentDescriptor,
                                    final @NotNull PsiElement element,
                                    final boolean isBase, final boolean isValidResult,
                                    final boolean shouldShowContainer, final int usagesCount) {
        super(element.getProject(), parentDescriptor, element, isBase);
        myIsValidResult = isValidResult;
        myShouldShowContainer = shouldShowContainer;
        myUsagesCount = usagesCount;
    }

    public boolean isValidResult() {
        return myIsValidResult;
    }

    @Nullable
    public NavigatablePsiElement getPresentationElement() {
        // For a call with the container flag set, the parent container replaces it for the icon,
        // the label and child expansion; otherwise the stored element is used.
        final NavigatablePsiElement element = (NavigatablePsiElement)getPsiElement();
        if (element instanceof RPossibleCall && myShouldShowContainer) {
            return ((RPossibleCall)element).getParentContainer();
        }
        return element;
    }

    @Override
    protected @Nullable Icon getIcon(@NotNull final PsiElement element) {
        // The icon comes from the presentation element rather than the element passed in, and is
        // null when that element is null.
        return ObjectUtils.doIfNotNull(getPresentationElement(), it -> super.getIcon(it));
    }

    @Override
    public boolean update() {
        boolean changes = super.update();

        final CompositeAppearance oldText = myHighlightedText;
        // The label is rebuilt from scratch on each update, and the previous one is kept only to
        // detect a change.
        myHighlightedText = new CompositeAppearance();

        final NavigatablePsiElement element = getPresentationElement();
        if (element == null) return invalidElement();

        final ItemPresentation presentation = element.getPresentation();
        // A container with a presentation shows its name with location, a file shows its name, and
        // anything else shows the anonymous-class message.
        if (presentation != null && element instanceof RContainer) {
            String presentationInfo = RContainerPresentationUtil.getContainerNameWithLocation((RContainer)element, true);
            myHighlightedText.getEnding().addText(presentationInfo, null);
        }
        else if (element instanceof PsiFile) {
            myHighlightedText.getEnding().addText(element.getName(), null);
        }
        else {
            myHighlightedText.getEnding().addText(RBundle.message("class.anonymous"), null);
        }

        // For example, a method merged from three calls reads "name (3)", while a single usage
        // shows the bare name.
        if (myUsagesCount > 1) {
            myHighlightedText.getEnding().addText(" (" + myUsagesCount + ")");
        }

        // The node name is kept equal to the full label text, including the count.
        myName = myHighlightedText.getText();

        if (!Comparing.equal(myHighlightedText, oldText)) {
            changes = true;
        }
        return changes;
    }
}
