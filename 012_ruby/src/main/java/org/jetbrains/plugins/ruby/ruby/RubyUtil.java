/*
 * Locates the Ruby plugin's directories and resolves bundled script paths against them. A static
 * initializer fills KNOWN_RUBY_ROOTS once. When running from sources, it adds either a fixed list
 * of source folders under the IDE home (if this class was loaded from a jar) or the class's own
 * location plus the sibling testing and coverage folders; otherwise it adds the plugin home path.
 * The script lookup methods then iterate those roots, tests can add more roots, and a separate
 * helper loads YAML into maps.
 */
package org.jetbrains.plugins.ruby.ruby;

import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.plugins.PluginManagerCore;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.progress.Cancellation;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.TestOnly;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.Constructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.nodes.Node;

public final class RubyUtil {
  private static final Logger LOG = Logger.getInstance(RubyUtil.class);

  /**
   * The roots are held in a HashSet, so their iteration order is unspecified, and
   * getScriptFullPath returns the first existing match in that order. Besides the initializer,
   * only addScriptBasePathForClass adds to it.
   */
  private static final Set<String> KNOWN_RUBY_ROOTS = new HashSet<>();
  private static final String RUBY_PLUGIN_ID = "org.jetbrains.plugins.ruby";
  @NonNls
  public static final String RUBYOPT = "RUBYOPT";

  static {
    if (PluginManagerCore.isRunningFromSources()) {
      String mainClassPath = PathUtil.getJarPathForClass(RubyUtil.class);
      if (mainClassPath.endsWith(".jar")) {
        Path homePath = Path.of(PathManager.getHomePath());
        List.of(
          "ruby/backend/resources",
          "ruby/backend/rubystubs",
          "ruby/backend/src",
          "ruby/backend/gen",
          "ruby/backend/rubysigs",
          "contrib/ruby-testing/src",
          "ruby/coverage/src",
          "ruby/coverage/resources")
          .forEach(it -> KNOWN_RUBY_ROOTS.add(homePath.resolve(it).toString()));
      }
      else {
        Path pluginHomePath = Path.of(mainClassPath);
        KNOWN_RUBY_ROOTS.add(mainClassPath);
        KNOWN_RUBY_ROOTS.add(pluginHomePath.getParent().resolve("intellij.ruby.testing").toString());
        KNOWN_RUBY_ROOTS.add(pluginHomePath.getParent().resolve("intellij.ruby.coverage").toString());
      }
    }
    else {
      Path pluginHomePath = getRubyPluginHomePath();
      KNOWN_RUBY_ROOTS.add(pluginHomePath.toString());
    }
    KNOWN_RUBY_ROOTS.remove(null);
  }

  private RubyUtil() {
  }

  @NotNull
  public static Path getRubyPluginHomePath() {
    Path pluginHomePath = null;
    if (PluginManagerCore.isRunningFromSources()) {
      String jarPath = PathUtil.getJarPathForClass(RubyUtil.class);
      pluginHomePath = Path.of(jarPath);
      LOG.debug("Plugin home path while running from sources: ", pluginHomePath);
    }
    else {
      PluginId id = PluginId.findId(RUBY_PLUGIN_ID);
      if (id == null) {
        LOG.warn("Invalid plugin ID '" + RUBY_PLUGIN_ID);
      }
      else {
        // The lookup runs non-cancellable because this method is reached from RubyUtil's static
        // initializer.
        IdeaPluginDescriptor plugin = Cancellation.forceNonCancellableSectionInClassInitializer(() -> {
          return PluginManager.getInstance().findEnabledPlugin(id);
        });
        if (plugin == null) {
          LOG.warn("No plugin not found with ID: " + id);
        }
        else {
          pluginHomePath = plugin.getPluginPath();
          LOG.debug("Plugin home path: ", pluginHomePath);
        }
      }
      if (pluginHomePath == null) {
        String jarPath = PathUtil.getJarPathForClass(RubyUtil.class);
        pluginHomePath = Objects.requireNonNull(Path.of(jarPath).getParent().getParent());
        LOG.warn("Failed to get plugin's home path properly, so falling back to: " + pluginHomePath);
      }
    }
    LOG.assertTrue(Files.exists(pluginHomePath), "Invalid path: " + pluginHomePath);
    return pluginHomePath;
  }

  @Nullable
  public static Map loadYaml(@NotNull InputStream inputStream) {
    Yaml yaml = new Yaml(new Constructor(HashMap.class, new LoaderOptions()) {
      @Override
      protected Class<?> getClassForNode(Node node) {
        try {
          return super.getClassForNode(node);
        }
        catch (YAMLException e) {
          return HashMap.class;
        }
      }
    });
    return yaml.load(inputStream);
  }

  public static @NotNull Set<String> getScriptBasePaths() {
    return Collections.unmodifiableSet(KNOWN_RUBY_ROOTS);
  }

  @Nullable
  public static String getScriptFullPath(@NotNull String scriptPath) {
    Set<String> basePaths = getScriptBasePaths();
    for (String basePath : basePaths) {
      File f = new File(basePath, scriptPath);
      if (f.exists()) {
        return f.getPath();
      }
    }

    File fileByAbsPath = new File(scriptPath);
    if (fileByAbsPath.exists()) {
      return fileByAbsPath.getPath();
    }

    LOG.error("Could not find '" + scriptPath + "' in base paths: " + basePaths);
    return null;
  }

  /**
   * Adds one rb/scripts path per root without checking whether that folder exists.
   */
  public static List<String> getBuiltinScriptFolders() {
    ArrayList<String> list = new ArrayList<>();
    Set<String> basePaths = getScriptBasePaths();
    for (String basePath : basePaths) {
      list.add(new File(basePath, "rb/scripts").getPath());
    }
    return list;
  }

  @TestOnly
  public static void addScriptBasePathForClass(@NotNull Class<?> clazz) {
    String jarPath = PathUtil.getJarPathForClass(clazz);
    if (jarPath.endsWith(".jar")) {
      KNOWN_RUBY_ROOTS.add(Path.of(PathManager.getHomePath(), "ruby/tests/src").toString());
      KNOWN_RUBY_ROOTS.add(Path.of(PathManager.getHomePath(), "ruby/tests/resources").toString());
    }
    else {
      KNOWN_RUBY_ROOTS.add(jarPath);
    }
  }
}
