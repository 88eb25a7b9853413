/*
 * Offers completion, resolution, rename, rebinding and a missing-file warning for a call argument
 * that names an asset of one asset group. When the Rails app has Sprockets assets enabled, work
 * goes first through a SprocketsReferenceSet built from the argument text. When assets are off, or
 * that set yields nothing, the code falls back to the public roots and to the default roots named
 * by the url key. getExpectedPaths feeds candidate locations to both resolveReference and
 * warningInspection. getShortName turns a file path back into argument text.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.util.ArrayUtil;
import com.intellij.util.Consumer;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.RailsUtil;
import org.jetbrains.plugins.ruby.rails.actions.CreateNamedFileFix;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.AssetsGroup;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketsReference;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketsReferenceSet;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.SprocketsUtil;
import org.jetbrains.plugins.ruby.rails.inspections.paramdefs.InspectionResult;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.LookupItemType;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDef;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefBase;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.RubyCallArgumentContext;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;

public class AssetRefParam extends ParamDefBase {

  /**
   * Passed to railsStdPathsFiles the same way as the literal "getPublicRootURL", so it selects
   * which standard Rails path supplies the default roots.
   */
  private final String url;
  /**
   * Bundle key; warningInspection formats it with the text presentation of the offending element.
   */
  private final String inspectionMessage;
  /**
   * When false, warningInspection still reports the warning but attaches no create-file fixes.
   */
  private final boolean hasQuickFix;
  private final AssetsGroup assetType;

  public AssetRefParam(String url, String inspectionMessage, AssetsGroup assetType) {
    this(url, inspectionMessage, assetType, true);
  }

  public AssetRefParam(String url, String inspectionMessage, AssetsGroup assetType, boolean hasQuickFix) {
    this.url = url;
    this.inspectionMessage = inspectionMessage;
    this.hasQuickFix = hasQuickFix;
    this.assetType = assetType;
  }

  @Override
  public void processAllVariants(@NotNull final RubyCallArgumentContext context,
                                 @NotNull final Consumer<? super LookupElement> elementsConsumer,
                                 @NotNull final Predicate<String> lookupStringFilter) {
    final RPsiElement valueElement = context.getArgumentElement();

    //we shouldn't show anything here
    if (valueElement instanceof RSymbol)
      return;

    // found is set for any file-system variant even if the filter drops it, so the public-root
    // scan runs only when Sprockets produced no file items at all.
    final RailsApp railsApp = railsApp(context);
    if (railsApp != null && SprocketsUtil.areAssetsEnabled(railsApp)) {
      boolean found = false;
      SprocketsReferenceSet referenceSet = createSprocketsReferenceSet(context);
      FileReference reference = referenceSet.getLastReference();

      if (reference != null) {
        Object[] variants = reference.getVariants();
        //all values are full paths
        String path = referenceSet.getPathString();
        String parentPath = PathUtil.getParentPath(path);
        // Variants are bare names, so the typed directory part is put back in front. For "foo/ba"
        // the parent is "foo" and the prefix is "foo" plus the separator. For "bar" the prefix is
        // empty. For text starting with "/" and an empty parent, the prefix is just the separator,
        // which keeps the leading slash.
        String pathToItem = parentPath.isEmpty() && !path.startsWith("/")
                            ? ""
                            : parentPath + referenceSet.getSeparatorString();

        for (Object variant : variants) {
          String elementName = null;
          // A builder's lookup string takes priority over the wrapped item's own name, which is
          // only used when no builder was given.
          if (variant instanceof LookupElementBuilder) {
            elementName = ((LookupElementBuilder)variant).getLookupString();
            variant = ((LookupElementBuilder)variant).getObject();
          }
          if (variant instanceof PsiFileSystemItem) {
            elementName = elementName == null ? ((PsiFileSystemItem)variant).getName() : elementName;
            if (lookupStringFilter.test(pathToItem + elementName)) {
              elementsConsumer.consume(LookupElementBuilder.create(pathToItem + elementName)
                                         .withIcon(((PsiFileSystemItem)variant).getIcon(0)));
            }
            found = true;
          }
        }
      }
      if (found) return;
    }

    // Fallback when Sprockets is disabled, the app is unknown, or no file variants were found.
    for (VirtualFile publicRoot : getPublicRoots(context)) {
      final String publicRootPath = publicRoot.getPath();

      final List<VirtualFile> defaultRoots = getDefaultRoots(context);
      // Without default roots, no variants come from any public root.
      if (defaultRoots.isEmpty()) continue;
      final List<String> stylishRootPaths = ContainerUtil.map(defaultRoots, VirtualFile::getPath);

      processFiles(context.getProject(), publicRoot, file -> {
        final String extension = file.getExtension();
        if (extension == null) return;
        boolean extensionIsSupported = false;
        // Extensions are compared with exact, case-sensitive equality against the group's
        // supported types.
        for (String supportedExtension : assetType.getSupportedFileTypes()) {
          if (extension.equals(supportedExtension)) {
            extensionIsSupported = true;
            break;
          }
        }
        if (!extensionIsSupported) return;

        // Only this one public root is passed, so the name is relative to either it or the longest
        // matching default root.
        String name = getShortName(file, List.of(publicRootPath), stylishRootPaths);

        elementsConsumer.consume(createLookupItem(context, name, LookupItemType.String,
                                                  FileTypeManager.getInstance().getFileTypeByFile(file).getIcon()));
      });
    }
  }

  @Nullable
  @Override
  public PsiElement resolveReference(@NotNull RubyCallArgumentContext context) {
    // A Sprockets resolution wins. A null result falls through to the path-based search below.
    final RailsApp railsApp = railsApp(context);
    if (railsApp != null && SprocketsUtil.areAssetsEnabled(railsApp)) {

      SprocketsReferenceSet referenceSet = createSprocketsReferenceSet(context);
      PsiFileSystemItem resolved = referenceSet.resolve();

      if (resolved != null) return resolved;
    }

    // forcePublic skips the assets-subdirectory branch, so candidates come only from public roots
    // (for a leading slash) or from default roots.
    for (Pair<String, VirtualFile> path : getExpectedPaths(context, true)) {
      final String fileRelativePath = path.getFirst();
      final VirtualFile root = path.getSecond();

      // Skips the placeholder pair whose root is null.
      if (root == null) continue;

      for (String ext : assetType.getSupportedFileTypes()) {
        // The supported extension is inserted into the regex as is, and at least one character
        // must precede the dot. For example, "app.css" with "css" matches and is looked up
        // unchanged.
        if (fileRelativePath.matches(".+\\." + ext)) {
          final PsiFile psi = findPsiFile(context, root.findFileByRelativePath(fileRelativePath));
          if (psi != null) return psi;
        }
      }

      //unless an extension is required, try the name with each supported extension appended
      if(assetType.requiresExtension()) continue;

      for (String ext : assetType.getSupportedFileTypes()) {
        final PsiFile psi = findPsiFile(context, root.findFileByRelativePath(fileRelativePath + "." + ext));
        if (psi != null) return psi;
      }
    }

    return null;
  }

  @Override
  public String handleRename(@NotNull RubyCallArgumentContext context, @NotNull String newName) {
    // Keeps the current directory part and replaces only the last segment.
    final PsiElement element = context.getArgumentElement();

    final String path = PathUtil.getParentPath(StringUtil.notNullize(RubyPsiUtilCore.getElementText(element)));
    final String prefix = StringUtil.isEmpty(path) ? "" : path + "/";

    // For example, with text "admin/main" and new name "site.css", an extension-requiring group
    // gives "admin/site.css". Otherwise the last segment comes from ViewsConventions.
    if (assetType.requiresExtension()) {
      return prefix + newName;
    }

    return prefix + ViewsConventions.getViewOrLayoutNameByFileName(newName);
  }

  @Override
  public String handleBindToElement(@NotNull RubyCallArgumentContext context, @NotNull PsiElement element) {
    if (element instanceof PsiFile) {
      final Module module = context.getModule();
      VirtualFile file = ((PsiFile)element).getVirtualFile();
      // With the Rails gem attached, only the Sprockets route is used. A last reference that is
      // not a SprocketsReference yields null, with no fallback to public roots.
      if (file != null && module != null && RailsUtil.isRailsGemAttached(module)) {
        SprocketsReferenceSet referenceSet = createSprocketsReferenceSet(context);
        FileReference lastReference = referenceSet.getLastReference();
        if (lastReference instanceof SprocketsReference sprocketsReference) {
          PsiFileSystemItem fileSystemItem = (PsiFileSystemItem)element;
          String parentPath = PathUtil.getParentPath(referenceSet.getRelativePathForFile(fileSystemItem));
          String referenceTextForFileName = sprocketsReference.createReferenceTextForFileName(file.getName(), fileSystemItem);
          // Joins the file's directory relative to the reference set with the reference text built
          // for its name.
          return parentPath.isEmpty() ? referenceTextForFileName : parentPath + referenceSet.getSeparatorString() + referenceTextForFileName;
        }
        return null;
      }

      final List<VirtualFile> publicRoots = getPublicRoots(context);
      final List<VirtualFile> defaultRoots = getDefaultRoots(context);
      // Any missing piece means no new text can be produced, so the binding is declined.
      if (publicRoots.isEmpty() || defaultRoots.isEmpty() || file == null) {
        return null;
      }

      return getShortName(file,
                          ContainerUtil.map(publicRoots, VirtualFile::getPath),
                          ContainerUtil.map(defaultRoots, VirtualFile::getPath));
    }

    return null;
  }

  @NotNull
  private static List<VirtualFile> getPublicRoots(@NotNull RubyCallArgumentContext context) {
    return railsStdPathsFiles(context, "getPublicRootURL");
  }

  @NotNull
  private List<VirtualFile> getDefaultRoots(@NotNull RubyCallArgumentContext context) {
    return railsStdPathsFiles(context, url);
  }

  @NotNull
  protected List<Pair<String, VirtualFile>> getExpectedPaths(@NotNull RubyCallArgumentContext context, boolean forcePublic) {
    List<Pair<String, VirtualFile>> expectedPaths = new ArrayList<>();
    String fileRelativeName = elementText(context);

    RailsApp railsApp = railsApp(context);
    // With assets on, each existing subdirectory named by the asset group under each app assets
    // root becomes a candidate.
    if (!forcePublic && railsApp != null && SprocketsUtil.areAssetsEnabled(railsApp)) {
      List<VirtualFile> assetsDirs = railsStdPathsFiles(context, "getAppAssetsRootURL");
      for (VirtualFile assetsDir : assetsDirs) {
        for (String subdir : assetType.getDirectoryNames()) {
          VirtualFile assetsDirChild = assetsDir.findChild(subdir);
          if (assetsDirChild != null) {
            expectedPaths.add(Pair.create(fileRelativeName, assetsDirChild));
          }
        }
      }
      // If no such subdirectory exists, a single pair with a null root keeps the name while
      // offering no location.
      return expectedPaths.isEmpty() ? List.of(Pair.create(fileRelativeName, null)) : expectedPaths;
    }

    // A leading slash means "under a public root". For example, "/images/x" becomes "images/x",
    // checked against every public root.
    if (!fileRelativeName.isEmpty() && fileRelativeName.charAt(0) == '/') {
      fileRelativeName = fileRelativeName.substring(1);
      for (VirtualFile root : getPublicRoots(context)) {
        expectedPaths.add(Pair.create(fileRelativeName, root));
      }
    }
    else {
      for (VirtualFile root : getDefaultRoots(context)) {
        expectedPaths.add(Pair.create(fileRelativeName, root));
      }
    }
    return expectedPaths;
  }

  @Override
  public InspectionResult warningInspection(final RubyCallArgumentContext context,
                                            RPsiElement element) {
    InspectionResult inspectionResult = null;

    final String what = ParamDef.getTextPresentationForPsiElement(element);

    String msg = RBundle.message(inspectionMessage, what);

    List<CreateNamedFileFix> fixes = new ArrayList<>();
    for (Pair<String, VirtualFile> path : getExpectedPaths(context, false)) {
      final String fileRelativePath = path.getFirst();
      final VirtualFile root = path.getSecond();
      // One fix is added per existing candidate directory. The fix uses the group's first
      // supported type as the default extension and the group name with a trailing "s" trimmed.
      if(hasQuickFix && root != null && root.isDirectory()) {
        fixes.add(new CreateNamedFileFix(fileRelativePath, root,
                                         "Ruby.AssetRefParam." + assetType,
                                         ArrayUtil.getFirstElement(assetType.getSupportedFileTypes()),
                                         StringUtil.trimEnd(assetType.getName(), "s")));
      }
    }
    inspectionResult = InspectionResult.createWarningResultWithFixes(element, msg, fixes.toArray(LocalQuickFix.EMPTY_ARRAY));
    return inspectionResult;
  }

  @NotNull
  private String getShortName(@NotNull VirtualFile file, @NotNull List<String> publicRootPaths, @NotNull List<String> stylishRootPaths) {
    final String filePath = file.getPath();

    int nameOffset = 0;

    for (String stylishRootPath : stylishRootPaths) {
      if (filePath.startsWith(stylishRootPath)) {
        nameOffset = Math.max(nameOffset, stylishRootPath.length() + 1);
        break;
      }
    }

    for (String publicRootPath : publicRootPaths) {
      if (filePath.startsWith(publicRootPath)) {
        nameOffset = Math.max(nameOffset, publicRootPath.length());
        break;
      }
    }

    String fileExtension = file.getExtension();
    // The extension and its dot are stripped only when the group does not require an extension and
    // the file has one.
    final int suffixLength = (assetType.requiresExtension() || fileExtension == null)
                             ? 0
                             : fileExtension.length() + 1;
    // An offset at or past the path end falls back to the full path.
    return filePath.substring(nameOffset < filePath.length() ? nameOffset : 0,
                              filePath.length() - suffixLength);
  }


  @NotNull
  private SprocketsReferenceSet createSprocketsReferenceSet(@NotNull RubyCallArgumentContext context) {
    RPsiElement valueElement = context.getArgumentElement();
    String elementText = elementText(context);
    int offset = 0;

    return new SprocketsReferenceSet(valueElement, elementText, offset, assetType, false, Conditions.alwaysFalse(), false, false, null);
  }
}
