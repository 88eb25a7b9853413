/*
 * Holds typed Key constants under which gem specification fields are stored and read: text fields,
 * runtime and development dependency sets, the owning Sdk, source flags, require paths and a ref.
 * Each key's type parameter fixes the type of value stored under it.
 */
package org.jetbrains.plugins.ruby.gem;

import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Key;

import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NonNls;

public final class GemsSpecKeys {
  /**
   * Private attribute names, used as the names of some keys below.
   */
  @NonNls private static final String SDK_ATTRIBUTE = "sdk";
  @NonNls private static final String REMOTE_ATTRIBUTE = "remote";
  @NonNls private static final String FROM_PATH_ATTRIBUTE = "from_path";
  @NonNls private static final String SPEC_NAME_ATTRIBUTE = "from_path";

  public static final Key<String> NAME = Key.create("name");
  public static final Key<String> VERSION = Key.create("version");
  public static final Key<String> AUTHORS = Key.create("authors");
  public static final Key<String> EMAIL = Key.create("email");
  public static final Key<String> SUMMARY = Key.create("summary");
  public static final Key<String> HOMEPAGE = Key.create("homepage");
  public static final Key<String> DESCRIPTION = Key.create("description");

  /**
   * Both dependency keys hold sets of GemDependency, and their names match the gemspec methods
   * that declare runtime and development dependencies.
   */
  public static final Key<Set<GemDependency>> DEPENDENCIES = Key.create("add_dependency");
  public static final Key<Set<GemDependency>> DEVELOPMENT_DEPENDENCIES = Key.create("add_development_dependency");
  public static final Key<Sdk> SDK = Key.create(SDK_ATTRIBUTE);
  public static final Key<Boolean> FROM_PATH = Key.create(FROM_PATH_ATTRIBUTE);
  public static final Key<Boolean> REMOTE = Key.create(REMOTE_ATTRIBUTE);
  public static final Key<List<String>> REQUIRE_PATHS = Key.create("require_paths");
  public static final Key<String> SPEC_NAME = Key.create(SPEC_NAME_ATTRIBUTE);
  public static final Key<Boolean> GIT = Key.create("git");
  public static final Key<String> REF = Key.create("ref");

  /**
   * The private constructor keeps this constants holder from being instantiated.
   */
  private GemsSpecKeys() {
  }
}
