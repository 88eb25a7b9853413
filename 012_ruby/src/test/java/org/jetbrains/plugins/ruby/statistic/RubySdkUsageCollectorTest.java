/*
 * Checks what the registered project usage collectors report for a Ruby project. The helper reads
 * the collector extensions from the plugin descriptors, creates each one with the booted
 * application, and keeps those of the given group. The first test opens a Ruby project and checks
 * that each SDK collector reports the version and the host OS. The second opens a plain folder
 * with a Capfile in a subfolder and checks the Capistrano collector's flag.
 */
package org.jetbrains.plugins.ruby.statistic;

import com.intellij.ide.plugins.PluginDescriptors;
import com.intellij.internal.statistic.service.fus.collectors.ProjectUsagesCollector;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.impl.ProjectOpening;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.jetbrains.plugins.ruby.RubyTestProject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

/** What the registered Ruby project collectors report: the Ruby SDK the project runs with, and whether it deploys with Capistrano. */
class RubySdkUsageCollectorTest {
  private static List<ProjectUsagesCollector> collectors(String groupId) {
    // Each call boots the application before creating a collector, so the helper works even when a
    // test has not booted it yet.
    return PluginDescriptors.extensions("com.intellij.statistics.projectUsagesCollector").stream()
      .map(descriptor -> (ProjectUsagesCollector)descriptor.getInstance(ApplicationImpl.boot()))
      .filter(collector -> collector.getGroup().getId().equals(groupId)).toList();
  }

  @Test
  void theModuleAndProjectSdkAreReportedWithVersionAndOs(@TempDir Path dir) throws Exception {
    try (RubyTestProject ruby = RubyTestProject.open(dir, Map.of("Gemfile", "source 'https://rubygems.org'\n"))) {
      List<ProjectUsagesCollector> collectors = collectors("ruby.sdk.version");
      // The group holds exactly two collectors, for the module SDK and the project SDK.
      assertEquals(2, collectors.size());
      for (ProjectUsagesCollector collector : collectors) {
        String metrics = collector.getMetrics(ruby.project, null).toString();
        // The metrics are matched as text, and the collector is named in the failure message.
        assertTrue(metrics.contains("version=3.1.2") && metrics.contains("host_os=LINUX"), collector + ": " + metrics);
      }
    }
  }

  @Test
  void aCapfileAnywhereInTheProjectIsReported(@TempDir Path dir) throws Exception {
    // The Capfile sits in a subfolder, not the root, to show it is found anywhere in the project.
    Files.createDirectories(dir.resolve("deploy"));
    Files.writeString(dir.resolve("deploy/Capfile"), "require 'capistrano/setup'\n");
    ApplicationImpl.boot();
    Project project = ProjectOpening.openProjectBlocking(dir);
    try {
      // Only the first collector of the Capistrano group is checked.
      assertTrue(collectors("ruby.capistrano.project").get(0).getMetrics(project, null).toString().contains("hasCapifyFile=true"));
    }
    finally {
      // The project is closed even when the assertion fails.
      ProjectManager.getInstance().closeProject(project);
    }
  }
}
