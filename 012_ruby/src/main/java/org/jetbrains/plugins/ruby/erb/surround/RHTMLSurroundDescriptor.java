/*
 * Offers the same ERB surrounders as ErbSurroundDescriptor, but for ERB templates whose data
 * language is XML, choosing the range through the Ruby surround descriptor's candidate search in
 * that language.
 */
package org.jetbrains.plugins.ruby.erb.surround;

import com.intellij.lang.Language;
import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.openapi.util.Pair;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.ErbFileViewProvider;
import org.jetbrains.plugins.ruby.ruby.lang.surround.RubySurroundDescriptor;

public final class RHTMLSurroundDescriptor implements SurroundDescriptor {
    public RHTMLSurroundDescriptor() {}

    @Override
    public PsiElement @NotNull [] getElementsToSurround(PsiFile file, int startOffset, int endOffset) {
        // The provider type is checked rather than cast, so non-ERB files simply get no elements.
        if (!(file.getViewProvider() instanceof ErbFileViewProvider)) return PsiElement.EMPTY_ARRAY;

        Language templateDataLanguage = ((ErbFileViewProvider)file.getViewProvider()).getTemplateDataLanguage();
        if (!(templateDataLanguage instanceof XMLLanguage)) return PsiElement.EMPTY_ARRAY;

        // A null pair means no range was found to surround.
        final Pair<PsiElement, PsiElement> pair = RubySurroundDescriptor.findSurroundCandidates(file, startOffset, endOffset, templateDataLanguage);
        if (pair == null) return PsiElement.EMPTY_ARRAY;

        // The pair's first and last elements form a two-element array, the exact shape
        // ErbSurrounderWrapper inspects to refuse empty tags.
        return new PsiElement[] {pair.first, pair.second};
    }

    @Override
    public Surrounder @NotNull [] getSurrounders() {
        List<Surrounder> result = new ArrayList<>();
        ErbSurroundDescriptor.fillErbSurrounders(result);
        return result.toArray(Surrounder.EMPTY_ARRAY);
    }

    @Override
    public boolean isExclusive() {
        // Non-exclusive, so other descriptors' surrounders may be offered for the same XML-based
        // ERB file.
        return false;
    }
}
