/*
 * Rake action that, for a module with Rails support, shows a TaskWithVersionPanel tied to the file
 * in the current context; other modules get the superclass panel. createActionPanel works out the
 * context file and passes it to createPanel, which subclasses can override to supply a different
 * panel.
 */
package org.jetbrains.plugins.ruby.tasks.rake.task.special;

import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.tasks.rake.RakeAction;
import org.jetbrains.plugins.ruby.tasks.rake.task.RakeActionPanel;

public class TaskWithVersionAction extends RakeAction {
  public TaskWithVersionAction(final @NotNull String fullCommand, final @Nullable @NlsSafe String description, @NotNull Icon icon) {
    super(fullCommand, description, icon);
  }

  @Override
  protected @NotNull RakeActionPanel createActionPanel(final @NotNull Module module, final @NotNull DataContext dataContext) {
    if (RailsFacetUtil.hasRailsSupport(module)) {
      final PsiFile psiFile = CommonDataKeys.PSI_FILE.getData(dataContext);
      // Uses the PSI file's virtual file when there is a PSI file, and otherwise the VIRTUAL_FILE
      // data; the result may still be null.
      final VirtualFile fileContext = psiFile != null ? psiFile.getVirtualFile() : CommonDataKeys.VIRTUAL_FILE.getData(dataContext);
      return createPanel(module, fileContext);
    }
    return super.createActionPanel(module, dataContext);
  }

  protected @NotNull RakeActionPanel createPanel(@NotNull Module module, @Nullable VirtualFile fileContext) {
    // requireNonNull throws when getTask finds no task for this command in the module.
    return new TaskWithVersionPanel(Objects.requireNonNull(getTask(module)), fileContext, module);
  }
}
