/*
 * Builds structure-view nodes for an ERB template by walking a PSI subtree and collecting XML tags
 * and ERB-language outer elements in document order, without descending into either kind.
 * getElements then turns that flat list into nodes. Each ERB injection is mapped to the Ruby
 * element that follows its opening tag, and a block call claims the later collected elements whose
 * text ranges lie inside its own, recursively, as nested children. XML tags become
 * ErbXmlTagTreeElement nodes, while injections become ErbStructureViewTagElement nodes only for
 * calls and if/until modifier statements. The visitor must be run over the PSI before getElements
 * is called.
 */
package org.jetbrains.plugins.ruby.erb.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiRecursiveElementVisitor;
import com.intellij.psi.templateLanguages.OuterLanguageElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.ObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.erb.ErbLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RIfModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modifierStatements.RUntilModStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.iterators.RBlockCall;

class ErbStructureViewPsiVisitor extends PsiRecursiveElementVisitor {
    @NotNull
    private final List<PsiElement> myPsiElements = new ArrayList<>();
    @NotNull
    private final PsiFile myErbFile;

    ErbStructureViewPsiVisitor(@NotNull final PsiFile erbFile) {
        myErbFile = erbFile;
    }

    @Override
    public void visitElement(@NotNull final PsiElement element) {
        // Lets a cancelled read action stop a long walk over a large template.
        ProgressManager.checkCanceled();

        // Recursion stops at a collected element, so content nested inside an XML tag is gathered
        // later by that tag's own node when it is expanded.
        if (element instanceof XmlTag ||
                (element instanceof OuterLanguageElement && element.getLanguage().is(ErbLanguage.INSTANCE))) {

            myPsiElements.add(element);
            return;
        }

        element.acceptChildren(this);
    }

    @NotNull
    public List<StructureViewTreeElement> getElements() {
        final List<StructureViewTreeElement> result = new ArrayList<>();

        // The index jumps past whatever the helper consumed, so elements absorbed as block
        // children are not emitted again at this level, and null nodes are dropped.
        for (int i = 0; i < myPsiElements.size(); ) {
            Pair<StructureViewTreeElement, Integer> elementAndIndex = getStructureViewElementWithChildren(myPsiElements, i);
            if (elementAndIndex.getFirst() != null) {
                result.add(elementAndIndex.getFirst());
            }
            i = elementAndIndex.getSecond();
        }

        return result;
    }

    /**
     * Returns the node for the element at index together with the index of the first element it
     * did not consume. For example, for [block call over 10..50, injection over 20..25, tag over
     * 60..70] starting at 0, the injection lies inside the block and becomes its child while the
     * tag does not, so the result is the block node and index 2.
     */
    @NotNull
    private Pair<StructureViewTreeElement, Integer> getStructureViewElementWithChildren(@NotNull final List<PsiElement> psiElements,
                                                                                        int index) {
        final List<StructureViewTreeElement> children = new ArrayList<>();

        PsiElement currentPsiElement = psiElements.get(index++);
        final PsiElement originalPsiElement = currentPsiElement;

        if (currentPsiElement instanceof OuterLanguageElement) {
            currentPsiElement = getRPsiElementForErbInjection(currentPsiElement);
        }

        // A block call that is the last collected element falls through to getStructureViewElement
        // and so gets no precomputed children.
        if (currentPsiElement instanceof RBlockCall && index < psiElements.size()) {
            PsiElement nextPsiElement = psiElements.get(index);

            // elements lying inside the block call's range become its children
            while (currentPsiElement.getTextRange().contains(nextPsiElement.getTextRange())) {
                final Pair<StructureViewTreeElement, Integer> elementAndIndex
                        = getStructureViewElementWithChildren(psiElements, index);
                index = elementAndIndex.getSecond();
                if (elementAndIndex.getFirst() != null) {
                    children.add(elementAndIndex.getFirst());
                }
                // Stops at the end of the list, since the loop condition would otherwise read past
                // it.
                if (index >= psiElements.size()) {
                    break;
                }

                nextPsiElement = psiElements.get(index);
            }

            // The label comes from the ERB opening tag found through the original outer element,
            // not the Ruby element; requireNonNull throws if no ERB tree exists for the file.
            final String erbTag = Objects.requireNonNull(getErbOpeningTagForInjection(originalPsiElement)).getText();
            // An empty children list here makes the node find its children itself by visiting the
            // block call when expanded.
            return Pair.pair(new ErbStructureViewTagElement((RPsiElement) currentPsiElement, erbTag, myErbFile, children), index);
        }

        return Pair.pair(getStructureViewElement(originalPsiElement), index);
    }

    @Nullable
    private StructureViewTreeElement getStructureViewElement(@Nullable final PsiElement element) {
        if (element instanceof XmlTag) {
            return new ErbXmlTagTreeElement((XmlTag) element, myErbFile);
        }

        if (element instanceof OuterLanguageElement) {
            final PsiElement erbOpeningTag = getErbOpeningTagForInjection(element);
            @Nullable final RPsiElement rPsiElement = getRPsiElementForErbInjection(element);

            // Any other Ruby statement, or an injection with no Ruby element found, yields no
            // node.
            if (rPsiElement instanceof RPossibleCall || rPsiElement instanceof RIfModStatement
                    || rPsiElement instanceof RUntilModStatement) {

                return new ErbStructureViewTagElement(rPsiElement, Objects.requireNonNull(erbOpeningTag).getText(), myErbFile);
            }
        }

        return null;
    }

    /**
     * Looks up the ERB leaf at the element's text offset in the ERB tree of the same file, which
     * serves as the injection's opening tag; null when the file has no ERB tree.
     */
    @Nullable
    private static PsiElement getErbOpeningTagForInjection(@NotNull final PsiElement element) {
        final FileViewProvider viewProvider = element.getContainingFile().getViewProvider();
        final PsiFile erbPsiFile = viewProvider.getPsi(ErbLanguage.INSTANCE);
        return ObjectUtils.doIfNotNull(erbPsiFile, erbFile -> erbFile.findElementAt(element.getTextOffset()));
    }

    /**
     * Steps from the opening tag to its next sibling, finds the Ruby leaf at that sibling's offset
     * and returns the first Ruby PSI sibling after that leaf; null if any step finds nothing.
     */
    @Nullable
    private static RPsiElement getRPsiElementForErbInjection(@NotNull final PsiElement element) {
        final PsiElement erbOpeningTag = getErbOpeningTagForInjection(element);
        final PsiElement erbElement = ObjectUtils.doIfNotNull(erbOpeningTag, PsiElement::getNextSibling);

        if (erbElement == null) {
            return null;
        }

        final FileViewProvider viewProvider = erbElement.getContainingFile().getViewProvider();
        final PsiFile rubyPsiFile = viewProvider.getPsi(RubyLanguage.INSTANCE);
        final PsiElement rubyPsiElement
                = ObjectUtils.doIfNotNull(rubyPsiFile,
                rubyFile -> rubyFile.findElementAt(erbElement.getTextOffset()));

        return PsiTreeUtil.getNextSiblingOfType(rubyPsiElement, RPsiElement.class);
    }
}
