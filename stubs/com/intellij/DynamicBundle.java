// Stand-in for the host platform: messages from a resource bundle; a key without a text stays as it is.
package com.intellij;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DynamicBundle {
  private final String pathToBundle;

  public DynamicBundle(String pathToBundle) {
    this.pathToBundle = pathToBundle;
  }

  public String getMessage(String key, Object... params) {
    String pattern;
    try {
      pattern = ResourceBundle.getBundle(pathToBundle).getString(key);
    }
    catch (MissingResourceException e) {
      return key;
    }
    return params.length == 0 ? pattern : MessageFormat.format(pattern, params);
  }

  /** The bundle; when it is not there, one whose texts are their keys. */
  public static ResourceBundle getBundle(String pathToBundle, Class<?> requestor) {
    try {
      return ResourceBundle.getBundle(pathToBundle, java.util.Locale.getDefault(), requestor.getClassLoader());
    }
    catch (MissingResourceException e) {
      return new ResourceBundle() {
        @Override
        protected Object handleGetObject(String key) {
          return key;
        }

        @Override
        public java.util.Enumeration<String> getKeys() {
          return java.util.Collections.emptyEnumeration();
        }
      };
    }
  }
}
