// Stand-in for the host platform: named string values kept for a project.
package com.intellij.ide.util;

import com.intellij.openapi.components.Service;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Service(Service.Level.PROJECT)
public class PropertiesComponent {
  /**
   * Values are kept only in memory and are lost when the application stops, unlike the host
   * platform, which saves them with the project or application settings.
   */
  private final Map<String, String> myValues = new ConcurrentHashMap<>();

  public static PropertiesComponent getInstance(Project project) {
    return project.getService(PropertiesComponent.class);
  }

  public String getValue(String name) {
    return myValues.get(name);
  }

  public void setValue(String name, String value) {
    if (value == null) myValues.remove(name);
    else myValues.put(name, value);
  }

  private static final PropertiesComponent APPLICATION_LEVEL = new PropertiesComponent();

  /** The values kept for the whole application. */
  public static PropertiesComponent getInstance() {
    return APPLICATION_LEVEL;
  }

  public boolean getBoolean(String name) {
    return Boolean.parseBoolean(getValue(name));
  }

  public void setValue(String name, boolean value) {
    setValue(name, String.valueOf(value));
  }
}
