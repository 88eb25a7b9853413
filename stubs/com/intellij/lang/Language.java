// Stand-in for the host platform: a language, registered by its id.
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class Language {
  private static final Map<String, Language> REGISTERED = new ConcurrentHashMap<>();
  public static final Language ANY = new Language("") {};
  private final String myID;
  private final Language myBaseLanguage;

  protected Language(String id) {
    this(null, id);
  }

  protected Language(Language baseLanguage, String id) {
    myBaseLanguage = baseLanguage;
    myID = id;
    // A second language with an id already taken is silently left out here and the first one
    // stays, while the platform reports the duplicate id.
    REGISTERED.putIfAbsent(id, this);
  }

  public static Language findLanguageByID(String id) {
    return id == null ? null : REGISTERED.get(id);
  }

  public String getID() {
    return myID;
  }

  public Language getBaseLanguage() {
    return myBaseLanguage;
  }

  public String getDisplayName() {
    return myID;
  }

  public final boolean is(Language another) {
    return this == another;
  }

  public boolean isKindOf(Language another) {
    for (Language l = this; l != null; l = l.getBaseLanguage()) {
      if (l.equals(another)) return true;
    }
    return false;
  }

  @Override
  public String toString() {
    return "Language: " + myID;
  }
}
