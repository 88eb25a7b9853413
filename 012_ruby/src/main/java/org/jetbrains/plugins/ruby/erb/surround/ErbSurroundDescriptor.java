/*
 * Supplies ERB surround-with actions for templates whose data language is not XML. The selection
 * is turned into a run of sibling PSI elements, and the four ERB wrappers (if, if/else, unless,
 * while) are offered for it.
 */
package org.jetbrains.plugins.ruby.erb.surround;

import com.intellij.lang.surroundWith.SurroundDescriptor;
import com.intellij.lang.surroundWith.Surrounder;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiUtilCore;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.erb.ErbFileViewProvider;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyIfSurrounder;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyUnlessSurrounder;
import org.jetbrains.plugins.ruby.ruby.lang.surround.surrounders.RubyWhileSurrounder;

public final class ErbSurroundDescriptor implements SurroundDescriptor {
    public ErbSurroundDescriptor() {
    }

    @Override
    public PsiElement @NotNull [] getElementsToSurround(final PsiFile file, int startOffset, int endOffset) {
        // The cast requires the file to come from an ERB view provider; any other provider would
        // throw ClassCastException here.
        ErbFileViewProvider fileViewProvider = (ErbFileViewProvider)file.getViewProvider();
        // XML-based templates are handled by RHTMLSurroundDescriptor instead, which in turn
        // returns nothing for non-XML ones.
        if (fileViewProvider.getTemplateDataLanguage() instanceof XMLLanguage) return PsiElement.EMPTY_ARRAY;

        PsiElement start = file.findElementAt(startOffset);
        // endOffset is exclusive, so the last selected character sits at endOffset - 1.
        PsiElement end = file.findElementAt(endOffset - 1);
        if (start == null || end == null) return PsiElement.EMPTY_ARRAY;

        List<PsiElement> result = new ArrayList<>();
        // Walks siblings from the start leaf until the end leaf is reached; if end is not a later
        // sibling, the walk stops after the last sibling, so the list always holds at least the
        // start element.
        while (true) {
            result.add(start);
            if (start == end) break;

            start = start.getNextSibling();
            if (start == null) break;
        }

        return PsiUtilCore.toPsiElementArray(result);
    }

    @Override
    public Surrounder @NotNull [] getSurrounders() {
        List<Surrounder> result = new ArrayList<>();
        fillErbSurrounders(result);
        return result.toArray(Surrounder.EMPTY_ARRAY);
    }

    /**
     * Shared with RHTMLSurroundDescriptor so both offer the same surrounders in the same order.
     */
    public static void fillErbSurrounders(List<? super Surrounder> result) {
        result.add(new ErbSurrounderWrapper(new RubyIfSurrounder(), "<% if ... %> ... <% end %>"));
        result.add(new ErbIfElseSurrounder());
        result.add(new ErbSurrounderWrapper(new RubyUnlessSurrounder(), "<% unless ... %> ... <% end %>") );
        result.add(new ErbSurrounderWrapper(new RubyWhileSurrounder(), "<% while ... %> ... <% end %>") );
    }

    @Override
    public boolean isExclusive() {
        // Non-exclusive, so surrounders from other descriptors for the same file may be offered
        // alongside these.
        return false;
    }
}
