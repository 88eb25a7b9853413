/*
 * Supplies completion and navigation for Sinatra view-name arguments of one template type.
 * processAllVariants first walks the module's views folder and offers each matching template file
 * by base name, then adds the named templates declared in the current Ruby file. resolveReference
 * maps the argument text back to a file in the views folder by trying each extension of the
 * template type. handleRename keeps only the base name when a view file is renamed.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.Consumer;

import icons.RubyIcons;

import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.sinatra.SinatraTemplateType;
import org.jetbrains.plugins.ruby.sinatra.SinatraUtil;

public class SinatraViewRefParam extends ParamDefBase {

  /**
   * Decides which file extensions count as views of this kind, both when listing variants and when
   * resolving a reference.
   */
  private final SinatraTemplateType myTemplateType;

  public SinatraViewRefParam(SinatraTemplateType templateType) {
    myTemplateType = templateType;
  }

  @Override
  public String handleRename(@NotNull RubyCallArgumentContext context, @NotNull String newName) {
    // Accepts a word, optionally followed by a dot and a word, so "index.erb" yields "index" and
    // "index" stays "index"; names with a slash or two dots, such as "admin/index.erb", fail the
    // match and go to the base handling.
    final Pattern pattern = Pattern.compile("(\\w+)(\\.)?(\\w*)");
    Matcher matcher = pattern.matcher(newName);
    if (matcher.matches()) {
      //Take only file's name
      return matcher.group(1);
    }
    else {
      return super.handleRename(context, newName);
    }
  }

  @Override
  public void processAllVariants(@NotNull RubyCallArgumentContext context,
                                 @NotNull Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull Predicate<String> lookupStringFilter) {
    // Without a module there is neither a views folder nor a sensible context, so nothing is
    // offered, not even named templates.
    final Module module = context.getModule();
    if (module == null) return;

    final VirtualFile viewsFolder = SinatraUtil.getViewsFolder(module);
    final PsiFile file = context.
      getRFile();

    if (viewsFolder != null) {
      // there's a views folder
      processAllViewsVariants(viewsFolder, context, elementsConsumer, lookupStringFilter);
    }

    // Named templates are offered whether or not a views folder exists, after any file-based
    // variants.
    processAllNamedTemplatesVariants(file, context, elementsConsumer, lookupStringFilter);
  }

  private void processAllViewsVariants(@NotNull VirtualFile viewsRoot,
                                       RubyCallArgumentContext context,
                                       @NotNull Consumer<? super LookupElement> elementConsumer,
                                       @NotNull Predicate<String> lookupStringFilter) {
    // Walks the whole tree under the views root, but descends only until it reaches a directory
    // with no subdirectories.
    VfsUtilCore.visitChildrenRecursively(viewsRoot, new VirtualFileVisitor<Void>() {
      @Override
      public boolean visitFile(@NotNull VirtualFile file) {
        // Lets a long folder walk stop as soon as the completion request is cancelled.
        ProgressManager.checkCanceled();

        if (isLowLevelDirectory(file)) {
          processFiles(context.getProject(), file, strippedFile -> {
            final String extension = strippedFile.getExtension();
            // getExtension may give null for a file without an extension; such a file is skipped
            // because the contains check fails.
            if (myTemplateType.getPossibleExtensions().contains(extension)) {
              // Only the bare name is offered, so "views/admin/list.erb" appears as "list",
              // without its folder.
              final String variant = strippedFile.getNameWithoutExtension();
              if (lookupStringFilter.test(variant)) {
                final FileType fileType = FileTypeManager.getInstance().getFileTypeByFile(strippedFile);
                final LookupElement lookupItem = createLookupItem(context, variant, LookupItemType.Symbol, fileType.getIcon());
                elementConsumer.consume(lookupItem);
              }
            }
          });
          // A directory that holds any subdirectory returns true below and is descended into
          // instead.
          return false; // no need to iterate inside leaf folder
        }
        return true;
      }
    });
  }

  private static void processAllNamedTemplatesVariants(@NotNull PsiFile sinatraFile,
                                                       RubyCallArgumentContext context,
                                                       @NotNull Consumer<? super LookupElement> elementConsumer,
                                                       @NotNull Predicate<String> lookupStringFilter) {
    if (sinatraFile instanceof RFile) {
      // Each template name found in the file is checked against the filter and, if it passes,
      // offered with the symbol icon rather than a file-type icon.
      SinatraUtil.processNamedTemplates((RFile)sinatraFile, templateName -> {
        if (lookupStringFilter.test(templateName)) {
          final LookupElement lookupItem = createLookupItem(context, templateName, LookupItemType.Symbol, RubyIcons.Ruby.Nodes.Symbol);
          elementConsumer.consume(lookupItem);
        }
      });
    }
  }

  /**
   * True when the directory has no subdirectory among its children; an empty directory also
   * counts.
   */
  private static boolean isLowLevelDirectory(@NotNull VirtualFile file) {
    final VirtualFile[] children = file.getChildren();
    for (VirtualFile child : children) {
      if (child.isDirectory()) {
        return false; // there's nesting folder
      }
    }
    return true;
  }


  @Override
  @Nullable
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    final String elementText = elementText(context);
    Module module = context.getModule();
    final VirtualFile viewsFolder = SinatraUtil.getViewsFolder(module);
    if (viewsFolder != null) {
      final List<String> extensions = myTemplateType.getPossibleExtensions();
      // Extensions are tried in the order the template type lists them, and the first one that
      // yields a PSI file wins: for "index" with ["erb", "haml"], "index.erb" is tried before
      // "index.haml".
      for (String extension : extensions) {
        // The argument text is used as a path relative to the views folder, so "admin/list" can
        // reach a file in a subfolder.
        final VirtualFile targetFile = viewsFolder.findFileByRelativePath(elementText + "." + extension);
        PsiFile psiFile = findPsiFile(context, targetFile);
        if (psiFile != null) {
          return psiFile;
        }
      }
    }
    return null;
  }
}
