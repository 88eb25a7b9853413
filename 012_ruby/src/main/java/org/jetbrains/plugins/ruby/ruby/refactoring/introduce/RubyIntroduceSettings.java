package org.jetbrains.plugins.ruby.ruby.refactoring.introduce;

/**
 * What the user chose for an introduce refactoring: the name and whether every occurrence is
 * replaced.
 */
public class RubyIntroduceSettings {
  private final String myName;
  private final boolean myReplaceAll;
  /**
   * False for settings built only to validate a choice.
   */
  private final boolean myOk;

  /**
   * @param ok whether the choice was confirmed (a name given beforehand counts as confirmed)
   */
  public RubyIntroduceSettings(String name, boolean replaceAll, boolean ok) {
    myName = name;
    myReplaceAll = replaceAll;
    myOk = ok;
  }

  public String getName() {
    return myName;
  }

  public boolean doReplaceAllOccurrences() {
    return myReplaceAll;
  }

  public boolean isOK() {
    return myOk;
  }
}
