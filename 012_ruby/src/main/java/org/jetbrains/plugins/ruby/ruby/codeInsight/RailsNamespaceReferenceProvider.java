/*
 * Resolves a Ruby constant in a module with Rails support to the directory that holds the
 * constant's own file, when that directory's name equals the lower-cased constant name.
 * getReferencesByElement filters the elements and hands out one RailsNamespaceReference per
 * constant. The reference resolves only when asked, through multiResolveInner, which uses
 * matchesNamespaceDirectory for the name test. When the target is renamed, the reference writes
 * the capitalized new name back into the constant.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight;

import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementResolveResult;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.ResolveResult;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ProcessingContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.references.RNamedReference;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;

/**
 * Provides references from Ruby constants in modules with Rails support
 * to the containing directory of their file, when the directory name is
 * the lower-cased constant name.
 */
public class RailsNamespaceReferenceProvider extends PsiReferenceProvider {

  public @NotNull
  PsiReference[] getReferencesByElement(@NotNull final PsiElement element,
                                        @NotNull ProcessingContext context) {
    // Only RConstant elements get a reference; every other element gets the shared empty array.
    if (!(element instanceof RConstant)) {
      return PsiReference.EMPTY_ARRAY;
    }

    final com.intellij.openapi.module.Module module = ModuleUtilCore.findModuleForPsiElement(element);
    // Elements that belong to no module, or whose module lacks Rails support, get no reference.
    if (module == null || !RailsFacetUtil.hasRailsSupport(module)) {
      return PsiReference.EMPTY_ARRAY;
    }

    // Creating the reference does no directory lookup; that happens later, in multiResolveInner.
    return new PsiReference[]{
        new RailsNamespaceReference((RConstant) element)
    };
  }

  static boolean matchesNamespaceDirectory(@Nullable final String namespaceName,
                                           @Nullable final PsiDirectory directory) {
    // Exact, case-sensitive comparison with the lower-cased name: constant Admin matches directory
    // admin, but AdminTools becomes admintools and does not match admin_tools. A null directory
    // never matches.
    return directory != null && directory.getName().equals(
        StringUtil.toLowerCase(namespaceName));
  }

  /**
   * Rails namespace reference
   */
  static class RailsNamespaceReference extends RNamedReference {
    RailsNamespaceReference(@NotNull RConstant constant) {
      super(constant, constant);
    }

    @Override
    public PsiElement handleElementRename(@NotNull final String newElementName)
        throws IncorrectOperationException {
      assert myElement instanceof RConstant;
      // Renaming the target directory to reports sets the constant to Reports through
      // StringUtil.capitalize. Its lower-cased form then matches the new directory name again.
      return ((RConstant) myElement).setName(StringUtil.capitalize(newElementName));
    }

    @Override
    protected boolean isConstantReference() {
      return true;
    }

    @Override
    protected ResolveResult @NotNull [] multiResolveInner(boolean incompleteCode) {
      @Nullable PsiFile file = myElement.getContainingFile();
      // A constant outside any file, or one without a name, resolves to nothing.
      if (file == null) {
        return ResolveResult.EMPTY_ARRAY;
      }

      assert myElement instanceof RConstant;
      @Nullable String constantName = ((RConstant) myElement).getName();
      if (constantName == null) {
        return ResolveResult.EMPTY_ARRAY;
      }

      // Resolve the reference against directory name.
      @Nullable PsiDirectory directory = file.getContainingDirectory();
      // Only the file's immediate directory is checked, not its ancestors, so at most one result
      // is returned.
      if (matchesNamespaceDirectory(constantName, directory)) {
        return new ResolveResult[]{
            new PsiElementResolveResult(directory)
        };
      }

      return ResolveResult.EMPTY_ARRAY;
    }
  }
}
