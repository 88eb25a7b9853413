/*
 * Stores EdgeProfiles by name and hands out their per-type implementations. loadProfile copies
 * entries from a Class-keyed map into fields of a new profile, and lookup maps a Class back to the
 * same field. applyProfile installs a named profile on an Alignment, runs its optional
 * initializer, then refreshes the alignment.
 */
package app.diagram;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds named EdgeProfiles. Each profile keeps one implementation per supported type, and
 * the types are keyed by class.
 */
public final class ProfileRegistry
{
  /**
   * Has only a bend handler and a path calculator, and is never put into profiles, so lookup and
   * applyProfile cannot reach it by name.
   */
  private final EdgeProfile defaultProfile = new EdgeProfile("DEFAULT");
  Map profiles;
  Set profileNames;

  private ProfileRegistry()
  {
    this.defaultProfile.bendHandler = new DefaultBendHandler();
    this.defaultProfile.pathCalculator = new DefaultPathCalculator();

    this.profiles = new HashMap();
    // A live, read-only view of the key set: it reflects later loadProfile and removeProfile calls
    // but cannot be changed by callers.
    this.profileNames = Collections.unmodifiableSet(this.profiles.keySet());
  }

  /**
   * Returns a new map with new default instances on each call, holding the two entries loadProfile
   * requires; callers can add further entries before passing it in.
   */
  public Map defaultHandlers()
  {
    Map map = new HashMap();
    map.put(BendHandler.class, new DefaultBendHandler());
    map.put(PathCalculator.class, new DefaultPathCalculator());
    return map;
  }

  /**
   * Types missing from the map leave their field null, and a value of the wrong type throws
   * ClassCastException. The profile is stored only after both checks pass, so a failed call leaves
   * the registry unchanged; a successful call replaces any profile with the same name.
   */
  public void loadProfile(String name, Map implementations)
  {
    EdgeProfile profile = new EdgeProfile(name);
    profile.zjImpl = ((ZJ)implementations.get(ZJ.class));
    profile.qhImpl = ((qh)implementations.get(qh.class));
    profile.zlImpl = ((Zl)implementations.get(Zl.class));
    profile.mmImpl = ((mM)implementations.get(mM.class));
    profile.edImpl = ((Ed)implementations.get(Ed.class));
    profile.pathCalculator = ((PathCalculator)implementations.get(PathCalculator.class));
    profile.cyImpl = ((cy)implementations.get(cy.class));
    profile.ilImpl = ((iL)implementations.get(iL.class));
    profile.pImpl = ((p)implementations.get(p.class));
    profile.gmImpl = ((gM)implementations.get(gM.class));
    profile.bendHandler = ((BendHandler)implementations.get(BendHandler.class));
    profile.nImpl = ((N)implementations.get(N.class));
    profile.bcImpl = ((BC)implementations.get(BC.class));
    profile.initializer = ((RealizerInitializer)implementations.get(RealizerInitializer.class));
    profile.ihImpl = ((ih)implementations.get(ih.class));
    profile.ldImpl = ((Ld)implementations.get(Ld.class));
    if (profile.pathCalculator == null) throw new IllegalArgumentException("Need PathCalculator instance!");
    if (profile.bendHandler == null) throw new IllegalArgumentException("Need BendHandler instance!");
    this.profiles.put(name, profile);
  }

  /**
   * Types are compared by identity, so any class not listed here, including a subclass of a listed
   * one, gets null; an unknown name also gets null.
   */
  public Object lookup(String name, Class type)
  {
    EdgeProfile profile = (EdgeProfile)this.profiles.get(name);
    if (profile == null) return null;
    if (type == ZJ.class) return profile.zjImpl;
    if (type == qh.class) return profile.qhImpl;
    if (type == Zl.class) return profile.zlImpl;
    if (type == mM.class) return profile.mmImpl;
    if (type == Ed.class) return profile.edImpl;
    if (type == PathCalculator.class) return profile.pathCalculator;
    if (type == cy.class) return profile.cyImpl;
    if (type == iL.class) return profile.ilImpl;
    if (type == p.class) return profile.pImpl;
    if (type == gM.class) return profile.gmImpl;
    if (type == BendHandler.class) return profile.bendHandler;
    if (type == N.class) return profile.nImpl;
    if (type == BC.class) return profile.bcImpl;
    if (type == RealizerInitializer.class) return profile.initializer;
    if (type == ih.class) return profile.ihImpl;
    if (type == Ld.class) return profile.ldImpl;
    return null;
  }

  EdgeProfile getDefaultProfile()
  {
    return this.defaultProfile;
  }

  /**
   * An unknown name throws IllegalArgumentException; applying the profile an alignment already
   * holds returns early, without running the initializer or refresh again.
   */
  public void applyProfile(Alignment alignment, String name)
  {
    EdgeProfile profile = (EdgeProfile)this.profiles.get(name);

    if (profile == null) throw new IllegalArgumentException();
    if (Alignment.getProfile(alignment) == profile) return;

    Alignment.setProfile(alignment, profile);

    // The initializer is optional. It runs only after the new profile is set on the alignment.
    if (Alignment.getProfile(alignment).initializer != null) Alignment.getProfile(alignment).initializer.initialize(alignment);
    alignment.refresh();
  }

  public Set getProfileNames()
  {
    return this.profileNames;
  }

  /**
   * Only removes the name from the registry; alignments already holding the profile are not
   * touched.
   */
  public void removeProfile(String name)
  {
    this.profiles.remove(name);
  }

  ProfileRegistry(RegistryAccess access)
  {
    this();
  }
}
