/*
 * Supplies the gemspec's file name as the argument that GemActionBase passes to the "build"
 * command; with no gemspec it returns null, so actionPerformed stops before the dialog opens.
 */
package org.jetbrains.plugins.ruby.gem.application.actions;

import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.gem.application.GemApp;

public class BuildGemAction extends GemActionBase {

    public BuildGemAction() {
        super("build", RBundle.message("button.build"));
    }

    @Override
    public String getFileName(@NotNull GemApp gemApp) {
        VirtualFile gemspec = gemApp.getGemspecFile();
        if (gemspec != null) {
            return gemspec.getName();
        }
        return null;
    }
}
