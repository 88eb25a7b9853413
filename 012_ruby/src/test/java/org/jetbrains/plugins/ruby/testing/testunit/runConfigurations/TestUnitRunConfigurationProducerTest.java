/*
 * Before each test, opens a project with a Ruby module named shop in a temporary folder. The tests
 * then drive TestUnitRunConfigurationProducer, AllTestsInFolderRunConfigurationProducer and
 * RubyTestFrameworkDetector with files written under the module's root. Nothing is parsed:
 * rubyFile wraps each written file in a dynamic proxy that answers only for its virtual file,
 * project, text, name and containing file. psi builds class, method and name elements the same
 * way, so a producer sees only the answers given. Caret tests build a context for one element. The
 * folder test instead asks the platform for the results of all registered producers.
 */
package org.jetbrains.plugins.ruby.testing.testunit.runConfigurations;

import com.intellij.execution.PsiLocation;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.names.RName;
import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams.TestType;
import org.jetbrains.plugins.ruby.testing.RubyTestFrameworkDetector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The test-unit producer offers a run of the Minitest file at the caret, and leaves RSpec files to RSpec; the folder
 * producer a run of the test files in a folder.
 */
class TestUnitRunConfigurationProducerTest {
  /**
   * JUnit gives each test a fresh folder here, so every test's project and module start with no
   * files.
   */
  @TempDir Path dir;
  private Project project;
  private Module module;
  private Path app;

  @BeforeEach
  void openShop() throws Exception {
    app = dir.resolve("shop");
    Files.createDirectories(app);
    ApplicationImpl.boot();
    project = ProjectOpening.openProjectBlocking(dir);
    // The module file lies in shop, below the project folder, so shop is the module's content
    // root; test-script runs are expected to use it as their working directory.
    module = ModuleManager.getInstance(project).newModule(app.resolve("shop.iml").toString(), "RUBY_MODULE");
    ModuleRootManager.getInstance(module).addContentRoot(LocalFileSystem.getInstance().findFileByNioFile(app));
  }

  @Test
  void minitestFileGetsTestScriptRunFromContentRoot() throws Exception {
    // The file sits under test and requires test_helper, and setup is expected to succeed for it.
    PsiFile file = rubyFile("test/models/user_test.rb", "require \"test_helper\"\n\nclass UserTest < Minitest::Test\nend\n");
    RTestUnitRunConfiguration configuration = newConfiguration();
    ConfigurationContext context = ConfigurationContext.createEmptyContextForLocation(new PsiLocation<>(project, file));
    TestUnitRunConfigurationProducer producer = new TestUnitRunConfigurationProducer();

    // The Ref holds the element the run is made from; true means the producer filled in the
    // configuration.
    assertTrue(producer.setupConfigurationFromContext(configuration, context, new Ref<>(file)));
    assertEquals(TestType.TEST_SCRIPT, configuration.getTestType());
    assertEquals(file.getVirtualFile().getPath(), configuration.getTestScriptPath());
    // The run takes its name from the file's name without the .rb extension.
    assertEquals("user_test", configuration.getName());
    assertSame(module, configuration.getModule());
    // The working directory is the module's content root, shop, not the project folder dir.
    assertEquals(LocalFileSystem.getInstance().findFileByNioFile(app).getPath(), configuration.getWorkingDirectory());
    assertTrue(producer.isConfigurationFromContext(configuration, context));
  }

  @Test
  void caretInTestMethodNarrowsRunToThatMethodOfItsClass() throws Exception {
    PsiFile file = rubyFile("test/models/user_test.rb", "require \"test_helper\"\n\nclass UserTest < Minitest::Test\n  def test_valid\n  end\nend\n");
    // A hand-built tree stands in for parsing: the method's parent is the class, the class's
    // parent is the file, each answers getContainingFile and getProject, and the class name is
    // reached through an RName answering UserTest.
    RName className = psi(RName.class, "getName", "UserTest");
    RClass rClass = psi(RClass.class, "getClassName", className, "getParent", file, "getContainingFile", file, "getProject", project);
    RMethod method = psi(RMethod.class, "getName", "test_valid", "getParent", rClass, "getContainingFile", file, "getProject", project);
    RTestUnitRunConfiguration configuration = newConfiguration();
    ConfigurationContext context = ConfigurationContext.createEmptyContextForLocation(new PsiLocation<>(project, method));
    TestUnitRunConfigurationProducer producer = new TestUnitRunConfigurationProducer();

    assertTrue(producer.setupConfigurationFromContext(configuration, context, new Ref<>(method)));
    assertEquals(TestType.TEST_METHOD, configuration.getTestType());
    // The filter has the form ^Class#method$, here ^UserTest#test_valid$, the same form used to
    // run a single method.
    assertEquals("^UserTest#test_valid$", configuration.getTestMethodFilter());
    assertEquals("test_valid", configuration.getName());
    assertTrue(producer.isConfigurationFromContext(configuration, context));
    // The method configuration is not recognised from the file's context, because that context
    // would call for a run of the whole script.
    assertFalse(producer.isConfigurationFromContext(configuration, ConfigurationContext.createEmptyContextForLocation(new PsiLocation<>(project, file))));
  }

  @Test
  void specFileRequiringSpecHelperIsLeftToRSpec() throws Exception {
    PsiFile file = rubyFile("spec/models/user_spec.rb", "require 'spec_helper'\n\nRSpec.describe User do\nend\n");
    ConfigurationContext context = ConfigurationContext.createEmptyContextForLocation(new PsiLocation<>(project, file));

    // The detector reports RSPEC for this file, and setup must then return false, so the file gets
    // no test-unit run.
    assertEquals(RubyTestFrameworkDetector.Result.RSPEC, RubyTestFrameworkDetector.detectFrameworkForFile(file));
    assertFalse(new TestUnitRunConfigurationProducer().setupConfigurationFromContext(newConfiguration(), context, new Ref<>(file)));
  }

  @Test
  void frameworkOfFileWithoutRequiresComesFromItsFolders() throws Exception {
    // Empty files are judged by their folders. spec gives RSPEC, test gives MINITEST, and lib,
    // which holds test_helper.rb, also gives MINITEST. app has nothing to go by and gives UNSURE.
    // The _spec suffix that every name carries does not decide the result.
    Files.createDirectories(app.resolve("lib"));
    Files.writeString(app.resolve("lib/test_helper.rb"), "");
    assertEquals(RubyTestFrameworkDetector.Result.RSPEC, RubyTestFrameworkDetector.detectFrameworkForFile(rubyFile("spec/a_spec.rb", "")));
    assertEquals(RubyTestFrameworkDetector.Result.MINITEST, RubyTestFrameworkDetector.detectFrameworkForFile(rubyFile("test/a_spec.rb", "")));
    assertEquals(RubyTestFrameworkDetector.Result.MINITEST, RubyTestFrameworkDetector.detectFrameworkForFile(rubyFile("lib/a_spec.rb", "")));
    assertEquals(RubyTestFrameworkDetector.Result.UNSURE, RubyTestFrameworkDetector.detectFrameworkForFile(rubyFile("app/a_spec.rb", "")));
    // A require of minitest/autorun gives MINITEST even though the file is under spec.
    assertEquals(RubyTestFrameworkDetector.Result.MINITEST,
                 RubyTestFrameworkDetector.detectFrameworkForFile(rubyFile("spec/b_spec.rb", "require \"minitest/autorun\"\n")));
  }

  @Test
  void testFolderGetsItsAllInFolderRunFromTheRegisteredProducer() throws Exception {
    rubyFile("test/models/user_test.rb", "require \"test_helper\"\n\nclass UserTest < Minitest::Test\nend\n");
    VirtualFile folder = LocalFileSystem.getInstance().findFileByNioFile(app.resolve("test"));
    PsiDirectory directory = PsiManager.getInstance(project).findDirectory(folder);
    ConfigurationContext context = ConfigurationContext.getFromContext(
      SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).add(CommonDataKeys.PSI_ELEMENT, directory).build(), "test");

    // A directory context reaches every registered producer; only the folder producer should
    // answer for the test folder.
    List<ConfigurationFromContext> made = context.getConfigurationsFromContext();
    assertNotNull(made);
    RTestUnitRunConfiguration configuration = assertInstanceOf(RTestUnitRunConfiguration.class, made.get(0).getConfiguration());
    assertEquals(1, made.size());
    assertEquals(TestType.ALL_IN_FOLDER, configuration.getTestType());
    assertEquals(folder.getPath(), configuration.getTestsFolderPath());
    assertEquals(RTestUnitRunConfiguration.DEFAULT_TESTS_SEARCH_MASK, configuration.getTestFileMask());
    assertSame(module, configuration.getModule());
    assertTrue(new AllTestsInFolderRunConfigurationProducer().isConfigurationFromContext(configuration, context));

    // a folder without test files gets none
    Files.createDirectories(app.resolve("test/fixtures"));
    // fixtures holds no files at all, so no producer offers a run and getConfigurationsFromContext
    // returns null rather than an empty list.
    PsiDirectory empty = PsiManager.getInstance(project).findDirectory(LocalFileSystem.getInstance().findFileByNioFile(app.resolve("test/fixtures")));
    assertNull(ConfigurationContext.getFromContext(
      SimpleDataContext.builder().add(CommonDataKeys.PROJECT, project).add(CommonDataKeys.PSI_ELEMENT, empty).build(), "test").getConfigurationsFromContext());
  }

  private RTestUnitRunConfiguration newConfiguration() {
    // A bare configuration from the type's first factory with no module set, so setup has to fill
    // in the module and the working directory itself.
    return new RTestUnitRunConfiguration(project, new TestUnitRunConfigurationType().getConfigurationFactories()[0]);
  }

  /** The file written under the app, seen as a parsed file that has no elements (nothing is parsed here). */
  private PsiFile rubyFile(String relativePath, String text) throws Exception {
    // The file and its folders are written to disk first so that findFileByNioFile can find them;
    // the proxy then carries the resulting virtual file.
    Path path = app.resolve(relativePath);
    Files.createDirectories(path.getParent());
    Files.writeString(path, text);
    VirtualFile virtualFile = LocalFileSystem.getInstance().findFileByNioFile(path);
    // A one-item array lets the proxy answer itself as its own containing file: psi unwraps an
    // array answer at call time, and by then the array holds the proxy.
    PsiFile[] self = new PsiFile[1];
    self[0] = psi(PsiFile.class, "getVirtualFile", virtualFile, "getProject", project, "getText", text, "getName", virtualFile.getName(),
                  "getContainingFile", self);
    return self[0];
  }

  /** An element of the given kind answering the named methods with the values after them (an array: its first item). */
  @SuppressWarnings("unchecked")
  private static <T> T psi(Class<T> type, Object... answers) {
    // Each call is answered by scanning the answers as name and value pairs. A name that is not
    // listed falls back to identity for equals and hashCode, the type's simple name for toString,
    // true for isValid, and otherwise false, 0 or null depending on the return type.
    return (T)Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
      for (int i = 0; i < answers.length; i += 2) {
        // An Object[] value is unwrapped on every call, so an array that is filled after the proxy
        // is made yields the item it holds at that moment.
        if (answers[i].equals(method.getName())) return answers[i + 1] instanceof Object[] array ? array[0] : answers[i + 1];
      }
      return switch (method.getName()) {
        // Identity equality keeps each proxy equal only to itself, which matches the identity
        // checks that assertSame makes.
        case "equals" -> proxy == args[0];
        case "hashCode" -> System.identityHashCode(proxy);
        case "toString" -> type.getSimpleName();
        case "isValid" -> true;
        // Only boolean and int get primitive defaults; every other method that is not listed
        // answers null.
        default -> method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
      };
    });
  }
}
