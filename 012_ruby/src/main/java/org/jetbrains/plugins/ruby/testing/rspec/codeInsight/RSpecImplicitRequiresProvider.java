/*
 * Supplies RSpec-specific load paths and implicitly required files to Ruby symbol resolution. Both
 * apply only when the module has RSpec support and the file looks like a spec, either by its test
 * file name or by sitting under a spec directory. getLoadPath adds the Rails spec folder when
 * RSpec Rails support is on, and getImplicitRequires adds the mock framework adapter found in the
 * RSpec lib folder. Gem auto-require suppression is delegated to RSpecMockingUtil. It also derives
 * a helper module name from the argument of a helper-name call.
 */
package org.jetbrains.plugins.ruby.testing.rspec.codeInsight;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.PsiFile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.StandardRailsPaths;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.ImplicitRequireProvider;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyEvalCallType;
import org.jetbrains.plugins.ruby.testing.rspec.RSpecUtil;
import org.jetbrains.plugins.ruby.utils.NamingConventions;

/**
 * All kinds of implicit requires, specific to RSpec test framework should be registered here
 */
public final class RSpecImplicitRequiresProvider implements ImplicitRequireProvider {
  @Override
  public @NotNull Collection<VirtualFile> getLoadPath(@Nullable Module module, final @NotNull VirtualFile file) {
    // Without a module there is no RSpec configuration to consult, so no extra load path is
    // offered.
    if (module == null) return Collections.emptyList();

    if (isRSpecSupportEnabledForFile(module, file)) {
      if (RSpecUtil.isRSpecRailsSupportEnabled(module)) {
        StandardRailsPaths paths = RailsFacetUtil.getRailsAppStaticPaths(module);
        // Relies on enabled RSpec Rails support implying that the module has Rails static paths;
        // the next line dereferences paths without a further check.
        assert paths != null;
        String specFolderUrl = RSpecUtil.getRailsSpecFolderPathOrUrl(paths.getRailsApplicationHomeURL());
        // The spec folder URL may not resolve to an existing virtual file, in which case control
        // falls through to the empty list.
        final VirtualFile specFolder = VirtualFileManager.getInstance().findFileByUrl(specFolderUrl);
        if (specFolder != null) {
          return Collections.singletonList(specFolder);
        }
      }
    }

    return Collections.emptyList();
  }

  @Override
  public @NotNull Collection<VirtualFile> getImplicitRequires(final @NotNull Module module, final PsiFile context) {
    // A null context also fails the instanceof test, so null and non-Ruby files both get no
    // implicit requires.
    if (!(context instanceof RFile)) return Collections.emptyList();
    if (!isRSpecSupportEnabledForFile(module, context)) return Collections.emptyList();

    List<VirtualFile> result = new ArrayList<>();

    VirtualFile rspecLibDir = RSpecUtil.getRSpecLibFolder(module);
    // When the RSpec lib folder cannot be located, no adapter lookup is possible and the
    // still-empty list is returned.
    if (rspecLibDir == null) return result;

    // At most one adapter file is ever added, so the result has zero or one element.
    VirtualFile mockAdapter = RSpecMockingUtil.determineUsedMockFrameworkAdapter(module, rspecLibDir);
    if (mockAdapter != null) {
      result.add(mockAdapter);
    }

    return result;
  }

  @Override
  public boolean gemAutoRequireSuppressedFor(@NotNull Project project,
                                             @NotNull VirtualFile invocationPoint,
                                             @NotNull VirtualFile location) {
    //When MockAdapter is found for invocation point, then corresponding
    //mocking framework should be disabled for mocks location file
    return RSpecMockingUtil.isMockingAdapterDisabled(project, invocationPoint, location);
  }

  /**
   * PSI files without a backing virtual file, such as some in-memory files, are treated as not
   * RSpec-enabled.
   */
  private static boolean isRSpecSupportEnabledForFile(final @NotNull Module module, final @NotNull PsiFile file) {
    VirtualFile virtualFile = RubyPsiUtil.getVirtualFileFromElement(file);
    return virtualFile != null && isRSpecSupportEnabledForFile(module, virtualFile);
  }

  private static boolean isRSpecSupportEnabledForFile(final @NotNull Module module, final @NotNull VirtualFile virtualFile) {
    if (RSpecUtil.isRSpecSupportEnabled(module)) {
      // Either the spec-style file name or a location under a spec directory is enough;
      // module-level RSpec support is required first.
      return RSpecUtil.isFileWithRSpecTestFileName(virtualFile) || RSpecUtil.underSpecDirectory(virtualFile);
    }

    return false;
  }

  /**
   * Returns a module name only for a helper-name call with exactly one argument that is a valid
   * eval-style argument and has text; every other call yields null.
   */
  public static @Nullable String getAttachedHelperModuleFqn(@NotNull RCall rCall) {
    if (RSpecCallTypeProvider.HELPER_NAME_CALL == rCall.getCallType()) {
      var argsList = rCall.getArguments();
      if (argsList.size() == 1) {
        final RPsiElement helperNameArg = argsList.get(0);
        if (RubyEvalCallType.isValidElementForArg(helperNameArg)) {
          var helperName = RubyPsiUtilCore.getElementText(helperNameArg);
          if (helperName != null) {
            return fetchModuleNameFromHelperNameCallArgument(helperName);
          }
        }
      }
    }
    return null;
  }

  private static String fetchModuleNameFromHelperNameCallArgument(String helperName) {
    // For an argument text of users, this builds users_helper and returns its camel-cased form
    // from NamingConventions.
    String fileRelativeName = helperName + "_helper";
    return NamingConventions.toCamelCase(fileRelativeName);
  }
}
