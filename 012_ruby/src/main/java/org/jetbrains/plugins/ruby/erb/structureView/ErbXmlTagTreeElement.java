/*
 * XML tag node whose children come from running ErbStructureViewPsiVisitor over the tag's
 * children, so nested tags and ERB injections appear under it, with block calls grouping what they
 * contain.
 */
package org.jetbrains.plugins.ruby.erb.structureView;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.ide.structureView.impl.xml.XmlTagTreeElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.NotNull;

public class ErbXmlTagTreeElement extends XmlTagTreeElement {
    @NotNull
    private final PsiFile myErbFile;

    public ErbXmlTagTreeElement(@NotNull final XmlTag tag, @NotNull final PsiFile erbFile) {
        super(tag);
        myErbFile = erbFile;
    }

    @NotNull
    public Collection<StructureViewTreeElement> getChildrenBase() {
        final PsiElement xmlTag = getElement();

        // A tag whose PSI is gone yields no children instead of failing.
        if (xmlTag != null) {
            final ErbStructureViewPsiVisitor psiVisitor = new ErbStructureViewPsiVisitor(myErbFile);
            xmlTag.acceptChildren(psiVisitor);
            return psiVisitor.getElements();
        }

        return Collections.emptyList();
    }
}
