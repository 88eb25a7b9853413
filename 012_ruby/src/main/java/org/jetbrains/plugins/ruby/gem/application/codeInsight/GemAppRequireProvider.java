/*
 * Adds a gem application's lib directory to its module's Ruby load path when that directory is
 * configured and found in the virtual file system; it contributes no implicit requires.
 */
package org.jetbrains.plugins.ruby.gem.application.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.application.GemApp;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;

public final class GemAppRequireProvider implements ImplicitRequireProvider {
    @NotNull
    @Override
    public Collection<VirtualFile> getLoadPath(@Nullable Module module, @NotNull VirtualFile scriptFile) {
        // This list stays empty, not null, when any lookup below fails, so at most one entry is
        // returned.
        List<VirtualFile> loadPathFiles = new ArrayList<>();
        GemApp gem = GemApp.fromModule(module);
        if (gem != null) {
            String path = gem.getLibPath();
            if (path != null) {
                // The lib path is a plain file system path, so it is first turned into a VFS URL
                // for the lookup.
                String libUrl = VfsUtilCore.pathToUrl(path);
                VirtualFile libDir = VirtualFileManager.getInstance().findFileByUrl(libUrl);
                if (libDir != null) {
                    loadPathFiles.add(libDir);
                }
            }
        }
        return loadPathFiles;
    }

    @NotNull
    @Override
    public Collection<VirtualFile> getImplicitRequires(@NotNull Module module, PsiFile scriptFile) {
        return Collections.emptySet();
    }
}
