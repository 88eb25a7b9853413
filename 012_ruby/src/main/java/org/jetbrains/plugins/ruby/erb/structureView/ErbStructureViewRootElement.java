/*
 * Root node of the ERB structure view, wrapping the file passed as xmlFile along with the ERB
 * file, labeled with the file name and shown with the element's own icon including visibility
 * flags.
 */
package org.jetbrains.plugins.ruby.erb.structureView;

import com.intellij.openapi.util.Iconable;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ErbStructureViewRootElement extends ErbStructureViewElement {
    public ErbStructureViewRootElement(@NotNull final PsiFile xmlFile, @NotNull final PsiFile erbFile) {
        super(xmlFile, erbFile);
    }

    @Nullable
    @Override
    public String getPresentableText() {
        final PsiElement element = getElement();
        // A null or non-file element yields no text instead of failing.
        return element instanceof PsiFile ? ((PsiFile) element).getName() : null;
    }

    @Nullable
    @Override
    public Icon getIcon(boolean open) {
        return ObjectUtils.doIfNotNull(getElement(), element -> element.getIcon(Iconable.ICON_FLAG_VISIBILITY));
    }
}
