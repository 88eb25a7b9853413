/*
 * Adds a New File action that offers a single template kind and files it under the Ruby category.
 * File creation goes through the inherited template machinery, using the template named "ERB
 * File". The overrides below only supply the dialog content, the command name and the category;
 * the creation step itself is delegated unchanged.
 */
package org.jetbrains.plugins.ruby.erb.actions;

import com.google.common.annotations.VisibleForTesting;
import com.intellij.ide.actions.CreateFileFromTemplateAction;
import com.intellij.ide.actions.CreateFileFromTemplateDialog;
import com.intellij.ide.actions.NewFileActionWithCategory;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

import icons.RubyIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.RBundle;

/**
 * ERB File Action
 */
public final class RubyCreateErbFileAction extends CreateFileFromTemplateAction implements DumbAware, NewFileActionWithCategory {

    @Override
    protected void buildDialog(@NotNull Project project, @NotNull PsiDirectory directory, @NotNull CreateFileFromTemplateDialog.Builder builder) {
        builder
                .setTitle(RBundle.message("ruby.erb.action.create.new.file.dialog.title"))
                .addKind(RBundle.message("action.ERB.CreateNewFile.text"), RubyIcons.Erb.ErbFile, "ERB File");
    }

    @Override
    protected String getActionName(PsiDirectory directory, @NotNull String newName, String templateName) {
        // The new file's name is inserted into the localized message that serves as the name of
        // the creation command.
        return RBundle.message("ruby.erb.action.create.new.file.name", newName);
    }

    /**
     * This override only widens access to public for tests; the behaviour is entirely the
     * superclass's.
     */
    @VisibleForTesting
    @Override
    public PsiFile createFile(String name, String templateName, PsiDirectory dir) {
        return super.createFile(name, templateName, dir);
    }

    @NotNull
    @Override
    public String getCategory() {
        return "Ruby";
    }
}
