/*
 * Creates and recognises Test::Unit/Minitest run configurations from the caret location. Both
 * setupConfigurationFromContext and isConfigurationFromContext take the same path. They call
 * getTestFile, which accepts a single selection in a file with a valid Minitest file name that is
 * not detected as RSpec. They then find the file's module and call determineTestNameAndFilter.
 * That method tries a Minitest spec example or group first and falls back to the enclosing test
 * method. A name and filter give a TEST_METHOD run; none gives a TEST_SCRIPT run of the whole
 * file. isConfigurationFromContext repeats these steps and compares the results, so the two
 * methods must stay in step.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.Location;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.LazyRunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams.TestType;
import org.jetbrains.plugins.ruby.ruby.run.configuration.RunConfigurationUtil;
import org.jetbrains.plugins.ruby.testing.RubyTestFrameworkDetector;

/**
 * Offers a Test::Unit/Minitest run of the test file under the caret, narrowed to the test method or Minitest spec
 * example or group around the caret.
 */
public final class TestUnitRunConfigurationProducer extends LazyRunConfigurationProducer<RTestUnitRunConfiguration> {
  @Override
  public @NotNull ConfigurationFactory getConfigurationFactory() {
    // Uses the first factory of the registered Test::Unit run configuration type.
    return TestUnitRunConfigurationType.getInstance().getConfigurationFactories()[0];
  }

  @Override
  protected boolean setupConfigurationFromContext(@NotNull RTestUnitRunConfiguration configuration,
                                                  @NotNull ConfigurationContext context,
                                                  @NotNull Ref<PsiElement> sourceElement) {
    final Location<?> location = context.getLocation();
    final VirtualFile file = getTestFile(context);
    // Returning false means no configuration is offered for this caret location.
    if (location == null || file == null) return false;
    final Module module = ModuleUtilCore.findModuleForFile(file, location.getProject());
    // A file outside any module is rejected, because both the configuration's module and its
    // working directory come from the module.
    if (module == null) return false;

    configuration.setModule(module);
    configuration.setTestScriptPath(file.getPath());
    determineAndSetWorkingDir(configuration, module, file);
    final Pair<String, String> nameAndFilter = determineTestNameAndFilter(module, location.getPsiElement());
    // With no test around the caret, the whole file runs under the file's name without extension;
    // for example, stack_test.rb gives "stack_test".
    if (nameAndFilter == null) {
      configuration.setTestType(TestType.TEST_SCRIPT);
      configuration.setGeneratedName(file.getNameWithoutExtension());
    }
    else {
      // The filter is the anchored pattern, and the generated name is the first element of the
      // pair.
      configuration.setTestType(TestType.TEST_METHOD);
      configuration.setTestMethodFilter(nameAndFilter.second);
      configuration.setGeneratedName(nameAndFilter.first);
    }
    return true;
  }

  @Override
  public boolean isConfigurationFromContext(@NotNull RTestUnitRunConfiguration configuration, @NotNull ConfigurationContext context) {
    final Location<?> location = context.getLocation();
    final VirtualFile file = getTestFile(context);
    // The configuration must point at this exact file path; a configuration for another file never
    // matches.
    if (location == null || file == null || !file.getPath().equals(configuration.getTestScriptPath())) return false;
    final Module module = ModuleUtilCore.findModuleForFile(file, location.getProject());
    // Objects.equals compares the modules and treats a configuration module of null as a mismatch.
    if (module == null || !Objects.equals(module, configuration.getModule())) return false;
    final Pair<String, String> nameAndFilter = determineTestNameAndFilter(module, location.getPsiElement());
    // The run type must match: a whole-file context matches only TEST_SCRIPT, and a method context
    // matches only TEST_METHOD with an equal filter, so a configuration for another method in the
    // same file is not reused.
    return nameAndFilter == null
           ? configuration.getTestType() == TestType.TEST_SCRIPT
           : configuration.getTestType() == TestType.TEST_METHOD && nameAndFilter.second.equals(configuration.getTestMethodFilter());
  }

  /**
   * Runs from the module's content root, where test-unit and Minitest runs expect their "test" folder.
   */
  public static void determineAndSetWorkingDir(@NotNull RTestUnitRunConfiguration configuration,
                                               @NotNull Module module,
                                               @NotNull VirtualFile fileOrFolder) {
    RunConfigurationUtil.setRailsWorkingDirectoryIfNecessary(configuration, fileOrFolder, module.getProject(), module);
  }

  /**
   * The test file of a single caret location: a Test::Unit or Minitest file name, not told to be an RSpec file.
   */
  private static @Nullable VirtualFile getTestFile(@NotNull ConfigurationContext context) {
    final Location<?> location = context.getLocation();
    // A multiple selection has no single file, so nothing is produced for it.
    if (location == null || context.containsMultipleSelection()) return null;
    final VirtualFile file = location.getVirtualFile();
    final PsiFile psiFile = location.getPsiElement().getContainingFile();
    if (file == null || psiFile == null || !TestUnitUtil.isFileWithValidMinitestFileName(file)) return null;
    // A file the detector classifies as RSpec is rejected even when its name passes the Minitest
    // name check.
    return RubyTestFrameworkDetector.detectFrameworkForFile(psiFile) == RubyTestFrameworkDetector.Result.RSPEC ? null : file;
  }

  /**
   * The name and method filter of the Minitest spec example or group, or of the "test_" method, around the element.
   */
  private static @Nullable Pair<String, String> determineTestNameAndFilter(@NotNull Module module, @NotNull PsiElement element) {
    final Pair<String, String> spec = TestUnitUtil.determineMinitestSpecConfigurationNameAndFilter(module, element);
    // A spec example or group takes priority over the test method check below.
    if (spec != null) return spec;
    final RMethod method = PsiTreeUtil.getParentOfType(element, RMethod.class, false);
    // Only methods that TestUnitUtil accepts as unit test methods count; any other enclosing
    // method gives null and therefore a whole-file run.
    if (method == null || !TestUnitUtil.isUnitTestMethod(method)) return null;
    final String namespace = TestUnitUtil.determineTestNamespace(method);
    // For example, namespace "Shop::StackTest" and method test_push give
    // "Shop::StackTest#test_push"; with a null namespace, the filter is just "test_push".
    final String filter = (namespace == null ? "" : namespace + "#") + method.getName();
    // The displayed name is the bare method name, while the filter is wrapped by
    // wrapWithRegexpStartEnd before it is stored.
    return Pair.create(method.getName(), TestUnitUtil.wrapWithRegexpStartEnd(filter));
  }
}
