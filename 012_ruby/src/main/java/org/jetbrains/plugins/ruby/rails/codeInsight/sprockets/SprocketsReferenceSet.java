/*
 * Builds file references for the path argument of a Sprockets directive comment and resolves them
 * against asset load paths. fromComment works out the asset group from the directive and the
 * element's language, and it returns null when no group can be found. getDefaultContexts gathers
 * the search roots in order: extended asset roots, then contexts from directive providers, then
 * the base-class defaults. The roots are then narrowed for relative paths or by load-path type.
 * Completion accepts an item only if it passes COMPLETION_FILTER and every provider's completion
 * filter.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.PsiFileSystemItemUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.sprockets.assetsPaths.LoadPathDescriptor;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;

public class SprocketsReferenceSet extends FileReferenceSet {

  /**
   * Non-directory candidates always pass. A directory passes only when it directly contains a
   * bower.json file.
   */
  @NotNull
  private static final Condition<PsiElement> BOWER_PACKAGE_ACCEPTOR = candidate ->
    !(candidate instanceof PsiDirectory) || ((PsiDirectory)candidate).findFile("bower.json") != null;

  /**
   * Stored through getOriginalFile so that the module lookup and the self-exclusion in
   * COMPLETION_FILTER use the original file rather than a copy of it.
   */
  @NotNull
  private final PsiFile myRefContainingFile;
  @NotNull
  private final AssetsGroup myAssetGroup;
  private final boolean myIsAcceptsDirectories;
  private final boolean myMultiResolveAllowed;
  private final boolean myIsExtendedAssetsRoots;
  @NotNull
  private final Condition<? super PsiElement> myCandidateAcceptor;

  public SprocketsReferenceSet(@NotNull PsiElement element,
                               @NotNull String text,
                               int startInElement,
                               @NotNull AssetsGroup assetsGroup,
                               boolean isAcceptsDirectories,
                               @NotNull Condition<? super PsiElement> candidateAcceptor,
                               boolean isExtendedAssetsRoots,
                               boolean allowMultiResolve,
                               @Nullable SprocketsReferenceProvider provider) {
    super(text, element, startInElement, provider, true);
    myIsAcceptsDirectories = isAcceptsDirectories;
    myCandidateAcceptor = candidateAcceptor;
    myMultiResolveAllowed = allowMultiResolve;
    myIsExtendedAssetsRoots = isExtendedAssetsRoots;
    myAssetGroup = assetsGroup;
    myRefContainingFile = element.getContainingFile().getOriginalFile();
  }

  @Nullable
  public static SprocketsReferenceSet fromComment(@NotNull SprocketsComment comment,
                                                  @Nullable SprocketsReferenceProvider provider) {
    final String directive = comment.getDirective();
    PsiComment element = comment.getElement();
    // A null directive is passed on as an empty string, so getAssetType skips its depend_on check
    // and decides by the element's language alone.
    final AssetsGroup assetGroup = assetGroup(element, StringUtil.notNullize(directive));

    // A null group means the directive is not depend_on and the language is neither a stylesheet
    // nor a JavaScript one, so no references are built.
    if (assetGroup == null) {
      return null;
    }
    // Reference offsets start at the argument range inside the comment. The bower acceptor is used
    // only for a "require" directive, matched without regard to case, and every other directive
    // rejects all candidates. Extended roots are on and multi-resolve is off.
    return new SprocketsReferenceSet(
      element,
      comment.getArguments(),
      comment.getArgumentsRange().getStartOffset(),
      assetGroup,
      SprocketsConstants.acceptsDirectories(directive),
      "require".equalsIgnoreCase(directive) ? BOWER_PACKAGE_ACCEPTOR : Conditions.alwaysFalse(),
      true,
      false,
      provider
    );
  }

  /**
   * Creates an inner set for the given full path, with multi-resolve allowed, and returns its last reference.
   */
  static FileReference getLastReference(String referenceFullPath, SprocketsReferenceSet referenceSet) {
    // Parses the full path again with the same element, offset, group and acceptor, but with
    // multi-resolve on and no provider. For example, "lib/foo" is split into references for "lib"
    // and "foo", and the one for "foo" is returned.
    return new SprocketsReferenceSet(
      referenceSet.getElement(),
      referenceFullPath,
      referenceSet.getStartInElement(),
      referenceSet.getAssetGroup(),
      referenceSet.isAcceptsDirectories(),
      referenceSet.myCandidateAcceptor,
      referenceSet.myIsExtendedAssetsRoots,
      true,
      null
    ).getLastReference();
  }

  @NotNull
  public PsiFile getRefContainingFile() {
    return myRefContainingFile;
  }

  @NotNull
  public AssetsGroup getAssetGroup() {
    return myAssetGroup;
  }

  @NotNull
  @Override
  public FileReference createFileReference(@NotNull TextRange range, int index, @NotNull String text) {
    return new SprocketsReference(this, range, index, text);
  }

  @NotNull
  @Override
  protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {

    // When the module is null, getDirectiveFilter rejects everything, so the combined filter
    // offers no completion items.
    final Module module = ModuleUtilCore.findModuleForPsiElement(myRefContainingFile);

    return Conditions.and(
      COMPLETION_FILTER,
      getDirectiveFilter(module)
    );
  }

  private boolean isRelative() {
    final String path = getPathString();
    // Only ".", "./…" and "../…" count as relative. A bare ".." or a name such as "..foo" does
    // not.
    return ".".equals(path) || path.startsWith("../") || path.startsWith("./");
  }

  @Override
  public boolean absoluteUrlNeedsStartSlash() {
    return false;
  }

  @NotNull
  @Override
  public String getRelativePathForFile(@NotNull PsiFileSystemItem fileSystemItem) {
    // The empty string is returned when the item has no virtual file or lies under none of the
    // default contexts.
    String result = "";
    final VirtualFile virtualFile = fileSystemItem.getVirtualFile();
    if (virtualFile != null) {
      // The first context in getDefaultContexts order that contains the file wins. For example, a
      // file at app/assets/javascripts/a/b.js under the context app/assets/javascripts gives
      // "a/b.js".
      for (PsiFileSystemItem item : getDefaultContexts()) {
        final VirtualFile context = item.getVirtualFile();
        if (context != null) {
          final String relativePath = VfsUtilCore.getRelativePath(virtualFile, context, '/');
          if (relativePath != null) {
            return relativePath;
          }
        }
      }
    }
    return result;
  }

  @NotNull
  @Override
  public Collection<PsiFileSystemItem> getDefaultContexts() {
    final Module module = ModuleUtilCore.findModuleForPsiElement(myRefContainingFile);

    final Collection<PsiFileSystemItem> contexts = new ArrayList<>();
    // The order of addition matters, because getRelativePathForFile takes the first context that
    // matches.
    if (myIsExtendedAssetsRoots && module != null) {
      contexts.addAll(SprocketAssetsLoadPathManager.getInstance(module).getExtendedAssetsRoots());
    }
    if (module != null) {
      contexts.addAll(getDirectiveContexts(module));
    }
    contexts.addAll(super.getDefaultContexts());
    // For relative paths, only contexts related to the referencing file's directory through
    // getRelativePathFromAncestor are kept. A file with no directory gets no contexts at all.
    if (isRelative()) {
      final PsiFile file = getRefContainingFile();
      final PsiFileSystemItem parentDirectory = file.getContainingDirectory();
      return parentDirectory != null ?
             ContainerUtil.filter(
               contexts,
               item -> PsiFileSystemItemUtil.getRelativePathFromAncestor(item, parentDirectory) != null
             ) :
             Collections.emptyList();
    }
    if (module != null) {
      final RailsApp railsApp = RailsApp.fromModule(module);
      if (railsApp != null) {
        SprocketAssetsLoadPathManager manager = SprocketAssetsLoadPathManager.getInstance(railsApp);
        if (manager != null) {
          // A context whose load-path descriptor has a type is kept only if that type is the
          // group's name or "images". For example, the group "stylesheets" drops a root typed
          // "javascripts". Contexts with no virtual file, no descriptor or a null type are kept.
          // Without a Rails app or a manager, the contexts are returned unfiltered.
          return ContainerUtil.filter(
            contexts,
            item -> {
              final VirtualFile virtualFile = item.getVirtualFile();
              if (virtualFile != null) {
                LoadPathDescriptor descriptor = manager.getDescriptor(virtualFile);
                if (descriptor != null) {
                  final String type = descriptor.getType();
                  return type == null || type.equals(myAssetGroup.getName()) || type.equals("images");
                }
              }
              return true;
            }
          );
        }
      }
    }
    return contexts;
  }

  private static Collection<PsiFileSystemItem> getDirectiveContexts(@NotNull Module module) {
    final List<PsiFileSystemItem> contexts = new ArrayList<>();
    // Collects extra contexts from every registered provider, in extension order.
    for (SprocketsDirectiveContextProvider contextProvider : SprocketsDirectiveContextProvider.EP_NAME.getExtensions()) {
      contexts.addAll(contextProvider.getExtraContexts(module));
    }
    return contexts;
  }

  private static Condition<PsiFileSystemItem> getDirectiveFilter(@Nullable final Module module) {
    if (module == null) {
      return Conditions.alwaysFalse();
    }
    // Starts from a filter that accepts everything and ANDs in each provider's filter, so an item
    // must pass all of them. With no providers, every item passes.
    Condition<PsiFileSystemItem> filter = Conditions.alwaysTrue();
    for (SprocketsDirectiveContextProvider contextProvider : SprocketsDirectiveContextProvider.EP_NAME.getExtensions()) {
      filter = Conditions.and(filter, contextProvider.getCompletionFilter(module));
    }
    return filter;
  }

  /**
   * Returns the same flag as isAcceptsDirectories.
   */
  public boolean isEndingSlashNotAllowed() {
    return myIsAcceptsDirectories;
  }

  public boolean isAcceptsDirectories() {
    return myIsAcceptsDirectories;
  }

  public boolean isMultiResolveAllowed() {
    return myMultiResolveAllowed;
  }

  /**
   * This is an instance field because it reads the set's own flag, file and group. Asset-group
   * directories are rejected first. Files are then rejected for directory-only directives, any
   * remaining directories pass, and the referencing file itself is excluded.
   */
  @NotNull
  private final Condition<PsiFileSystemItem> COMPLETION_FILTER = new Condition<PsiFileSystemItem>() {

    @Override
    public boolean value(PsiFileSystemItem item) {
      if (item instanceof PsiDirectory && (SprocketsConstants.isMatchesAssetsGroup(item.getName()) || SprocketsConstants.isInAssetsGroup(item))) {
        return false;
      }
      if (myIsAcceptsDirectories && item instanceof PsiFile) {
        // directives taking a directory complete directories only
        return false;
      }
      if (item instanceof PsiDirectory) {
        return true;
      }
      if (myRefContainingFile == item) {
        return false;
      }

      // A file passes when any extension returned by getViewExtensions is supported by the group.
      // Otherwise it is rejected.
      for (String extension : ViewsConventions.getViewExtensions(item.getName())) {
        if (myAssetGroup.isExtensionSupported(extension)) {
          return true;
        }
      }
      return false;
    }
  };

  @Nullable
  private static AssetsGroup assetGroup(@NotNull PsiElement element, @NotNull String sprocketDirective) {
    // A null asset type gives a null group, which makes fromComment return null.
    final String assetType = SprocketsUtil.getAssetType(sprocketDirective, element);
    return assetType != null ? AssetsGroup.fromString(assetType) : null;
  }

  public boolean isAcceptCandidate(@Nullable PsiElement candidate) {
    // Delegates to the acceptor given at construction. For "require" this means a directory
    // candidate needs a bower.json file.
    return myCandidateAcceptor.value(candidate);
  }
}
