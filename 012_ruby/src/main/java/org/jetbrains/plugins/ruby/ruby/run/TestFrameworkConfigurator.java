package org.jetbrains.plugins.ruby.ruby.run;

import com.intellij.execution.ExecutionException;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Extension point that lets plugins prepare environment variables, SDK or module for a test
 * framework before a run.
 */
public interface TestFrameworkConfigurator {
  /**
   * Implementations register under this ID and are retrieved through EP_NAME.
   */
  ExtensionPointName<TestFrameworkConfigurator> EP_NAME =
    ExtensionPointName.create("org.jetbrains.plugins.ruby.ruby.run.testFrameworkConfigurator");

  /**
   * Modifies envMap with required environment variables
   * and / or works with sdk and module to set up support for the given test framework.
   *
   * @throws ExecutionException in case of any configuration problem
   */
  void configureTestFrameworkSupport(@NotNull Sdk sdk, @NotNull Map<String,String> envMap, Module module) throws ExecutionException;
}
