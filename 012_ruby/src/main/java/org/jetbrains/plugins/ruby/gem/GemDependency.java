/*
 * Represents one gem requirement: a name, a list of version constraints that each pair an operator
 * with a version string, and source details such as URL, lib script, git ref, path origin,
 * platforms and groups. Factories either wrap a single constraint or parse constraint strings such
 * as "~> 1.2" with three regexes, and return null when any string fails to parse. The constructor
 * sorts multiple constraints, so equals, hashCode and getVersionString see a fixed order.
 * isSatisfied checks an installed GemInfo against the name, the source and each constraint via
 * compareVersions. canBeSatisfied and canEat reason over version ranges that createIntervals
 * builds in the private Interval class, and isSupportedBySdk filters by platform strings against a
 * Ruby SDK.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Comparing;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.PathUtilRt;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.text.VersionComparatorUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.annotations.Unmodifiable;
import org.jetbrains.plugins.ruby.rails.gems.FrozenGemInfo;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkSystemAccessor;
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkUtil;

public final class GemDependency implements Comparable<GemDependency>{

  /**
   * Integer.MAX_VALUE as text. It is the exclusive upper end of every interval that has no upper
   * limit, such as those for ">" and ">=" and the UNIVERSUM range.
   */
  private static final String MAX_VERSION = Integer.valueOf(Integer.MAX_VALUE).toString();
  /**
   * The ">= 0" constraint that isAny recognises as accepting every version; the any factories use
   * it when no constraint is given.
   */
  public static final Pair<Bound, String> BOUND_ANY = Pair.create(Bound.GREATER_OR_EQUAL, "0");
  /**
   * A leading run of digits followed by zero or more dot-separated segments, for example
   * "1.2.rc1". The whole version is one capture group, which shifts the group numbers of the
   * patterns built from it.
   */
  public static final String VERSION_PATTERN = "([0-9]+(\\.[0-9A-z]+)*)";

  /**
   * An operator then a version: "~> 1.2" gives group 1 "~>" and group 2 "1.2". A bare version also
   * matches here with an empty operator, which Bound.getBound rejects, so EQUAL_SHORT handles that
   * case.
   */
  @NonNls private static final Pattern FULL = Pattern.compile("^\\s*([^0-9\\s]*)\\s*" + VERSION_PATTERN + "\\s*$");
  /**
   * A bare version such as "3.0", which create reads as "= 3.0".
   */
  @NonNls private static final Pattern EQUAL_SHORT = Pattern.compile("^\\s*" + VERSION_PATTERN + "\\s*$");
  /**
   * An operator with no digits at all, such as ">=", which create pairs with version "0".
   */
  @NonNls private static final Pattern SHORT = Pattern.compile("^\\s*([^0-9\\s]*)\\s*$");
  /**
   * Platform names that isSupportedBySdk accepts for a JRuby SDK, a plain Ruby SDK and a
   * Windows-hosted SDK respectively.
   */
  private static final List<String> JRUBY_PLATFORMS = Arrays.asList("jruby", "java");
  private static final List<String> RUBY_PLATFORMS = Collections.singletonList("ruby");
  private static final List<String> WINDOWS_PLATFORMS = Arrays.asList("mswin", "mingw");
  private final String myName;
  /**
   * Constraints as (operator, version) pairs, made unmodifiable and sorted by the constructor when
   * there are several; an empty list counts as any version.
   */
  private final List<Pair<Bound, String>> myBounds;
  private final String myUrl;
  @Nullable
  private final String myLib;
  private final boolean myIsGit;
  private final boolean myFromPath;
  /**
   * Platform strings such as "mingw_19", each with an optional language-version suffix; when this
   * is null or empty, isSupportedBySdk applies no platform restriction.
   */
  private final String @Nullable [] myPlatforms;
  @Nullable private final List<String> myGroups;
  private final boolean myDoRequire;
  private final String myRef;

  /**
   * Builds a readable form: the name alone for an any-version dependency, the name with the bare
   * version for an exact one, e.g. "rails (5.2.1)", and otherwise the listed operators, e.g.
   * "rails (>= 5.0, < 6.0)".
   */
  public @NotNull String getDescription() {
    StringBuilder description = new StringBuilder();
    description.append(getName());
    if (!isAny()) {
      description.append(" (");
      if (!isExact()) {
        for (Pair<Bound, String> bound : myBounds) {
          // Comparing by reference with the first pair puts the separator before every later
          // element.
          if (bound != myBounds.get(0)) {
            description.append(", ");
          }
          description.append(bound.first.getOperator()).append(" ").append(bound.second);
        }
      } else {
        description.append(getBounds().get(0).second);
      }
      description.append(")");
    }
    return description.toString();
  }

  /**
   * True only for a single "=" constraint; "= 1" together with any other constraint is not exact.
   */
  public boolean isExact() {
    return myBounds.size() == 1 && myBounds.get(0).first == Bound.EQUAL;
  }

  /**
   * Orders by the text of getVersionString, not by name or by numeric version; for instance "< 2"
   * sorts before "= 1" because '<' precedes '=' in character order.
   */
  @Override
  public int compareTo(@NotNull GemDependency other) {
    return getVersionString().compareTo(other.getVersionString());
  }

  public GemDependency(@NotNull String name,
                       @NotNull @Unmodifiable List<Pair<Bound, String>> bounds,
                       @Nullable String url,
                       @Nullable String lib,
                       boolean git,
                       String ref,
                       boolean doRequire,
                       boolean fromPath,
                       String @Nullable [] platforms,
                       @Nullable List<String> groups) {
    myName = name;
    // Several constraints are sorted by version text, then by Bound declaration order.
    // Dependencies built from the same constraints in a different order therefore compare equal
    // and print alike; e.g. [">= 2", "< 1"] becomes ["< 1", ">= 2"].
    if (bounds.size() > 1) {
      bounds = ContainerUtil.sorted(bounds, Pair.comparingBySecond().thenComparing(Pair.comparingByFirst()));
    }
    myBounds = Collections.unmodifiableList(bounds);
    myUrl = url;
    myLib = lib;
    myIsGit = git;
    myRef = ref;
    myDoRequire = doRequire;
    myFromPath = fromPath;
    myPlatforms = platforms;
    myGroups = groups;
  }

  /**
   * Pins the gem's own version with "="; the URL is kept only for remote gems, and the result is
   * marked for require and as not path-based.
   */
  public static @NotNull GemDependency exact(@NotNull GemInfo gem) {
    return any(gem.getName(), gem.isRemote() ? gem.getUrl() : null, null, gem.isGit(), gem.getRef(), true, false, null,
               Pair.create(Bound.EQUAL, gem.getVersion()), null);
  }

  public static GemDependency any(@NonNls @NotNull String name) {
    return any(name, null, null, false, null, true, false, null, null);
  }

  public static @NotNull List<GemDependency> anyAsList(@NotNull String gemName) {
    return Collections.singletonList(any(gemName));
  }

  public static GemDependency any(@NonNls @NotNull String name, @NotNull Pair<Bound, String> bound) {
    return any(name, null, null, false, null, true, false, null, bound, null);
  }

  public static GemDependency any(@NonNls @NotNull String name, String @Nullable [] platforms) {
    return any(name, null, null, false, null, true, false, platforms, null);
  }

  public static GemDependency any(@NonNls @NotNull String name,
                                  @Nullable String url,
                                  @Nullable String lib,
                                  boolean isGit,
                                  @Nullable String ref,
                                  boolean doRequire,
                                  boolean fromPath,
                                  String @Nullable [] platforms,
                                  @Nullable List<String> groups) {
    // Falls back to BOUND_ANY, so the dependency accepts every version.
    return any(name, url, lib, isGit, ref, doRequire, fromPath, platforms, BOUND_ANY, groups);
  }

  /**
   * Each single-constraint factory ends here; the constraint becomes a one-element list, which the
   * constructor does not sort.
   */
  private static @NotNull GemDependency any(@NonNls @NotNull String name,
                                            @Nullable String url,
                                            @Nullable String lib,
                                            boolean isGit,
                                            @Nullable String ref,
                                            boolean doRequire,
                                            boolean fromPath,
                                            String @Nullable [] platforms,
                                            @NotNull Pair<Bound, String> bound,
                                            @Nullable List<String> groups) {
    return new GemDependency(name, Collections.singletonList(bound), url, lib, isGit, ref, doRequire, fromPath, platforms, groups);
  }

 /**
  * Requirement operators as written in gem version strings; "~>" admits versions from the given
  * one up to, but excluding, the value produced by bump.
  */
 public enum Bound {
    EQUAL("="),
    NOT_EQUAL("!="),
    LESS("<"),
    GREATER(">"),
    LESS_OR_EQUAL("<="),
    GREATER_OR_EQUAL(">="),
    LATEST_IN_BRANCH("~>");

    private final String myOperator;

   Bound(final String op) {
      myOperator = op;
    }

    /**
     * Searches the operators in order for an exact text match. It returns null for unknown text,
     * including the empty operator of a bare version, and create relies on that null to skip FULL
     * matches that have no operator.
     */
    public static @Nullable Bound getBound(String op) {
      for (Bound bound : Bound.values()) {
        if (bound.myOperator.equals(op)) {
          return bound;
        }
      }
      return null;
    }

    public String getOperator() {
      return myOperator;
    }
  }


  /**
   * An empty constraint list or a single ">= 0" means any version; an equivalent written
   * differently, such as ">= 0.0", does not count.
   */
  public boolean isAny() {
    return myBounds.isEmpty() || myBounds.size() == 1 && isAny(myBounds.get(0));
  }

  private static boolean isAny(Pair<Bound, String> dep) {
    return dep.first == Bound.GREATER_OR_EQUAL && "0".equals(dep.second);
  }

  /**
   * A null version becomes "0", giving "= 0".
   */
  public static GemDependency equal(@NotNull String name, @Nullable String version) {
    Pair<Bound,String> bound = Pair.create(Bound.EQUAL, version == null ? "0" : version);
    return any(name, null, null, false, null, true, false, null, bound, null);
  }

  /**
   * Returns null when any string fails to parse; with no strings it yields a dependency with an
   * empty list, which isAny treats as any version.
   */
  public static @Nullable GemDependency create(@NotNull String name, String @NotNull ... deps) {
    return create(name, deps, null, null, false, null, true, false, null, null);
  }

  public static @Nullable GemDependency create(@NotNull String name, @Nullable List<String> groups, String @NotNull ... deps) {
    return create(name, deps, null, null, false, null, true, false, null, groups);
  }

  public static @Nullable GemDependency create(@NotNull String name,
                                               String @NotNull [] deps,
                                               @Nullable String url,
                                               @Nullable String lib,
                                               boolean isGit,
                                               @Nullable String ref,
                                               boolean doRequire,
                                               boolean fromPath,
                                               String @Nullable [] platforms,
                                               @Nullable List<String> groups) {
    // Each string adds at most one constraint. A bare version matches both FULL and EQUAL_SHORT,
    // but FULL then finds no operator, and SHORT only matches digit-free text that FULL cannot
    // match.
    List<Pair<Bound, String>> depList = new ArrayList<>();
    for (String dep : deps) {
      Matcher matcher = FULL.matcher(dep);
      if (matcher.matches()) {
        String op = matcher.group(1);
        Bound bound = Bound.getBound(op);
        String version = matcher.group(2);
        if (bound != null) {
          depList.add(Pair.create(bound, version));
        }
      }
      matcher = EQUAL_SHORT.matcher(dep);
      if (matcher.matches()) {
        Bound bound = Bound.EQUAL;
        String version = matcher.group(1);
        depList.add(Pair.create(bound, version));
      }
      matcher = SHORT.matcher(dep);
      if (matcher.matches()) {
        String op = matcher.group(1);
        Bound bound = Bound.getBound(op);
        if (bound != null) {
          depList.add(Pair.create(bound, "0"));
        }
      }
    }
    // Unequal counts mean some string produced nothing, e.g. "abc 1" with its unknown operator. A
    // null list is then passed on, so the result is null.
    return create(name, depList.size() == deps.length ? depList: null, url, lib, isGit, ref, doRequire, fromPath, platforms, groups);
  }

  public static @Nullable GemDependency create(@NotNull String name,
                                               @Nullable List<Pair<Bound, String>> bounds,
                                               @Nullable String url,
                                               @Nullable String lib,
                                               boolean isGit,
                                               @Nullable String ref,
                                               boolean doRequire,
                                               boolean fromPath,
                                               String @Nullable [] platforms,
                                               @Nullable List<String> groups) {
    // Null bounds signal a parse failure from the array overload.
    return bounds != null ? new GemDependency(name, bounds, url, lib, isGit, ref, doRequire, fromPath, platforms, groups) : null;
  }

  /**
   * A name ending in ".gem" denotes a path to a gem file; for such names getCanonicalName returns
   * the file name and getRawGemDir the parent path, while for other names getRawGemDir returns
   * null.
   */
  public boolean isRawGem() {
    return myName.endsWith(".gem");
  }

  public String getName() {
    return myName;
  }

  public String getCanonicalName() {
    return isRawGem() ? PathUtilRt.getFileName(myName) : myName;
  }

  public String getRawGemDir() {
    return isRawGem() ? PathUtilRt.getParentPath(myName) : null;
  }

  public List<Pair<Bound, String>> getBounds() {
    return myBounds;
  }

  /**
   * Joins every constraint as "op version" separated by commas, e.g. "~> 1.2, >= 1.2.3". An any
   * dependency gives ">= 0", and an empty list yields no text.
   */
  public String getVersionString() {
    StringBuilder versionString = new StringBuilder();
    for (Pair<Bound, String> bound : myBounds) {
      if (!versionString.isEmpty()) {
        versionString.append(", ");
      }
      versionString.append(bound.first.getOperator()).append(" ").append(bound.second);
    }
    return versionString.toString();
  }


  public String @Nullable [] getPlatforms() {
    return myPlatforms;
  }

  public @Nullable List<String> getGroups() {
    return myGroups;
  }

  public String getRef() {
    return myRef;
  }

  /**
   * Checks, in order, the name, the git source, the path source and then every version constraint;
   * git and path matches return early without any version check.
   */
  public boolean isSatisfied(GemInfo gem) {

    if (!Comparing.strEqual(myName, gem.getName())) {
      return false;
    }

    // A git dependency with a ref accepts a gem from a local git repository or one with the same
    // ref, and skips the version constraints. A git dependency without a ref goes on to the checks
    // below, and a non-git dependency rejects every git gem.
    if (myIsGit && myRef != null) {
      return gem.isLocalGitRepo() || myRef.equals(gem.getRef());
    } else if (!myIsGit && gem.isGit()) {
        return false;
    }

    // A path dependency with a URL matches by URL prefix, again without checking versions; case is
    // ignored on macOS and Windows and respected elsewhere.
    if (myFromPath && myUrl != null) {
      return !SystemInfo.isMac && !SystemInfo.isWindows ? StringUtil.startsWith(gem.getUrl(), myUrl) 
                                                        : StringUtil.startsWithIgnoreCase(gem.getUrl(), myUrl);
    }

    // A dependency that is not path-based rejects a path-based gem unless that gem is a
    // FrozenGemInfo.
    boolean isFrozen = gem instanceof FrozenGemInfo;
    if (!myFromPath && gem.isFromPath() && !isFrozen) {
      return false;
    }

    //noinspection RedundantIfStatement
    if (isVersionUnsatisfied(gem.getVersion())) return false;

    return true;
  }

  /**
   * Returns true as soon as one constraint fails, so every constraint must hold; an empty list
   * never fails.
   */
  private boolean isVersionUnsatisfied(String version) {
    for (Pair<Bound, String> bound : myBounds) {
      if (!compareVersions(version, bound.second, bound.first)) {
        return true;
      }
    }
    return false;
  }

  public boolean isGit() {
    return myIsGit;
  }

  public boolean isFromPath() {
    return myFromPath;
  }

  public boolean doRequire() {
    return myDoRequire;
  }

  public String getUrl() {
    return myUrl;
  }

  /**
   * Finds out whether this gem dependency belongs to some local project
   *
   * @param module location of the project which might depend on this gem
   * @return true if and only if this dependency describes some gem which resides in the local project directory
   */
  @Contract("null -> false")
  public boolean isLocalProjectDependency(@Nullable Module module) {
    return module != null && isLocalProjectDependency(module.getProject());
  }

  @Contract("null -> false")
  public boolean isLocalProjectDependency(@Nullable Project project) {
    if (project == null) return false;
    // Runs inside a read action because it resolves a virtual file and queries the project file
    // index; the result is false when there is no URL or the URL does not resolve to a file.
    return ReadAction.compute(() -> {
     VirtualFile gemRootDirectory = getGemRootDirectory();
     return gemRootDirectory != null && ProjectRootManager.getInstance(project).getFileIndex().isInContent(gemRootDirectory);
    });
  }

  /**
   * Finds out gem's root directory using dependency declaration URL
   *
   * @return gem's root (containing gemspec file) or null if it cannot be found or url is not specified
   */
  public @Nullable VirtualFile getGemRootDirectory() {
    String url = getUrl();
    if (url == null) return null;
    return VirtualFileManager.getInstance().findFileByUrl(url);
  }

  public @Nullable String getLibScript() {
    return myLib;
  }


  /**
   * Evaluates one constraint with VersionComparatorUtil. For "~>" the version must be at least the
   * given one and below bump of it; e.g. "~> 1.2.3" allows versions from 1.2.3 up to, but
   * excluding, "1.3.snap".
   */
  public static boolean compareVersions(String versionToCheck, String version, Bound bound) {
    return switch (bound) {
      case EQUAL -> VersionComparatorUtil.compare(versionToCheck, version) == 0;
      case NOT_EQUAL -> VersionComparatorUtil.compare(versionToCheck, version) != 0;
      case LESS -> VersionComparatorUtil.compare(versionToCheck, version) < 0;
      case GREATER -> VersionComparatorUtil.compare(versionToCheck, version) > 0;
      case LESS_OR_EQUAL -> VersionComparatorUtil.compare(versionToCheck, version) <= 0;
      case GREATER_OR_EQUAL -> VersionComparatorUtil.compare(versionToCheck, version) >= 0;
      case LATEST_IN_BRANCH -> {
        String bumpedVersion = bump(version);
        yield VersionComparatorUtil.compare(versionToCheck, version) >= 0 &&
              VersionComparatorUtil.compare(versionToCheck, bumpedVersion) < 0;
      }
    };
  }

  /**
   * Builds the exclusive upper end for "~>". It skips trailing segments that contain a letter,
   * then increments with succ the second-to-last remaining segment, or the first one when at most
   * two remain; later segments are dropped and ".snap" is appended. So "1.2.3" gives "1.3.snap",
   * while "1.2" and "1.2.rc1" both give "2.snap".
   */
  @ApiStatus.Internal
  public static String bump(String version) {
    String[] numbers = version.split("\\.");
    StringBuilder builder = new StringBuilder();
    int index = numbers.length - 1;
    // Walks back past segments such as "rc1"; if every segment contains a letter, index ends at -1
    // and the first segment is the one bumped.
    while (index >= 0 && isAlpha(numbers[index])) {
      index--;
    }
    String numberToBump = index > 1 ? numbers[index - 1] : numbers[0];
    String bumpNumber = succ(numberToBump);
    // Copies only the segments before the bumped one; when index is at most 1 nothing is copied.
    for (int j = 0; j < index - 1; j++) {
      builder.append(numbers[j]).append(".");
    }
    builder.append(bumpNumber).append(".snap");
    return builder.toString();
  }

  /**
   * Increments a segment like an odometer from its rightmost character. Digits wrap from 9 to 0
   * and lowercase letters from z to a, passing a carry to the left; other characters are copied
   * and the carry passes through them. For example "9" gives "10", "az" gives "ba" and "zz" gives
   * "aaa".
   */
  @ApiStatus.Internal
  public static String succ(String number) {
    StringBuilder bumper = new StringBuilder(number.length());
    int carry = 1;
    // Starts as '1' so that an empty input, which skips the loop, still has the carry appended as
    // a digit and yields "1".
    int c = '1';
    for (int i = number.length() - 1; i >= 0; i--) {
      c = number.charAt(i);
      if (Character.isLetter(c)) {
        // Maps the letter to 0..25, adds the carry, and splits the sum into the new carry and the
        // remainder; the digit branch does the same in base 10.
        c += carry - 'a';
        carry = c / 26;
        c = c % 26 + 'a';
      } else if (Character.isDigit(c)) {
        c += carry - '0';
        carry = c / 10;
        c = c % 10 + '0';
      }
      bumper.append((char)c);
    }

    // A carry left after the leftmost character adds a new leading character, either the digit for
    // the carry or 'a', depending on that leftmost character. The builder is reversed because
    // characters were appended from right to left.
    if (carry != 0) {
      bumper.append((char)(Character.isLetter(c) ? 'a' : carry + '0'));
    }
    return bumper.reverse().toString();
  }

  /**
   * True when the segment contains any letter, e.g. "rc1" or "beta".
   */
  private static boolean isAlpha(String number) {
    for (int i = 0; i < number.length(); i++) {
      if (Character.isLetter(number.charAt(i))) return true;
    }
    return false;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    final GemDependency that = (GemDependency)o;

    if (myDoRequire != that.myDoRequire) {
      return false;
    }
    if (myFromPath != that.myFromPath) {
      return false;
    }
    if (myIsGit != that.myIsGit) {
      return false;
    }
    if (myBounds != null ? !myBounds.equals(that.myBounds) : that.myBounds != null) {
      return false;
    }
    if (myLib != null ? !myLib.equals(that.myLib) : that.myLib != null) {
      return false;
    }
    if (!myName.equals(that.myName)) {
      return false;
    }
    if (myRef != null ? !myRef.equals(that.myRef) : that.myRef != null) {
      return false;
    }
    if (myUrl != null ? !myUrl.equals(that.myUrl) : that.myUrl != null) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Built from the same fields that equals compares, so equal dependencies share a hash.
    int result = myName.hashCode();
    result = 31 * result + (myBounds != null ? myBounds.hashCode() : 0);
    result = 31 * result + (myUrl != null ? myUrl.hashCode() : 0);
    result = 31 * result + (myLib != null ? myLib.hashCode() : 0);
    result = 31 * result + (myIsGit ? 1 : 0);
    result = 31 * result + (myFromPath ? 1 : 0);
    result = 31 * result + (myDoRequire ? 1 : 0);
    result = 31 * result + (myRef != null ? myRef.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    // Platforms and groups appear here even though equals and hashCode ignore them.
    return "GemDependency{" +
           "myName='" + myName + '\'' +
           ", myBounds=" + myBounds +
           ", myUrl='" + myUrl + '\'' +
           ", myLib='" + myLib + '\'' +
           ", myIsGit=" + myIsGit +
           ", myFromPath=" + myFromPath +
           ", myPlatforms=" + (myPlatforms == null ? "null" : Arrays.asList(myPlatforms).toString()) +
           ", myDoRequire=" + myDoRequire +
           ", myRef='" + myRef + '\'' +
           ", myGroups=" + (myGroups == null ? "null" : String.join(", ", myGroups)) +
           '}';
  }

  /**
   * True when at least one version can meet all constraints at once; the search starts from the
   * full range [0, MAX_VERSION).
   */
  public boolean canBeSatisfied() {
   return canBeSatisfied(Interval.UNIVERSUM, 0);
  }

  /**
   * Narrows the interval constraint by constraint, starting at index start. A "!=" constraint
   * splits into two pieces, and the search recurses into each piece for the remaining constraints,
   * so k such constraints can give 2^k branches. For example ["< 1", ">= 2"] intersects [0, 1)
   * with [2, MAX), gets an empty range and returns false.
   */
  private boolean canBeSatisfied(Interval interval, int start) {
    for (int i = start; i < myBounds.size(); i++) {
      final Pair<Bound, String> dependency = myBounds.get(i);
      Interval[] intervals = createIntervals(dependency);
      if (intervals.length != 1) {
       return canBeSatisfied(interval.intersect(intervals[0]), i + 1) ||
              canBeSatisfied(interval.intersect(intervals[1]), i + 1);
      } else {
        interval = interval.intersect(intervals[0]);
      }
    }
    return !interval.isEmpty();
  }

  /**
   * Checks if the provided dependency is a subset of this one
   */
  public boolean canEat(@NotNull GemDependency dependency) {
    if (!getName().equals(dependency.getName())) {
      return false;
    }

    if (dependency.isAny()) {
      return true;
    } else if (isAny()) {
      return false;
    }

    // Both lists have exactly one element here, since empty lists were handled as any above.
    if (getBounds().size() <= 1 && dependency.getBounds().size() <= 1) {
      final Pair<Bound, String> my = getBounds().get(0);
      final Pair<Bound, String> other = dependency.getBounds().get(0);
      Interval[] myIntervals = createIntervals(my);
      Interval[] otherIntervals = createIntervals(other);
      if (myIntervals.length == 1 && otherIntervals.length == 1) {
        return myIntervals[0].isContained(otherIntervals[0]);
      } else {
        return false;
      }
    } else {
      //todo: Actually can calculate if special care is taken of the strictness of the boundaries
      return false;
    }
  }

  public int size() {
    return myBounds.size();
  }

  /**
   * With platforms listed, a null SDK or a list naming both "java" and "ruby" gives false.
   * Otherwise true comes from the first entry whose platform and optional language version both
   * fit the SDK. Without platforms, a name ending in "19" is supported only when
   * RubySdkUtil.isRuby19 holds, and any other name is always supported.
   */
  public boolean isSupportedBySdk(@Nullable Sdk sdk) {
    if (myPlatforms != null && myPlatforms.length > 0) {
      if (sdk == null || Arrays.asList(myPlatforms).containsAll(Arrays.asList("java", "ruby"))) return false;
      for (String argument : myPlatforms) {
        // Splits at an underscore followed by digits and keeps the digits, so "mingw_19" becomes
        // "mingw" and "19", and the suffix then names the language level "ruby19".
        final String[] platformAndRubyVersion = argument.split("_(?=\\d+)");
        final String platform = StringUtil.notNullize(platformAndRubyVersion[0]);
        final LanguageLevel languageLevel =
          platformAndRubyVersion.length > 1 ? LanguageLevel.fromString("ruby" + platformAndRubyVersion[1]) : null;
        final boolean platformMatches = JRubySdkUtil.isJRubySDK(sdk) && JRUBY_PLATFORMS.contains(platform) ||
                                        RubySdkUtil.isRubySDK(sdk) && RUBY_PLATFORMS.contains(platform) ||
                                        RubySdkSystemAccessor.notNullFrom(sdk).isWindows() && WINDOWS_PLATFORMS.contains(platform);
        // An entry without a version suffix matches any language level; otherwise the SDK's
        // effective level must equal the one named.
        final boolean rubyVersionmatches = languageLevel == null || RubyLanguageLevelService.getEffectiveLanguageLevel(sdk) == languageLevel;
        if (platformMatches && rubyVersionmatches) {
          return true;
        }
      }
    } else {
      return !myName.endsWith("19") || RubySdkUtil.isRuby19(sdk);
    }
    return false;
  }

  /**
   * Turns one constraint into version ranges within [0, MAX_VERSION). "!=" v gives the two pieces
   * [0, v) and (v, MAX), "~>" v gives [v, bump(v)), and every other operator gives a single range,
   * e.g. "<= 2" becomes [0, 2].
   */
  private static Interval[] createIntervals(Pair<Bound, String> dependency) {
    final String version = dependency.second;
    final Bound bound = dependency.first;
    return switch (bound) {
      case EQUAL -> new Interval[]{new Interval(version, true, version, true)};
      case NOT_EQUAL -> new Interval[]{new Interval("0", true, version, false), new Interval(version, false, MAX_VERSION, false)};
      case LESS -> new Interval[]{new Interval("0", true, version, false)};
      case GREATER -> new Interval[]{new Interval(version, false, MAX_VERSION, false)};
      case LESS_OR_EQUAL -> new Interval[]{new Interval("0", true, version, true)};
      case GREATER_OR_EQUAL -> new Interval[]{new Interval(version, true, MAX_VERSION, false)};
      case LATEST_IN_BRANCH -> new Interval[]{new Interval(version, true, bump(version), false)};
    };
  }


  /**
   * A range of version strings with a separate inclusion flag for each end, compared with
   * VersionComparatorUtil; construction does not prevent empty ranges, and isEmpty detects them.
   */
  private static class Interval {
    /**
     * The whole version space [0, MAX_VERSION) that canBeSatisfied starts from.
     */
    public static final Interval UNIVERSUM = new Interval("0", true, MAX_VERSION, false);
    private final String myLow;
    private final boolean myLowIncluded;
    private final String myHigh;
    private final boolean myHighIncluded;

    Interval(String low, boolean lowIncluded, String high, boolean highIncluded) {
      myLow = low;
      myLowIncluded = lowIncluded;
      myHigh = high;
      myHighIncluded = highIncluded;
    }

    /**
     * Empty when low exceeds high, or when they compare equal and either end is open, e.g. [1, 1)
     * or (1, 1].
     */
    boolean isEmpty() {
      int i = VersionComparatorUtil.compare(myLow, myHigh);
      return  i > 0 || i == 0 && (!myLowIncluded || !myHighIncluded);
      
    }

    /**
     * Keeps the larger low and the smaller high, with each inclusion flag taken from the interval
     * that supplied that end. For example [0, 1) with [2, MAX) gives [2, 1), which isEmpty reports
     * as empty.
     */
    Interval intersect(Interval other) {
      String lowMax = VersionComparatorUtil.max(myLow, other.myLow);
      String highMin = VersionComparatorUtil.min(myHigh, other.myHigh);
      return new Interval(lowMax,
                          shouldLowBeIncluded(other, lowMax),
                          highMin,
                          shouldHighBeIncluded(other, highMin));
    }

    /**
     * When the two highs differ in text, the flag of whichever one became the new high is kept.
     * When they are identical, the end stays included only if both include it, e.g. [1, 2] with
     * [0, 2) gives an open high.
     */
    private boolean shouldHighBeIncluded(Interval other, String newHigh) {
      if (!myHigh.equals(other.myHigh)) {
        return myHigh.equals(newHigh) ? myHighIncluded : other.myHighIncluded;
      }
      return myHighIncluded && other.myHighIncluded;
    }

    /**
     * Mirrors shouldHighBeIncluded for the low end: [1, 1] intersected with (1, MAX) gets an open
     * low, so the result (1, 1] is empty.
     */
    private boolean shouldLowBeIncluded(Interval other, String newLow) {
      if (!myLow.equals(other.myLow)) {
        return myLow.equals(newLow) ? myLowIncluded : other.myLowIncluded;
      }
      return myLowIncluded && other.myLowIncluded;
    }

    /**
     * True when this range lies inside other. An end that is included here but excluded there must
     * lie strictly inside, so [1, 2] is not within [1, 2), while [1, 2) is.
     */
    private boolean isContained(Interval other) {
      return (!other.myLowIncluded && myLowIncluded ?
                                      VersionComparatorUtil.compare(myLow, other.myLow) > 0 :
                                      VersionComparatorUtil.compare(myLow, other.myLow) >= 0) &&
             (!other.myHighIncluded && myHighIncluded ?
                                      VersionComparatorUtil.compare(myHigh, other.myHigh) < 0 :
                                      VersionComparatorUtil.compare(myHigh, other.myHigh) <= 0);
    }
  }

}
