/*
 * Holds relative directory and file paths of a Rails application layout as constants. Each nested
 * path is built from its top-level constant joined with a '/' separator, so children stay in step
 * with their parent.
 */
package org.jetbrains.plugins.ruby.rails.facet.configuration;

/**
 * Collection of the directories of the Rails application directory structure.
 *
 */
public final class RailsPath {
  /**
   * The private constructor keeps the class a pure holder of constants that cannot be instantiated
   * from outside.
   */
  private RailsPath() {
  }

  public static final String APP = "app";

  /**
   * Concatenation of final String constants is a compile-time constant, so values like
   * "app/assets" are inlined into callers, which must be recompiled if a constant changes.
   */
  public static final String APP_ASSETS = APP + "/assets";

  public static final String APP_CHANNELS = APP + "/channels";
  public static final String APP_CONTROLLERS = APP + "/controllers";

  public static final String APP_HELPERS = APP + "/helpers";

  public static final String APP_MAILERS = APP + "/mailers";

  public static final String APP_MODELS = APP + "/models";

  public static final String APP_VIEWS = APP + "/views";

  public static final String CONFIG = "config";

  public static final String CONFIG_CABLE = CONFIG + "/cable";

  public static final String CONFIG_DATABASE = CONFIG + "/database";

  public static final String CONFIG_ENVIRONMENT = CONFIG + "/environment";

  public static final String CONFIG_ENVIRONMENTS = CONFIG + "/environments";

  public static final String CONFIG_INITIALIZERS = CONFIG + "/initializers";

  public static final String CONFIG_LOCALES = CONFIG + "/locales";

  public static final String CONFIG_ROUTES = CONFIG + "/routes";

  /**
   * CONFIG_ROUTES has no extension and reads "config/routes", while this constant names the file
   * itself, "config/routes.rb".
   */
  public static final String CONFIG_ROUTES_RB = CONFIG + "/routes.rb";

  public static final String CONFIG_SECRETS = CONFIG + "/secrets";

  public static final String DB = "db";

  public static final String DB_MIGRATE = DB + "/migrate";

  /**
   * Paths use forward slashes and no leading slash, so they are relative to the application root
   * rather than absolute.
   */
  public static final String DB_SEEDS_RB = DB + "/seeds.rb";

  public static final String LIB = "lib";

  public static final String LIB_ASSETS = LIB + "/assets";

  public static final String LIB_TASKS = LIB + "/tasks";

  public static final String LIB_TEMPLATES = LIB + "/templates";

  public static final String LOG = "log";

  public static final String PUBLIC = "public";

  public static final String PUBLIC_JAVASCRIPTS = PUBLIC + "/javascripts";

  public static final String PUBLIC_STYLESHEETS = PUBLIC + "/stylesheets";

  public static final String TMP = "tmp";
  public static final String VENDOR = "vendor";
  /**
   * Yields "vendor/assets", in line with the assets folders under app and lib.
   */
  public static final String VENDOR_ASSETS = VENDOR + "/assets";
}
