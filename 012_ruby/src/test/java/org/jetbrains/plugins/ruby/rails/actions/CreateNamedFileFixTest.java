/*
 * Checks that CreateNamedFileFix, given a name with no extension, creates the file under the given
 * folder. The extension is the one stored in the project's properties under "rails.view.ext", or
 * "html.erb" when none is stored. A slash in the name makes a subfolder.
 */
package org.jetbrains.plugins.ruby.rails.actions;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CreateNamedFileFixTest {
  @Test
  void aViewNamedWithoutExtensionIsCreatedWithTheStoredOrDefaultExtension(@TempDir Path dir) {
    ApplicationImpl.boot();
    Project project = ProjectOpening.openProjectBlocking(dir);
    VirtualFile views = LocalFileSystem.getInstance().findFileByNioFile(dir);

    new CreateNamedFileFix("users/show", views, "rails.view.ext", "html.erb", "view").applyFix(project, null);
    assertTrue(Files.isRegularFile(dir.resolve("users/show.html.erb")));

    // Once "haml" is stored under the same key, it replaces the default for the next file.
    PropertiesComponent.getInstance(project).setValue("rails.view.ext", "haml");
    new CreateNamedFileFix("index", views, "rails.view.ext", "html.erb", "view").applyFix(project, null);
    assertTrue(Files.isRegularFile(dir.resolve("index.haml")));
  }
}
