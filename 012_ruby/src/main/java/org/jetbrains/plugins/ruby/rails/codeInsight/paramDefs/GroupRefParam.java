/*
 * Supplies completion, resolution and rename handling for a Rails group-like argument. Completion
 * lists each Ruby file under config/environments by its base name, plus the name of each
 * app/assets directory. Resolution maps the argument text back to the matching file under
 * config/environments. Rename strips a trailing ".rb" so the argument keeps the bare name.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Consumer;
import com.intellij.util.containers.ContainerUtil;

import icons.RubyIcons;

import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;

public class GroupRefParam extends ParamDefBase {
  @Override
  public String handleRename(final @NotNull RubyCallArgumentContext context,
                             final @NotNull String newName) {
    // Only the first ".rb" is looked at: "staging.rb" becomes "staging", but "x.rb.rb" has its
    // first ".rb" at 1, not 4, so it is returned as is.
    final int pos = newName.indexOf(".rb");
    return (pos >= 0 && pos == newName.length() - 3) ? newName.substring(0, pos) : newName;
  }

  @Override
  public void processAllVariants(final @NotNull RubyCallArgumentContext context,
                                 final @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 final @NotNull Predicate<String> lookupStringFilter) {
    final Project project = context.getProject();
    final Module module = context.getModule();
    // Without a module the Rails paths cannot be found, so nothing is offered.
    if (module == null) return;
    final RailsPaths paths = RailsPaths.getInstance(module);
    // There may be several config/environments roots, and each one is walked in turn.
    for (VirtualFile environmentsRoot : paths.findFiles("config/environments")) {
      processFiles(project, environmentsRoot, file -> {
        final String name = file.getName();
        // The same first-".rb" rule as in handleRename applies, so only files whose first ".rb"
        // ends the name become candidates, for example "production.rb" gives "production".
        if (name.length() >= 3 && name.indexOf(".rb") == name.length() - 3) {
          final String variant = file.getNameWithoutExtension();
          if (lookupStringFilter.test(variant)) {
            elementsConsumer.consume(createLookupItem(context, variant, LookupItemType.Symbol,
                    FileTypeManager.getInstance().getFileTypeByFile(file).getIcon()));
          }
        }
      });
    }
    // Each app/assets root that is a directory is offered under its own name, for example
    // "assets".
    for (VirtualFile assetsRoot : paths.findFiles("app/assets")) {
      if (assetsRoot.isDirectory()) {
        elementsConsumer.consume(createLookupItem(context, assetsRoot.getName(), LookupItemType.Symbol, RubyIcons.Ruby.Nodes.Symbol));
      }
    }
  }

  @Override
  public @NotNull List<? extends PsiElement> multiResolve(final @NotNull RubyCallArgumentContext context) {
    final Module module = context.getModule();
    if (module == null) return Collections.emptyList();
    // The argument text plus ".rb" is looked up, so :production resolves to
    // config/environments/production.rb in every root that has it; files with no PSI are dropped.
    final String filename = elementText(context) + ".rb";
    return ContainerUtil.mapNotNull(RailsPaths.getInstance(module).findFiles("config/environments", filename),
            file -> findPsiFile(context, file));
  }
}
