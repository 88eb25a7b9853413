package app.diagram;

/**
 * An edge realizer whose behaviour comes from a named profile of the shared ProfileRegistry.
 */
public class Alignment extends RealizerContext {
  /**
   * One registry serves every instance, and each new realizer starts with its default profile.
   */
  private static final ProfileRegistry registry = new ProfileRegistry(new RegistryAccess());

  private EdgeProfile profile = registry.getDefaultProfile();

  public static ProfileRegistry getRegistry() {
    return registry;
  }

  static EdgeProfile getProfile(Alignment realizer) {
    return realizer.profile;
  }

  static void setProfile(Alignment realizer, EdgeProfile profile) {
    realizer.profile = profile;
  }

  public String getProfileName() {
    return profile.name;
  }

  /** The path is taken from the profile when the edge is drawn: nothing is cached to drop. */
  public void refresh() {
  }
}
