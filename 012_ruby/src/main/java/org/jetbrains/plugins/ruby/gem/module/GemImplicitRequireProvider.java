/*
 * Makes each required gem's main library script an implicit require for files in a module, while
 * adding nothing to the load path. For each dependency that resolves to a gem with a lib folder
 * and is marked to be required, it looks up the dependency's lib script name, or the gem name if
 * there is none, first as a .rb file and then as a bare path.
 */
package org.jetbrains.plugins.ruby.gem.module;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemDependency;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;

public final class GemImplicitRequireProvider implements ImplicitRequireProvider {

  @NotNull
  @Override
  public Collection<VirtualFile> getLoadPath(@Nullable Module module, @NotNull VirtualFile file) {
    return Collections.emptyList();
  }

  @NotNull
  @Override
  public Collection<VirtualFile> getImplicitRequires(@NotNull Module module, PsiFile file) {
    return collectLoaderScripts(module, GemRequirementsHolder.getInstance(module).getRequirements());
  }

  public static List<VirtualFile> collectLoaderScripts(Module module, Collection<? extends GemDependency> requirements) {
    List<VirtualFile> result = new ArrayList<>();

      for (GemDependency requirement : requirements) {
        // A null module finds no gems, so the result is empty.
        GemInfo gem = module != null ? RubyProjectGemSearchService.Companion.findGem(module, requirement) : null;
        if (gem == null) continue;

        VirtualFile folder = gem.getLibFolder();
        if (folder == null) continue;

        String dependencyLibScript = requirement.getLibScript();
        if (!requirement.doRequire()) continue;

        // E.g. a gem foo with no lib script resolves to foo.rb inside the gem's lib folder.
        String libScriptNameWE = dependencyLibScript != null ? dependencyLibScript : requirement.getName();

        VirtualFile scriptToRequire = folder.findFileByRelativePath(libScriptNameWE + ".rb");
        if (scriptToRequire == null) {
          // There may be a directory with same name, we should not require it
          scriptToRequire = folder.findFileByRelativePath(libScriptNameWE);
          // A bare path is kept only when it is a file, e.g. an extensionless script.
          if (scriptToRequire != null && scriptToRequire.isDirectory()) scriptToRequire = null;
        }
        if (scriptToRequire != null) {
          result.add(scriptToRequire);
        }
    }

    return result;
  }
}
