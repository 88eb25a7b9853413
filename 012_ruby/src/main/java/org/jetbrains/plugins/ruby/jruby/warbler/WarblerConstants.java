/*
 * Holds string constants for Warbler packaging in JRuby projects: the default directory list, the
 * config.* property keys, the feature names, and the location of the warble.rb configuration file.
 * The private constructor stops instances from being created.
 */
package org.jetbrains.plugins.ruby.jruby.warbler;

public final class WarblerConstants {

  //Default directories
  public static final String[] DEFAULT_DIRS = {
      "app",
      "config",
      "lib",
      "log",
      "vendor",
      "tmp"
  };

  //Configuration properties
  public static final String PROPERTY_FEATURES = "config.features";
  /**
   * Property keys as written in the configuration file. DEFAULT_DIRS above lists the directory
   * names for the dirs setting.
   */
  public static final String PROPERTY_DIRS = "config.dirs";
  public static final String PROPERTY_INCLUDES = "config.includes";
  public static final String PROPERTY_EXCLUDES = "config.excludes";
  public static final String PROPERTY_WEB_INF_FILES = "config.webinf_files";
  public static final String PROPERTY_JAR_FILE_NAME = "config.jar_name";
  public static final String PROPERTY_WAR_FILE_NAME = "config.war_name";

  //Features constants
  public static final String FEATURE_EXECUTABLE = "executable";
  public static final String FEATURE_PRECOMPILED = "compiled";
  public static final String FEATURE_GEMJAR = "gemjar";
  /**
   * A single space, kept beside the feature names.
   */
  public static final String WORDS_SEPARATOR = " ";

  //File name and path
  public static final String CONFIG_FILE_NAME = "warble.rb";
  public static final String CONFIG_PARENT_FOLDER = "config";
  /**
   * Resolves to "config/warble.rb", built from the folder and file name constants above.
   */
  public static final String CONFIG_RELATIVE_PATH = CONFIG_PARENT_FOLDER + '/' + CONFIG_FILE_NAME;

  public static final String JRUBY = "jruby";
  public static final String PARAMETER_TRACE = "-t";

  private WarblerConstants() {

  }
}
