/*
 * Builds a Ruby module named shop whose content root holds spec/spec_helper.rb and a spec under
 * spec/models. It then asks the platform for every configuration produced when the spec folder is
 * the PSI element of a data context. The files are written before the project opens, so that the
 * folder lookups find them on disk. The single result must be an RSpec all-in-folder run of that
 * folder with the default mask, bound to the module and working in the module's root. The folder
 * producer must also accept that result back as made from the same context.
 */
package org.jetbrains.plugins.ruby.testing.rspec.run;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectOpening;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.plugins.ruby.ruby.run.configuration.AbstractRubyTestsRunConfigurationParams.TestType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** A spec folder of a Ruby module gets a run of its spec files from the registered folder producer. */
class AllSpecsInFolderRunConfigurationProducerTest {
  @Test
  void specFolderGetsItsAllInFolderRun(@TempDir Path dir) throws Exception {
    Path app = dir.resolve("shop");
    Files.createDirectories(app.resolve("spec/models"));
    Files.writeString(app.resolve("spec/spec_helper.rb"), "");
    Files.writeString(app.resolve("spec/models/user_spec.rb"), "require 'spec_helper'\n\nRSpec.describe 'User' do\nend\n");
    ApplicationImpl.boot();
    Project project = ProjectOpening.openProjectBlocking(dir);
    try {
      // The module file sits in shop, below the project folder dir, so the module's root differs
      // from the project's; the working-directory check below relies on that difference.
      Module module = ModuleManager.getInstance(project).newModule(app.resolve("shop.iml").toString(), "RUBY_MODULE");
      ModuleRootManager.getInstance(module).addContentRoot(LocalFileSystem.getInstance().findFileByNioFile(app));
      VirtualFile folder = LocalFileSystem.getInstance().findFileByNioFile(app.resolve("spec"));
      // getConfigurationsFromContext runs every registered producer against this context; "test"
      // is only the place name given to the context.
      ConfigurationContext context = ConfigurationContext.getFromContext(SimpleDataContext.builder()
        .add(CommonDataKeys.PROJECT, project).add(CommonDataKeys.PSI_ELEMENT, PsiManager.getInstance(project).findDirectory(folder)).build(), "test");

      List<ConfigurationFromContext> made = context.getConfigurationsFromContext();
      assertNotNull(made);
      // Exactly one configuration is expected, so any other producer that also matched the spec
      // folder would make this check fail.
      assertEquals(1, made.size());
      RSpecRunConfiguration configuration = assertInstanceOf(RSpecRunConfiguration.class, made.get(0).getConfiguration());
      assertEquals(TestType.ALL_IN_FOLDER, configuration.getTestType());
      assertEquals(folder.getPath(), configuration.getTestsFolderPath());
      assertEquals(RSpecRunConfiguration.DEFAULT_TESTS_SEARCH_MASK, configuration.getTestFileMask());
      assertSame(module, configuration.getModule());
      assertEquals(app.toString(), configuration.getWorkingDirectory());
      // A fresh producer must recognise the configuration as made from this context; this check is
      // how an existing run is matched to a context instead of being made twice.
      assertTrue(new AllSpecsInFolderRunConfigurationProducer().isConfigurationFromContext(configuration, context));
    }
    finally {
      ProjectManager.getInstance().closeProject(project);
    }
  }
}
