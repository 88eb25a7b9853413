/*
 * Configures the nil-analysis inspection. It keeps an editable list of receivers to ignore, shown
 * as a string list in the options pane, and passes that list to a new RubyNilAnalysisVisitor on
 * each buildVisitor call.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.nilanalysis;

import com.intellij.codeInspection.LocalInspectionTool;
import com.intellij.codeInspection.ProblemsHolder;
import com.intellij.codeInspection.options.OptPane;
import com.intellij.codeInspection.options.OptRegularComponent;
import com.intellij.codeInspection.options.OptionController;
import com.intellij.psi.PsiElementVisitor;

import java.util.ArrayList;
import java.util.List;

import one.util.streamex.StreamEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.inspections.nilanalysis.RubyReferencesListTableFactory.Reference;

public final class RubyNilAnalysisInspection extends LocalInspectionTool {
    private static final List<Reference> DEFAULT_IGNORED_RECEIVERS = List.of(
            new Reference("Array#[]"),
            new Reference("Enumerable#group_by"),
            new Reference("Hash#[]")
    );
    /**
     * This field is public and named to match the "myIgnoredReceivers" key that the pane and the
     * option controller use. It starts as a mutable copy of the three defaults.
     */
    public List<Reference> myIgnoredReceivers = new ArrayList<>(DEFAULT_IGNORED_RECEIVERS);

    public @NotNull OptPane getOptionsPane() {
        return OptPane.pane(new OptRegularComponent[]{OptPane.stringList("myIgnoredReceivers", RBundle.message("inspection.references.list.table.title"))});
    }

    @Override
    public @NotNull OptionController getOptionController() {
        // The pane edits plain strings, so the getter maps each Reference to its text with
        // Reference::get. The setter rebuilds References with Reference::new and refills the same
        // list instance after clearing it.
        return super.getOptionController()
                .onValue("myIgnoredReceivers",
                         () -> StreamEx.of(myIgnoredReceivers).map(Reference::get).toMutableList(),
                         l -> {
                             myIgnoredReceivers.clear();
                             StreamEx.of(l).map(Reference::new).into(myIgnoredReceivers);
                         });
    }

    @Override
    public @NotNull PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly) {
        return new RubyNilAnalysisVisitor(holder, myIgnoredReceivers);
    }
}
