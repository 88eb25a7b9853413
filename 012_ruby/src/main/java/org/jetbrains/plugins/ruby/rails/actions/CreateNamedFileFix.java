/*
 * Turns a name such as "admin/users/index" into a file: the last segment becomes the file name and
 * the earlier ones become folders below the given folder. Folders that already exist are reused
 * and missing ones are created, all inside one write action. The extension comes from the
 * project's stored property value first and the constructor's default second, and it is added only
 * to a name without a dot. The file then opens in an editor; an IOException while creating logs a
 * warning and nothing opens.
 */
package org.jetbrains.plugins.ruby.rails.actions;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.ObjectUtils;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

/**
 * Creates the missing file a reference names, under the given folder, and opens it. A name given without an extension
 * gets the one kept under the property key for this kind of file, else the default extension; folders named in a
 * relative name are created on the way.
 */
public class CreateNamedFileFix implements LocalQuickFix {
  private static final Logger LOG = Logger.getInstance(CreateNamedFileFix.class);

  private final String myFileName;
  private final VirtualFile myFolder;
  private final String myExtensionPropertyKey;
  private final String myDefaultExtension;
  private final String myKind;

  public CreateNamedFileFix(@NotNull String fileName, @NotNull VirtualFile folder, @NotNull String extensionPropertyKey,
                            @Nullable String defaultExtension, @NotNull String kind) {
    myFileName = fileName;
    myFolder = folder;
    myExtensionPropertyKey = extensionPropertyKey;
    myDefaultExtension = defaultExtension;
    myKind = kind;
  }

  @Override
  public @NotNull String getName() {
    return RBundle.message("rails.create.named.file.fix.name", myKind, myFileName);
  }

  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("rails.create.named.file.fix.family.name");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    // The stored value wins when it is non-null, else the default is used; both may be null, in
    // which case no extension is added. For example, stored null and default "erb" gives "erb".
    String extension = ObjectUtils.coalesce(PropertiesComponent.getInstance(project).getValue(myExtensionPropertyKey), myDefaultExtension);
    String[] segments = myFileName.split("/");
    String name = segments[segments.length - 1];
    // "admin/users" with "erb" gives the name "users.erb", but "users.html" keeps its name as
    // typed, because any dot counts as an extension.
    if (extension != null && !extension.isEmpty() && name.indexOf('.') < 0) name += "." + extension;
    // An effectively final copy, so that the write-action lambda can capture it.
    String fileName = name;
    try {
      VirtualFile file = WriteAction.compute(() -> {
        VirtualFile dir = myFolder;
        for (int i = 0; i < segments.length - 1; i++) {
          // A leading or doubled slash yields empty segments, which are skipped rather than turned
          // into folders.
          if (segments[i].isEmpty()) continue;
          VirtualFile child = dir.findChild(segments[i]);
          dir = child != null ? child : dir.createChildDirectory(this, segments[i]);
        }
        // An existing file of that name is returned as it is, not replaced.
        return dir.findOrCreateChildData(this, fileName);
      });
      // Opened after the write action has finished, not inside it.
      FileEditorManager.getInstance(project).openFile(file, true);
    }
    catch (IOException e) {
      LOG.warn(e);
    }
  }
}
