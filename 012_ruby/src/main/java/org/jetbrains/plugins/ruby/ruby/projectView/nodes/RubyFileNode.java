package org.jetbrains.plugins.ruby.ruby.projectView.nodes;

import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.openapi.project.Project;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;

/**
 * Project view node for Ruby files.
 */
public final class RubyFileNode extends PsiFileNode {

    public RubyFileNode(@NotNull  Project project, @NotNull  RFile file, @NotNull  ViewSettings settings) {

        super(project, file, settings);

    }

    /**
     * Don't expand files on double click.
     *
     * @return True if node should be expanded on double click, false in other case.
     */
    public boolean expandOnDoubleClick() {
        return false;
    }

    public @NotNull  RFile getFile() {
        // The node is only ever built from an RFile, so the cast holds while the PSI is valid;
        // requireNonNull fails fast once the file is gone.
        return (RFile) Objects.requireNonNull(extractPsiFromValue());
    }
}
