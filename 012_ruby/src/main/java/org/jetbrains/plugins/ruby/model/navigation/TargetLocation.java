package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.FileIndexFacade;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiUtilCore;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;

public enum TargetLocation {

    /**
     * A target located in the project content.
     */
    PROJECT,

    /**
     * A target located in the stubs.
     */
    STUBS,

    /**
     * A target located outside the project content and the stubs.
     */
    LIBRARY,

    /**
     * A target without a virtual file.
     */
    OTHER;

    /**
     * An element without a virtual file is OTHER, and the project index is then never queried.
     */
    public static @NotNull TargetLocation fromElement(@NotNull PsiElement element) {
        var file = PsiUtilCore.getVirtualFile(element);
        return file == null ? OTHER : TargetLocation.fromFile(element.getProject(), file);
    }

    public static @NotNull TargetLocation fromFile(@NotNull Project project, @NotNull VirtualFile file) {
        // Order matters: the content check runs first, so a stubs file inside project content
        // counts as PROJECT. Anything neither in content nor in stubs is LIBRARY.
        if (FileIndexFacade.getInstance(project).isInContent(file)) {
            return PROJECT;
        }
        if (RubyPsiUtil.isLocatedInStubs(file)) {
            return STUBS;
        }
        return LIBRARY;
    }
}
