/*
 * Wraps a module that GemUtil accepts as a gem module. fromModule is the only way to build one, so
 * the module is never null, but the gemspec looked up once at construction may be. Built gems are
 * the .gem files found directly inside the content roots. The lib path is worked out from where
 * the module file sits, not from the content roots.
 */
package org.jetbrains.plugins.ruby.gem.application;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemUtil;

public final class GemApp {

    private final Module myModule;
    private final VirtualFile myGemspecFile;

    private GemApp(@NotNull Module module) {
        myModule = module;
        // Looked up only here, so a gemspec added or removed later is not seen by this instance.
        myGemspecFile = GemUtil.findGemspecFile(myModule);
    }

    @Nullable
    public BuiltGem findLastBuiltGem() {
        List<BuiltGem> gems = findBuiltGems();
        if (!gems.isEmpty()) {
            // Sorts by BuiltGem's natural order, so the result is the greatest element, not the
            // first one found.
            Collections.sort(gems);
            return gems.get(gems.size() - 1);
        }
        return null;
    }

    public List<BuiltGem> findBuiltGems() {
        List<BuiltGem> gems = new ArrayList<>();
        for (VirtualFile root : ModuleRootManager.getInstance(myModule).getContentRoots()) {
            // Only direct children of each root are checked, and the extension match is
            // case-sensitive.
            for (VirtualFile file : root.getChildren()) {
                String extension = file.getExtension();
                if ("gem".equals(extension)) {
                    gems.add(new BuiltGem(file));
                }
            }
        }
        return gems;
    }

    @Nullable
    public VirtualFile getGemspecFile() {
        return myGemspecFile;
    }

    @Nullable
    public static GemApp fromModule(@Nullable Module module) {
        if (module != null && GemUtil.isGemModule(module)) {
            return new GemApp(module);
        }
        return null;
    }

    public String getLibPath() {

        VirtualFile baseDir = getBaseDir(myModule);
        VirtualFile lib = baseDir != null ? baseDir.findChild("lib") : null;
        if (lib != null) {
            return lib.getPath();
        }
        return null;
    }

    private static VirtualFile getBaseDir(@NotNull Module module) {
        VirtualFile moduleFile = module.getModuleFile();
        // Takes the module file's grandparent, so /work/app/.idea/app.iml gives /work/app; returns
        // null when the file or its parent is missing.
        return moduleFile != null && moduleFile.getParent() != null ? moduleFile.getParent().getParent() : null;
    }
}
