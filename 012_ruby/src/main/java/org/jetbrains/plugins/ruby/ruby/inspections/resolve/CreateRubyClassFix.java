/*
 * Quick fix that creates a Ruby class named after an unresolved constant. In inner mode it appends
 * a `class Name ... end` block to the current file. Otherwise it asks the user for a folder under
 * the project base directory and creates a new file there from the internal "Ruby Class" template.
 * Both paths run inside one named write command, which commits documents and then navigates to the
 * created class if it is still valid. The preview always shows the appended class text as a diff
 * from empty text.
 */
package org.jetbrains.plugins.ruby.ruby.inspections.resolve;

import com.intellij.codeInsight.intention.preview.IntentionPreviewInfo;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Properties;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.ruby.lang.RubyFileType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

public class CreateRubyClassFix implements LocalQuickFix {
  private static final Logger LOG = Logger.getInstance(CreateRubyClassFix.class);
  /**
   * True appends the class to the current file, false creates a new file; it also picks the fix's
   * display name.
   */
  private final boolean myCreateAsInner;

  public CreateRubyClassFix(final boolean createAsInner) {
    myCreateAsInner = createAsInner;
  }

  @Override
  public @NotNull String getName() {
    return RBundle.message(myCreateAsInner ?
                           "ruby.action.create.new.class.fix.as.inner.name" :
                           "ruby.action.create.new.class.fix.name");
  }

  @Override
  public @NotNull String getFamilyName() {
    return RBundle.message("ruby.action.create.new.class.familyName");
  }

  @Override
  public void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor) {
    final PsiElement element = descriptor.getPsiElement();
    final PsiFile file = element.getContainingFile();
    final PsiDirectory currentDirectory = file.getContainingDirectory();
    // Any guard that fails ends the fix silently with no change.
    if (currentDirectory == null) return;
    if (!(element instanceof RConstant constantElement)) return;
    final String name = constantElement.getName();
    if (name == null) return;
    if (!myCreateAsInner) {
      final FileChooserDescriptor chooserDescriptor = FileChooserDescriptorFactory.createSingleFolderDescriptor();
      // The chooser is rooted at the project base directory with the root shown, so the user picks
      // one folder inside the project.
      chooserDescriptor.setRoots(new VirtualFile[]{project.getBaseDir()});
      chooserDescriptor.withTreeRootVisible(true);
      VirtualFile selectedDir = FileChooser.chooseFile(chooserDescriptor, project, null);
      // Cancelling the dialog leaves the project unchanged.
      if (selectedDir == null) return;
      createRClassWriteAction(project, name, () -> createRClassInNewFile(project, name, selectedDir));
    }
    else {
      createRClassWriteAction(project, name, () -> createRClassInCurrentFile(name, file));
    }
  }

  @Override
  public boolean startInWriteAction() {
    // False because applyFix opens a modal folder chooser first; the edit itself is wrapped in its
    // own write command in createRClassWriteAction.
    return false;
  }

  @Override
  public @NotNull IntentionPreviewInfo generatePreview(@NotNull Project project, @NotNull ProblemDescriptor previewDescriptor) {
    // The preview reads the start element, while applyFix reads the PSI element.
    final PsiElement element = previewDescriptor.getStartElement();
    if (element == null) return IntentionPreviewInfo.EMPTY;
    if (!(element instanceof RConstant constantElement)) return IntentionPreviewInfo.EMPTY;
    final String name = constantElement.getName();
    if (name == null) return IntentionPreviewInfo.EMPTY;
    final PsiFile file = element.getContainingFile();
    // The class is added to the preview's file only to check that the text parses into a class; a
    // null result gives an empty preview.
    RClass rClass = createRClassInCurrentFile(name, file);
    if (rClass == null) return IntentionPreviewInfo.EMPTY;
    // The diff is from "" to the class text in both modes, so the new-file mode also previews as
    // plain class text.
    return new IntentionPreviewInfo.CustomDiff(RubyFileType.RUBY, "", getNewClassText(name));
  }

  private static void createRClassWriteAction(@NotNull Project project,
                                              @NotNull String name,
                                              @NotNull Supplier<RClass> createRClassSupplier) {
    // The command name contains the class name, so the undo entry says which class was created.
    WriteCommandAction.writeCommandAction(project).withName(RBundle.message("ruby.action.create.new.class.action.name", name)).run(() -> {
      final RClass aClass = createRClassSupplier.get();
      // Documents are committed before navigating so that the document and PSI agree when the
      // editor opens the class.
      PsiDocumentManager.getInstance(project).commitAllDocuments();
      // The supplier can return null, e.g. when the template fails, and then no navigation
      // happens.
      if (aClass != null && aClass.isValid()) {
        aClass.navigate(true);
      }
    });
  }

  private static @Nullable RClass createRClassInCurrentFile(@NotNull String name, @NotNull PsiFile currentFile) {
    // The text is parsed in the context of the current file, and the first RClass found, including
    // the root itself, is copied to the end of the file; add returns the inserted element, which
    // is what gets navigated to.
    final var createdFromText = RubyElementFactoryCore.createElementFromText(currentFile, getNewClassText(name));
    final RClass rClass = PsiTreeUtil.findChildOfType(createdFromText, RClass.class, false);
    return rClass != null ? (RClass)currentFile.add(rClass) : null;
  }

  private static @Nullable RClass createRClassInNewFile(@NotNull Project project, @NotNull String name,
                                                        @NotNull VirtualFile selectedDir) {
    final FileTemplate rubyClassTemplate = FileTemplateManager.getInstance(project).getInternalTemplate("Ruby Class");
    final Properties properties = FileTemplateManager.getInstance(project).getDefaultProperties();
    // NAME is filled into the template's default properties so that the template can use the class
    // name.
    properties.setProperty("NAME", name);
    final PsiDirectory directory = PsiManager.getInstance(project).findDirectory(selectedDir);
    if (directory == null) return null;
    try {
      final com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(directory);
      // The file name is the class name converted by toUnderscoreCase, which is also given the
      // directory's module (null if none).
      final PsiElement e = FileTemplateUtil.createFromTemplate(rubyClassTemplate, NamingConventions.toUnderscoreCase(name, module), properties, directory);
      return PsiTreeUtil.findChildOfType(e, RClass.class, false);
    }
    catch (Exception ex) {
      LOG.error(ex);
      return null;
    }
  }

  private static @NotNull String getNewClassText(@NotNull String name) {
    // For name Foo this gives "class Foo", a blank line, then "end".
    return String.format("class %s\n\nend", name);
  }
}
