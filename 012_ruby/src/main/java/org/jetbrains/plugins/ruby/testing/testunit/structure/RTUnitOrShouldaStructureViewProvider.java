/*
 * Picks the structure view for a Ruby file whose name passes the Test::Unit file-name check, and
 * returns null for any other file. For a test file it finds the file's module and that module's
 * Ruby SDK, then asks two gem questions of that SDK. If a Shoulda gem is found, or there is no SDK
 * to search, a Shoulda model is built. Otherwise an RTUnit model is built, told whether the
 * activesupport gem is present. Both builders hide the root node.
 */
package org.jetbrains.plugins.ruby.testing.testunit.structure;

import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.ide.structureView.StructureViewModel;
import com.intellij.ide.structureView.TreeBasedStructureViewBuilder;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.projectRoots.Sdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyGemSearchUtil;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.structure.RubyFileStructureViewProvider;
import org.jetbrains.plugins.ruby.testing.shoulda.ShouldaUtil;
import org.jetbrains.plugins.ruby.testing.shoulda.structure.ShouldaStructureViewModel;
import org.jetbrains.plugins.ruby.testing.testunit.runConfigurations.TestUnitUtil;

public final class RTUnitOrShouldaStructureViewProvider implements RubyFileStructureViewProvider {
  @Nullable
  @Override
  public StructureViewBuilder createStructureViewBuilder(@NotNull final RFile file) {
    // A null result means this provider offers no builder, so files with other names get no
    // test-specific view.
    if (isInTestUnitFile(file)) {

      final Module module = ModuleUtilCore.findModuleForPsiElement(file);
      // A file outside any module has no SDK, and with a null SDK both gem checks below return
      // true.
      final Sdk moduleSdk = module != null ? RModuleUtil.getInstance().findRubySdkForModule(module) : null;
      // The Shoulda check runs first and wins when it passes, so activesupport is only looked up
      // for files that do not use the Shoulda view.
      if (canShouldaBeAvailableIn(module, moduleSdk)) {
        return new TreeBasedStructureViewBuilder() {
          @Override
          @NotNull
          public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
            return new ShouldaStructureViewModel(file, editor);
          }

          @Override
          public boolean isRootNodeShown() {
            return false;
          }
        };
      }
      // Computed here, once, and captured by the anonymous builder, so every model the builder
      // creates gets the same flag.
      final boolean allowTestClosureSyntax = canActiveSupportBeAvailableIn(module, moduleSdk);

      return new TreeBasedStructureViewBuilder() {
        @Override
        @NotNull
        public StructureViewModel createStructureViewModel(@Nullable Editor editor) {
          return new RTUnitStructureViewModel(file, editor, allowTestClosureSyntax);
        }

        @Override
        public boolean isRootNodeShown() {
          return false;
        }
      };
    }
    return null;
  }

  /**
   * Returns true when the SDK is null, since nothing can be searched. With an SDK it returns true
   * only if at least one name in SHOULDA_GEM_NAMES is found; for example, an SDK that has none of
   * them yields false.
   */
  private static boolean canShouldaBeAvailableIn(@Nullable final Module module, @Nullable final Sdk moduleSdk) {
    if (moduleSdk != null) {
      boolean gemInstalled = false;
      // The loop stops at the first gem found, so later names are not searched.
      for (String gemName : ShouldaUtil.SHOULDA_GEM_NAMES) {
        final GemInfo shouldaGem = RubyGemSearchUtil.findGem(module, moduleSdk, gemName);
        if (shouldaGem != null) {
          gemInstalled = true;
          break;
        }
      }
      if (!gemInstalled) {
        return false;
      }
    }
    return true;
  }

  /**
   * Works the same way as the Shoulda check but for one gem: a null SDK gives true, and an SDK
   * without activesupport gives false.
   */
  private static boolean canActiveSupportBeAvailableIn(@Nullable final Module module, @Nullable final Sdk moduleSdk) {
    if (moduleSdk != null) {
      final GemInfo activesupportGem = RubyGemSearchUtil.findGem(module, moduleSdk, "activesupport");
      if (activesupportGem == null) {
        return false;
      }
    }
    return true;
  }

  private static boolean isInTestUnitFile(@NotNull RFile file) {
    return TestUnitUtil.isFileWithValidTestUnitFileName(file.getVirtualFile());
  }
}
