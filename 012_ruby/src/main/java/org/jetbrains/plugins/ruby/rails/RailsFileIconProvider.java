/*
 * Gives Rails database schema files the data-schema icon. getIcon first rejects a missing project
 * or a non-Ruby file, then finds the Rails app that holds the file. It returns the icon only if
 * the file is one of the app's db schema files, and null otherwise so that other providers decide.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.icons.AllIcons;
import com.intellij.ide.FileIconProvider;
import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;

public final class RailsFileIconProvider implements FileIconProvider, DumbAware {

    @Override
    public @Nullable Icon getIcon(@NotNull VirtualFile file, int flags, @Nullable Project project) {
        // The cheap checks run before the Rails app lookup; without a project there is no app to
        // resolve.
        if (project == null || !FileTypeRegistry.getInstance().isFileOfType(file, RubyFileType.RUBY)) {
            return null;
        }

        RailsApp app = RailsApp.fromFile(project, file);
        if (app == null) {
            return null;
        }

        // Collects schema.rb and its queue, cache and cable variants under db; a Ruby file
        // elsewhere with the same name is not in this list.
        List<VirtualFile> files = app.getPaths()
                .findFilesByAnyPath("db", "schema.rb", "queue_schema.rb", "cache_schema.rb", "cable_schema.rb");
        //noinspection UnstableApiUsage
        return files.contains(file) ? AllIcons.Nodes.DataSchema : null;
    }
}
