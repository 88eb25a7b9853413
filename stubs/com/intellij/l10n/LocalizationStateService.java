// Stand-in for the host platform: the language the IDE shows its texts in.
package com.intellij.l10n;

public final class LocalizationStateService {
  private static final LocalizationStateService INSTANCE = new LocalizationStateService();
  private volatile String selectedLocale = "en";

  public static LocalizationStateService getInstance() {
    return INSTANCE;
  }

  public String getSelectedLocale() {
    return selectedLocale;
  }

  public void setSelectedLocale(String locale) {
    selectedLocale = locale;
  }
}
