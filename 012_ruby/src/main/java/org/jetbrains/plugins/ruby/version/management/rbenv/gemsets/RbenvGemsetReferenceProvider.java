/*
 * Builds the references for one gemset entry. Its text becomes file-path references resolved
 * against the module's first content root and the SDK's gemsets folder, and an
 * RbenvOptionReference over the whole element is added. A filter trims completion to
 * dot-directories and to items outside project content. No references at all are returned when the
 * element has no module or the module has no Ruby SDK. The contributor obtains one shared instance
 * through getInstance.
 */
package org.jetbrains.plugins.ruby.version.management.rbenv.gemsets;

import com.intellij.openapi.fileTypes.FileTypeRegistry;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;

public final class RbenvGemsetReferenceProvider extends PsiReferenceProvider {
  /**
   * Item names hidden from path completion by exact name match. This check runs before every other
   * filter rule.
   */
  public final static Set<String> RBENV_GEMSETS_COMPLETION_FILES_TO_IGNORE =
    Set.of(".idea", "specifications");

  private static RbenvGemsetReferenceProvider ourInstance;

  private RbenvGemsetReferenceProvider() {
  }

  public static RbenvGemsetReferenceProvider getInstance() {
    if (ourInstance == null) {
      ourInstance = new RbenvGemsetReferenceProvider();
    }
    return ourInstance;
  }

  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element,
                                                         @NotNull ProcessingContext context) {
    Project project = element.getProject();

    ProjectFileIndex projectFileIndex = ProjectFileIndex.getInstance(project);

    // Parses the whole element text from offset 0 as a path, with this provider as owner and
    // case-sensitive matching.
    FileReferenceSet fileReferenceSet = new FileReferenceSet(element.getText(), element, 0, this, true) {

      @Override
      protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
        // Rules run in order: a name in the ignore set is hidden, and a dot-named directory that
        // the file type registry does not ignore is shown even when it is in content. Anything
        // else that is excluded or in project content is hidden, so only items outside the project
        // remain. Examples: "specifications" is hidden, ".bundle" is shown, and a content folder
        // such as "lib" is hidden.
        return item -> {
          String name = item.getName();
          VirtualFile virtualFile = item.getVirtualFile();

          if (RBENV_GEMSETS_COMPLETION_FILES_TO_IGNORE.contains(name)) return false;

          FileTypeRegistry fileTypeRegistry = FileTypeRegistry.getInstance();
          if (item.isDirectory() && name.startsWith(".") && !fileTypeRegistry.isFileIgnored(virtualFile)) {
            return true;
          }

          if (projectFileIndex.isExcluded(virtualFile)) return false;
          if (projectFileIndex.isInContent(virtualFile)) return false;

          return true;
        };
      }

      @Override
      public boolean supportsExtendedCompletion() {
        // Turns off extended completion, so only the filtered variants above are offered.
        return false;
      }
    };

    @Nullable
    com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(element);
    // Both early returns drop the option reference as well, not only the path references.
    if (module == null) return PsiReference.EMPTY_ARRAY;
    Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    if (sdk == null) return PsiReference.EMPTY_ARRAY;

    // Replaces the default path contexts. The module's first content root is searched first, then
    // the SDK's gemsets folder if there is one. With no content root the context list is empty, so
    // paths have nothing to resolve against.
    fileReferenceSet
      .addCustomization(FileReferenceSet.DEFAULT_PATH_EVALUATOR_OPTION, psiFile -> {
        List<PsiFileSystemItem> gemsetsFolder = new ArrayList<>();

        //MODULE ROOT
        VirtualFile moduleRoot = RModuleUtil.getInstance().getFirstContentRoot(module);
        if (moduleRoot == null) return ContainerUtil.emptyList();

        PsiManager psiManager = PsiManager.getInstance(module.getProject());
        gemsetsFolder.add(psiManager.findDirectory(moduleRoot));

        //SDK GEMSETS FOLDER
        VirtualFile gemsetsFile = RbenvGemsetManager.getGemsetsFolder(sdk);
        if (gemsetsFile != null) {
          gemsetsFolder.add(psiManager.findDirectory(gemsetsFile));
        }

        return gemsetsFolder;
      });
    
    List<PsiReference> references = new ArrayList<>();
    ContainerUtil.addAll(references, fileReferenceSet.getAllReferences());
    // Gemset entries also get the option variants, so "global" or "-global" can be completed where
    // a gemset name is expected.
    references.add(new RbenvOptionReference(element));
    return references.toArray(PsiReference.EMPTY_ARRAY);
  }
}
