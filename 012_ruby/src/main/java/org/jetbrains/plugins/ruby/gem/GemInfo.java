/*
 * Describes one gem with final fields, apart from the local-git-repo flag, and builds it from four
 * sources: a parsed gemspec, a folder of gemspecs, an installed gem directory or a Ruby library's
 * stored properties. Every static create method ends in the constructor, and
 * createLibraryProperties turns a gem back into the properties form. Library names tie a gem to a
 * project library: getLibraryName builds them, and getNameAndVersion and getSdkName parse them
 * with LIBRARY_NAME, so the two formats must change together. Equality uses only the name, version
 * and URL.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.libraries.Library;
import com.intellij.openapi.roots.libraries.LibraryTable;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.library.RubyLibraryProperties;

/**
 * One gem: its name and version, where it is (the URL of its directory), the SDK it is installed
 * in, its dependencies, details and require paths; installed, from a path or git source, or
 * listed by a remote source.
 */
public class GemInfo {
  /**
   * Shown by getVersion when the version is unknown; equals and hashCode still use the raw
   * version, which may be null.
   */
  private static final String DEFAULT_VERSION = "0";
  /**
   * The two suffixes tell SDK gem libraries from path gem libraries, and LIBRARY_NAME accepts
   * either one at the end of a name.
   */
  private static final String GEM_LIBRARY_SUFFIX = " [gem]";
  private static final String PATH_GEM_LIBRARY_SUFFIX = " [path gem]";
  /**
   * "rake (v13.0.6, ruby-3.1.2) [gem]": name, version, SDK name; path gems carry no SDK.
   */
  private static final Pattern LIBRARY_NAME = Pattern.compile("^(\\S+) \\(v([^,)]*)(?:, (.+))?\\)( \\[gem]| \\[path gem])$");
  /**
   * An installed gem's directory: "nokogiri-1.15.4-x86_64-linux" is nokogiri 1.15.4.
   */
  private static final Pattern GEM_DIRECTORY_NAME = Pattern.compile("^(.+?)-(\\d[^-]*)(?:-(.+))?$");
  /**
   * Used when a gemspec lists no require paths, so such a gem's code is looked for under "lib".
   */
  private static final List<String> DEFAULT_REQUIRE_PATHS = List.of("lib");

  private final @NotNull String myName;
  private final @Nullable String myVersion;
  private final @NotNull String myUrl;
  private final @Nullable Sdk mySdk;
  private final @NotNull Set<GemDependency> myDependencies;
  private final @Nullable String myReadme;
  private final boolean myRemote;
  private final @NotNull GemAdditionalInfo myAdditionalInfo;
  private final boolean myGit;
  private final @Nullable String myRef;
  private final boolean myFromPath;
  private final @NotNull List<String> myRequirePaths;
  /**
   * The only mutable field. It is set after construction and is left out of equals and hashCode.
   */
  private boolean myLocalGitRepo;

  public GemInfo(@NotNull String name,
                 @Nullable String version,
                 @NotNull String url,
                 @Nullable Sdk sdk,
                 @NotNull Set<GemDependency> dependencies,
                 @Nullable String readme,
                 boolean remote,
                 @NotNull GemAdditionalInfo additionalInfo,
                 boolean git,
                 @Nullable String ref,
                 boolean fromPath,
                 @NotNull List<String> requirePaths) {
    myName = name;
    myVersion = version;
    myUrl = url;
    mySdk = sdk;
    myDependencies = dependencies;
    myReadme = readme;
    myRemote = remote;
    myAdditionalInfo = additionalInfo;
    myGit = git;
    myRef = ref;
    myFromPath = fromPath;
    myRequirePaths = requirePaths;
  }

  /**
   * The gem a parsed specification describes, or null without a name in it.
   */
  public static @Nullable GemInfo create(@NotNull GemSpecContext spec, @NotNull String url, @Nullable String readme) {
    String name = GemsSpecKeys.NAME.get(spec);
    if (name == null) return null;
    Set<GemDependency> dependencies = GemsSpecKeys.DEPENDENCIES.get(spec);
    List<String> requirePaths = GemsSpecKeys.REQUIRE_PATHS.get(spec);
    // Missing dependencies become an empty set and missing require paths the default. Each flag is
    // true only when stored as Boolean.TRUE, so an absent flag means false.
    return new GemInfo(name,
                       GemsSpecKeys.VERSION.get(spec),
                       url,
                       GemsSpecKeys.SDK.get(spec),
                       dependencies != null ? dependencies : Collections.emptySet(),
                       readme,
                       Boolean.TRUE.equals(GemsSpecKeys.REMOTE.get(spec)),
                       GemAdditionalInfo.create(spec),
                       Boolean.TRUE.equals(GemsSpecKeys.GIT.get(spec)),
                       GemsSpecKeys.REF.get(spec),
                       Boolean.TRUE.equals(GemsSpecKeys.FROM_PATH.get(spec)),
                       requirePaths != null ? requirePaths : DEFAULT_REQUIRE_PATHS);
  }

  /**
   * The gems whose gemspecs are in the directory (a path gem's source, one gem per gemspec).
   */
  public static @NotNull List<GemInfo> create(@Nullable Sdk sdk, @NotNull VirtualFile root, boolean fromPath) {
    List<GemInfo> result = new ArrayList<>();
    // A plain file gives an empty list, and so does a directory without gemspecs.
    if (!root.isDirectory()) return result;
    for (VirtualFile child : root.getChildren()) {
      // Only direct children ending in .gemspec are read; subdirectories are not searched.
      if (child.isDirectory() || !"gemspec".equals(child.getExtension())) continue;
      GemSpecContext spec = GemSpecParser.getInstance().getGemSpec(root, child);
      if (spec == null) continue;
      // The SDK and the from-path flag are written into each spec before create reads it, so every
      // gem of the folder shares them and the folder's URL.
      spec.putData(GemsSpecKeys.SDK, sdk);
      spec.putData(GemsSpecKeys.FROM_PATH, fromPath);
      GemInfo gem = create(spec, root.getUrl(), null);
      if (gem != null) result.add(gem);
    }
    return result;
  }

  /**
   * The gem installed in the directory of a gem box's "gems" folder; its specification comes from
   * the box's "specifications" folder, else from the directory's name.
   */
  public static @NotNull List<GemInfo> create(@NotNull Sdk sdk, @NotNull VirtualFile gemRoot) {
    // Returns either an empty list or a list of one gem.
    if (!gemRoot.isDirectory()) return List.of();
    VirtualFile gemsFolder = gemRoot.getParent();
    VirtualFile specFolder = gemsFolder == null ? null : GemUtil.getSpecFolder(gemsFolder);
    // The spec file is looked up as the directory name plus ".gemspec", so rake-13.0.6 gives
    // rake-13.0.6.gemspec. A missing parent or spec folder leaves it null.
    VirtualFile specFile = specFolder == null ? null : specFolder.findChild(gemRoot.getName() + ".gemspec");
    GemSpecContext spec = GemSpecParser.getInstance().getGemSpec(gemRoot, specFile);
    if (spec == null) {
      // The lazy first group stops at the first hyphen followed by a digit, so "my-gem-2.0" gives
      // the name my-gem and the version 2.0. A name like "foo-bar" does not match and yields no
      // gem.
      Matcher matcher = GEM_DIRECTORY_NAME.matcher(gemRoot.getName());
      if (!matcher.matches()) return List.of();
      spec = new GemSpecContext();
      spec.putData(GemsSpecKeys.NAME, matcher.group(1));
      spec.putData(GemsSpecKeys.VERSION, matcher.group(2));
    }
    // The SDK overrides anything the parsed spec held. A spec built from the directory name has no
    // dependencies or require paths, so the gem gets the default "lib".
    spec.putData(GemsSpecKeys.SDK, sdk);
    GemInfo gem = create(spec, gemRoot.getUrl(), null);
    return gem == null ? List.of() : List.of(gem);
  }

  /**
   * The gem a Ruby library's properties describe.
   */
  public static @NotNull GemInfo create(@Nullable Sdk sdk, @NotNull RubyLibraryProperties properties) {
    RubyLibraryProperties.AdditionalInfo info = properties.getAdditionalInfo();
    // A LinkedHashSet keeps the stored order of the dependencies and drops any that equal an
    // earlier one.
    Set<GemDependency> dependencies = new LinkedHashSet<>();
    for (RubyLibraryProperties.Dependency dependency : properties.getDependencies()) {
      List<Pair<GemDependency.Bound, String>> bounds = new ArrayList<>();
      for (RubyLibraryProperties.Dependency.Bound bound : dependency.getBounds()) {
        GemDependency.Bound operator = GemDependency.Bound.getBound(bound.getOperator());
        // A bound whose operator GemDependency.Bound does not know, or that has no version, is
        // dropped on its own; the rest of the dependency is kept.
        if (operator != null && bound.getVersion() != null) bounds.add(Pair.create(operator, bound.getVersion()));
      }
      // requireNonNull throws if a stored dependency has no name. A null result from
      // GemDependency.create leaves the dependency out.
      GemDependency gemDependency = GemDependency.create(Objects.requireNonNull(dependency.getName()), bounds, dependency.getUrl(),
                                                         dependency.getLib(), dependency.isGit(), dependency.getRef(),
                                                         dependency.isDoRequire(), dependency.getFromPath(),
                                                         dependency.getPlatforms().toArray(String[]::new), dependency.getGroups());
      if (gemDependency != null) dependencies.add(gemDependency);
    }
    // The properties must hold a name and a URL, or requireNonNull throws NullPointerException.
    return new GemInfo(Objects.requireNonNull(properties.getName()),
                       properties.getVersion(),
                       Objects.requireNonNull(properties.getUrl()),
                       sdk,
                       dependencies,
                       properties.getReadme(),
                       properties.isRemote(),
                       new GemAdditionalInfo(info.getSummary(), info.getHomepage(), info.getEmail(), info.getAuthors()),
                       properties.isGit(),
                       properties.getRef(),
                       properties.isFromPath(),
                       properties.getRequirePaths());
  }

  /**
   * The properties a Ruby library of this gem keeps.
   */
  public @NotNull RubyLibraryProperties createLibraryProperties() {
    List<RubyLibraryProperties.Dependency> dependencies = new ArrayList<>();
    for (GemDependency dependency : myDependencies) {
      List<RubyLibraryProperties.Dependency.Bound> bounds = new ArrayList<>();
      for (Pair<GemDependency.Bound, String> bound : dependency.getBounds()) {
        bounds.add(new RubyLibraryProperties.Dependency.Bound(bound.first.getOperator(), bound.second));
      }
      // Null platforms and null groups are stored as empty lists.
      String[] platforms = dependency.getPlatforms();
      dependencies.add(new RubyLibraryProperties.Dependency(dependency.getName(), bounds, dependency.getUrl(), dependency.getLibScript(),
                                                            dependency.getRef(), platforms == null ? List.of() : List.of(platforms),
                                                            dependency.doRequire(), dependency.isGit(), dependency.isFromPath(),
                                                            Objects.requireNonNullElse(dependency.getGroups(), List.of())));
    }
    // The argument order differs from the constructor's: readme comes before ref, and the flags
    // end as fromPath, git, remote. AdditionalInfo takes authors first, the reverse of
    // GemAdditionalInfo's order in create.
    return new RubyLibraryProperties(myName, myVersion, myUrl, myReadme, myRef,
                                     new RubyLibraryProperties.AdditionalInfo(myAdditionalInfo.authors(), myAdditionalInfo.email(),
                                                                              myAdditionalInfo.homepage(), myAdditionalInfo.summary()),
                                     myRequirePaths, dependencies, myFromPath, myGit, myRemote);
  }

  public @NotNull String getName() {
    return myName;
  }

  /**
   * The version, "0" when unknown.
   */
  public @NotNull String getVersion() {
    // getNullableVersion gives the raw value, while this hides the null, so a gem without a
    // version shows as "v0" in its library name.
    return myVersion != null ? myVersion : DEFAULT_VERSION;
  }

  public @Nullable String getNullableVersion() {
    return myVersion;
  }

  /**
   * The version as the gem's library name shows it.
   */
  protected @NotNull String getPresentableVersion() {
    // Subclasses may override this to change the version shown in library names and toString
    // without touching the stored version.
    return getVersion();
  }

  public @NotNull String getUrl() {
    return myUrl;
  }

  /**
   * The gem's directory, or null when it is not on this machine.
   */
  public @Nullable VirtualFile getFile() {
    // Remote gems skip the lookup. A local gem whose directory no longer exists also gives null.
    return myRemote ? null : VirtualFileManager.getInstance().findFileByUrl(myUrl);
  }

  public boolean isValid() {
    VirtualFile file = getFile();
    return file != null && file.isValid();
  }

  public @Nullable Sdk getSdk() {
    return mySdk;
  }

  public GemDependency @NotNull [] getDependencies() {
    // Returns a new array on each call, so changing it does not touch the gem's set.
    return myDependencies.toArray(new GemDependency[0]);
  }

  public @NotNull GemAdditionalInfo getAdditionalInfo() {
    return myAdditionalInfo;
  }

  public boolean isRemote() {
    return myRemote;
  }

  public boolean isGit() {
    return myGit;
  }

  public @Nullable String getRef() {
    return myRef;
  }

  public boolean isFromPath() {
    return myFromPath;
  }

  public boolean isLocalGitRepo() {
    return myLocalGitRepo;
  }

  public void setLocalGitRepo(boolean localGitRepo) {
    myLocalGitRepo = localGitRepo;
  }

  /**
   * The directories of the require paths that exist.
   */
  public @NotNull List<VirtualFile> getValidRequirePaths() {
    VirtualFile file = getFile();
    List<VirtualFile> result = new ArrayList<>();
    if (file == null) return result;
    for (String requirePath : myRequirePaths) {
      // Each path is resolved against the gem's directory, and missing entries and plain files are
      // skipped. With ["lib", "ext"] and only lib present, the result holds one directory.
      VirtualFile dir = file.findFileByRelativePath(requirePath);
      if (dir != null && dir.isDirectory()) result.add(dir);
    }
    return result;
  }

  /**
   * Source directories besides the require paths; gems name none.
   */
  public @NotNull List<VirtualFile> getAdditionalSourcePaths() {
    return List.of();
  }

  /**
   * The first require path that exists, usually "lib".
   */
  public @Nullable VirtualFile getLibFolder() {
    List<VirtualFile> requirePaths = getValidRequirePaths();
    // Takes the first entry in require-path order, so the order the gemspec lists the paths
    // decides the result.
    return requirePaths.isEmpty() ? null : requirePaths.get(0);
  }

  /**
   * "rake (v13.0.6, ruby-3.1.2) [gem]" for an SDK's gem, "mygem (v0.1.0) [path gem]" for a gem from
   * a path.
   */
  public @NotNull String getLibraryName() {
    // A path gem, or any gem without an SDK, gets the path form. getSdkName then returns null for
    // it, because the optional SDK group is empty.
    if (myFromPath || mySdk == null) {
      return myName + " (v" + getPresentableVersion() + ")" + PATH_GEM_LIBRARY_SUFFIX;
    }
    // For json 2.6.3 in an SDK named jruby this gives "json (v2.6.3, jruby) [gem]", which
    // getNameAndVersion parses back as json and 2.6.3.
    return myName + " (v" + getPresentableVersion() + ", " + mySdk.getName() + ")" + GEM_LIBRARY_SUFFIX;
  }

  /**
   * The gem's library in the table, or null.
   */
  public @Nullable Library getLibrary(@NotNull LibraryTable.ModifiableModel libraryTable) {
    // Looks the library up by the computed name, so a gem whose version or SDK has changed will
    // not find its old library.
    return libraryTable.getLibraryByName(getLibraryName());
  }

  /**
   * Adds the gem's library to the table, its directories as class and source roots, and commits.
   */
  public @NotNull Library createLibrary(@NotNull LibraryTable.ModifiableModel libraryTable) {
    Library library = libraryTable.createLibrary(getLibraryName());
    Library.ModifiableModel model = library.getModifiableModel();
    for (VirtualFile root : getValidRequirePaths()) {
      model.addRoot(root, OrderRootType.CLASSES);
      model.addRoot(root, OrderRootType.SOURCES);
    }
    // The library's model is committed before the table, so the table commits a library whose
    // roots are already set.
    model.commit();
    libraryTable.commit();
    return library;
  }

  public static boolean isPathGemLibrary(@Nullable String libraryName) {
    return libraryName != null && libraryName.endsWith(PATH_GEM_LIBRARY_SUFFIX);
  }

  /**
   * Name and version of a gem library's gem, or null for another library.
   */
  public static @Nullable Pair<String, String> getNameAndVersion(@Nullable String libraryName) {
    Matcher matcher = libraryName == null ? null : LIBRARY_NAME.matcher(libraryName);
    // A name that does not match the full pattern, such as one without a suffix, gives null. "x
    // (v) [gem]" matches with an empty version.
    return matcher != null && matcher.matches() ? Pair.create(matcher.group(1), matcher.group(2)) : null;
  }

  /**
   * The SDK of an SDK gem's library, or null.
   */
  public static @Nullable String getSdkName(@Nullable String libraryName) {
    Matcher matcher = libraryName == null ? null : LIBRARY_NAME.matcher(libraryName);
    // The SDK group is optional, so a matching path gem name gives null here as well.
    return matcher != null && matcher.matches() ? matcher.group(3) : null;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Compares exact classes, so a subclass instance never equals a plain GemInfo with the same
    // name, version and URL.
    if (o == null || getClass() != o.getClass()) return false;
    GemInfo info = (GemInfo)o;
    return myName.equals(info.myName) && Objects.equals(myVersion, info.myVersion) && myUrl.equals(info.myUrl);
  }

  @Override
  public int hashCode() {
    return Objects.hash(myName, myVersion, myUrl);
  }

  @Override
  public String toString() {
    // Uses the presentable version, so a gem without one prints as "(0)".
    return myName + " (" + getPresentableVersion() + ") " + myUrl;
  }
}
