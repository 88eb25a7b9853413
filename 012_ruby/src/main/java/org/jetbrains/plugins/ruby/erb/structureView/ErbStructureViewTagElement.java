/*
 * Structure-view node for a Ruby element inside an ERB tag, labeled by the ERB opening tag and
 * located by the Ruby code. Block calls nest other nodes: children built by
 * ErbStructureViewPsiVisitor during grouping are stored up front, and if there are none the node
 * visits the block call's own children when expanded; any other element defers to the base class.
 */
package org.jetbrains.plugins.ruby.erb.structureView;

import com.intellij.icons.AllIcons;
import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.references.RDotReference;

public class ErbStructureViewTagElement extends ErbStructureViewElement {
    @NotNull
    private final String myTag;
    @NotNull
    private final List<StructureViewTreeElement> myPrecomputedChildren = new ArrayList<>();

    public ErbStructureViewTagElement(@NotNull final RPsiElement element,
                                      @NotNull final String erbTag,
                                      @NotNull final PsiFile erbFile) {
        this(element, erbTag, erbFile, Collections.emptyList());
    }

    public ErbStructureViewTagElement(@NotNull final RPsiElement element,
                                      @NotNull final String erbTag,
                                      @NotNull final PsiFile erbFile,
                                      @NotNull final List<StructureViewTreeElement> precomputedChildren) {
        super(element, erbFile);
        myTag = erbTag;
        myPrecomputedChildren.addAll(precomputedChildren);
    }

    @Nullable
    @Override
    public String getPresentableText() {
        // Removes only a leading angle bracket, so an opening tag like <%= is shown as %=.
        return myTag.replaceFirst("^<", "");
    }

    @Nullable
    @Override
    public String getLocationString() {
        final PsiElement element = getElement();

        if (element instanceof RDotReference) {
            return element.getText();
        }

        if (element instanceof RPsiElement) {
            // Prefers the element's presentation text and falls back to its source text when there
            // is no presentation or it gives null.
            return ObjectUtils.coalesce(
                    ObjectUtils.doIfNotNull(((RPsiElement) element).getPresentation(),
                            ItemPresentation::getPresentableText),
                    element.getText()
            );
        }

        return null;
    }

    @NotNull
    @Override
    public Collection<StructureViewTreeElement> getChildrenBase() {
        final PsiElement psiElement = getElement();

        if (!(psiElement instanceof RBlockCall)) {
            return super.getChildrenBase();
        }

        // An empty list means grouping gathered nothing, so children are found by visiting the
        // block call's own children.
        if (myPrecomputedChildren.isEmpty()) {
            final ErbStructureViewPsiVisitor psiVisitor = new ErbStructureViewPsiVisitor(myErbFile);
            psiElement.acceptChildren(psiVisitor);
            return psiVisitor.getElements();
        }

        return myPrecomputedChildren;
    }

    @Override
    public Icon getIcon(boolean open) {
        return AllIcons.Nodes.Tag;
    }
}
