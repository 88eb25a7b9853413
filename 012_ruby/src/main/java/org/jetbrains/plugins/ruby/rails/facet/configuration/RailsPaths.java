package org.jetbrains.plugins.ruby.rails.facet.configuration;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;

/**
 * The folders and files of a Rails application, as {@code Rails.configuration.paths} names them: each key
 * ("app/controllers", "config/routes.rb", ...) has a list of URLs. Keys the module has no URLs for fall back to the
 * Rails defaults below the application root.
 */
@State(name = "RailsPaths", storages = @Storage("$MODULE_FILE$"))
public final class RailsPaths implements PersistentStateComponent<RailsPaths.State> {
  /**
   * The Rails default path of each key, relative to the application root.
   */
  private static final Map<String, List<String>> DEFAULT_PATHS = createDefaultPaths();

  private final Module myModule;
  /**
   * loadState replaces the whole state; volatile makes the new one visible to other threads.
   */
  private volatile State myState = new State();

  public RailsPaths(@NotNull Module module) {
    myModule = module;
  }

  @NotNull
  public static RailsPaths getInstance(@NotNull Module module) {
    // One instance per module.
    return module.getService(RailsPaths.class);
  }

  /**
   * The Rails default paths: key to paths relative to the application root.
   */
  @NotNull
  public static Map<String, List<String>> getDefaultPaths() {
    // Unmodifiable map of immutable lists; callers cannot change it.
    return DEFAULT_PATHS;
  }

  /**
   * The Rails default paths of the module as URLs below its application root; empty when it has no Rails root.
   */
  @NotNull
  public static Map<String, List<String>> getDefaultUrls(@NotNull Module module) {
    final String rootUrl = RailsFacetUtil.getRailsAppHomeDirUrl(module);
    if (rootUrl == null) return Collections.emptyMap();
    // TreeMap, so the keys come out sorted.
    final Map<String, List<String>> urls = new TreeMap<>();
    DEFAULT_PATHS.forEach((key, paths) -> urls.put(key, paths.stream().map(path -> rootUrl + "/" + path).toList()));
    return urls;
  }

  /**
   * Whether the paths are read from the application itself (rather than set by the user).
   */
  public boolean isManagedAutomatically() {
    return myState.managedAutomatically;
  }

  public void setManagedAutomatically(boolean managedAutomatically) {
    myState.managedAutomatically = managedAutomatically;
  }

  /**
   * The stored URLs of every key; empty until they are set.
   */
  @NotNull
  public Map<String, List<String>> getUrls() {
    // Read-only view of the current map; setUrls and clearUrls install a new map, so a view taken
    // before keeps showing the old one.
    return Collections.unmodifiableMap(myState.urls);
  }

  /**
   * The URLs of a key, each followed by the given child path: {@code getUrls("app/views", "layouts")}.
   */
  @NotNull
  public List<String> getUrls(@NotNull String key, @NotNull String... childPath) {
    // A key with a stored list, even an empty one, uses it as is.
    List<String> urls = myState.urls.get(key);
    // Only a key with no stored list falls back to the defaults below the Rails root; without a
    // root it has none.
    if (urls == null) urls = getDefaultUrls(myModule).getOrDefault(key, Collections.emptyList());
    // Without a child path the list itself is returned.
    if (childPath.length == 0) return urls;
    // Example: child path ("layouts", "application") gives the suffix "/layouts/application".
    final String suffix = "/" + String.join("/", childPath);
    return urls.stream().map(url -> url + suffix).toList();
  }

  /**
   * The existing files of {@link #getUrls(String, String...)}.
   */
  @NotNull
  public List<VirtualFile> findFiles(@NotNull String key, @NotNull String... childPath) {
    final VirtualFileManager manager = VirtualFileManager.getInstance();
    final List<VirtualFile> files = new ArrayList<>();
    for (String url : getUrls(key, childPath)) {
      // URLs with no existing file are skipped; the order of the URLs is kept.
      final VirtualFile file = manager.findFileByUrl(url);
      if (file != null) files.add(file);
    }
    return files;
  }

  /**
   * The existing files of the module's URLs of several keys, in the order of the keys:
   * {@code findFilesByAnyPath("db", "schema.rb", "queue_schema.rb")} finds the schema files below the "db" folders.
   * The first key is the folder, the others the names of files in it.
   */
  @NotNull
  public List<VirtualFile> findFilesByAnyPath(@NotNull String key, @NotNull String... childNames) {
    final List<VirtualFile> files = new ArrayList<>();
    // Files are grouped by child name, in the order the names are given, each group in the order
    // of the key's URLs.
    for (String childName : childNames) {
      files.addAll(findFiles(key, childName));
    }
    return files;
  }

  /**
   * The path of a URL below one of the key's URLs ("" for one of them), or null when it is below none.
   */
  @Nullable
  public String getRelativePath(@NotNull String key, @NotNull String url) {
    for (String base : getUrls(key)) {
      // The first of the key's URLs that matches wins.
      if (url.equals(base)) return "";
      if (url.startsWith(base + "/")) return url.substring(base.length() + 1);
    }
    return null;
  }

  /**
   * Stores the URLs of every key and tells the project's listeners.
   */
  public void setUrls(@NotNull Map<String, List<String>> urls) {
    final Map<String, List<String>> copy = new LinkedHashMap<>();
    // Each list is copied, so later changes to the caller's lists do not reach the state;
    // LinkedHashMap keeps the caller's key order.
    urls.forEach((key, value) -> copy.put(key, List.copyOf(value)));
    myState.urls = copy;
    // Fired after the new map is in place, so listeners read the new URLs.
    fireChanged();
  }

  public void clearUrls() {
    myState.urls = new LinkedHashMap<>();
    // An empty stored map makes every key fall back to the defaults again.
    fireChanged();
  }

  private void fireChanged() {
    // A disposed module's project is not told.
    if (myModule.isDisposed()) return;
    myModule.getProject().getMessageBus().syncPublisher(RailsPathsChangedListener.TOPIC).railsPathsChanged(myModule);
  }

  @Override
  public State getState() {
    return myState;
  }

  @Override
  public void loadState(@NotNull State state) {
    // The loaded state is used as given, not copied.
    myState = state;
  }

  public static final class State {
    /**
     * New modules read their paths from the application until the user sets them.
     */
    public boolean managedAutomatically = true;
    public Map<String, List<String>> urls = new LinkedHashMap<>();
  }

  private static Map<String, List<String>> createDefaultPaths() {
    final Map<String, List<String>> paths = new TreeMap<>();
    for (String key : List.of(RailsPath.APP, RailsPath.APP_ASSETS, RailsPath.APP_CHANNELS, RailsPath.APP_CONTROLLERS,
                              RailsPath.APP_HELPERS, RailsPath.APP_MAILERS, RailsPath.APP_MODELS, RailsPath.APP_VIEWS,
                              RailsPath.CONFIG, RailsPath.CONFIG_ENVIRONMENTS, RailsPath.CONFIG_INITIALIZERS,
                              RailsPath.CONFIG_LOCALES, RailsPath.CONFIG_ROUTES, RailsPath.CONFIG_ROUTES_RB, RailsPath.DB,
                              RailsPath.DB_MIGRATE, RailsPath.DB_SEEDS_RB, RailsPath.LIB, RailsPath.LIB_ASSETS,
                              RailsPath.LIB_TASKS, RailsPath.LIB_TEMPLATES, RailsPath.LOG, RailsPath.PUBLIC,
                              RailsPath.PUBLIC_JAVASCRIPTS, RailsPath.PUBLIC_STYLESHEETS, RailsPath.TMP, RailsPath.VENDOR,
                              RailsPath.VENDOR_ASSETS)) {
      // Each of these keys is its own relative path.
      paths.put(key, List.of(key));
    }
    // File keys get their extension, e.g. the cable key plus ".yml".
    paths.put(RailsPath.CONFIG_CABLE, List.of(RailsPath.CONFIG_CABLE + ".yml"));
    paths.put(RailsPath.CONFIG_DATABASE, List.of(RailsPath.CONFIG_DATABASE + ".yml"));
    paths.put(RailsPath.CONFIG_ENVIRONMENT, List.of(RailsPath.CONFIG_ENVIRONMENT + ".rb"));
    paths.put(RailsPath.CONFIG_SECRETS, List.of(RailsPath.CONFIG_SECRETS + ".yml"));
    // Unmodifiable, so DEFAULT_PATHS cannot be changed through getDefaultPaths.
    return Collections.unmodifiableMap(paths);
  }
}
