/*
 * Pushes the gem archive that GemApp.findLastBuiltGem picks, passing its file name to the "push"
 * command. Its update keeps the base visibility rules and also disables the action while no .gem
 * file exists.
 */
package org.jetbrains.plugins.ruby.gem.application.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.module.Module;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.application.BuiltGem;
import org.jetbrains.plugins.ruby.gem.application.GemApp;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public class PushGemAction extends GemActionBase {

    public PushGemAction() {
        super("push", RBundle.message("button.push"));
    }

    @Override
    public String getFileName(@NotNull GemApp gemApp) {
        BuiltGem builtGem = gemApp.findLastBuiltGem();
        if (builtGem != null) {
            return builtGem.getBuiltGemFile().getName();
        }
        return null;
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        super.update(e);

        DataContext dataContext = e.getDataContext();

        Module module = RModuleUtil.getInstance().getModule(dataContext);
        GemApp gemApp = GemApp.fromModule(module);
        // When gemApp is null, the base update has already hidden the action. Otherwise the action
        // stays visible but disabled until a .gem file appears in a content root.
        if (gemApp != null) {
            e.getPresentation().setEnabled(gemApp.findLastBuiltGem() != null);
        }
    }
}
