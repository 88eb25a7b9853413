/*
 * Adds an informational banner to Ruby files that lie inside the stubs directory of the project's
 * Ruby SDK, naming the Ruby version recorded in that directory's .ruby-version file. Each check
 * returns null, meaning no banner, as soon as one does not hold: the file is not Ruby, there is no
 * Ruby SDK, the stubs directory is not in the virtual file system or does not contain the file,
 * the version file is missing, or reading it fails.
 */
package org.jetbrains.plugins.ruby.ruby.sdk;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.ui.EditorNotificationPanel;
import com.intellij.ui.EditorNotificationProvider;

import java.io.IOException;
import java.util.function.Function;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

public final class RubyStubsEditorNotificationsProvider implements EditorNotificationProvider, DumbAware {

    private static final Logger LOG = Logger.getInstance(RubyStubsEditorNotificationsProvider.class);

    @Override
    public @Nullable Function<? super @NotNull FileEditor, ? extends @Nullable JComponent> collectNotificationData(@NotNull Project project, @NotNull VirtualFile file) {
        if (!FileTypeRegistry.getInstance().isFileOfType(file, RubyFileType.RUBY)) {
            return null;
        }

        Sdk rubySdk = RubySdkUtil.findRubySdk(project);
        if (rubySdk == null) {
            return null;
        }

        VirtualFile stubsDir = VirtualFileManager.getInstance().findFileByNioPath(RubySdkUtil.getStubsDir(rubySdk));

        if (stubsDir == null || !VfsUtilCore.isAncestor(stubsDir, file, /* strict = */ false)) {
            return null;
        }

        // The version file is looked up only at the root of the stubs directory, not next to the
        // edited file.
        var virtualFile = stubsDir.findChild(".ruby-version");
        if (virtualFile == null) {
            return null;
        }

        String rubyVersion;
        try {
            // Trimming drops surrounding whitespace such as a trailing newline, so "3.2.2\n" is
            // shown as "3.2.2".
            rubyVersion = VfsUtilCore.loadText(virtualFile).trim();
        }
        catch (IOException e) {
            LOG.debug(e);
            return null;
        }

        // The version is read once here; each editor for the file gets its own panel built from
        // that captured value.
        return fileEditor -> new EditorNotificationPanel(fileEditor, EditorNotificationPanel.Status.Info).text(RBundle.message("ruby.rubystubs.banner", rubyVersion));
    }
}
