/*
 * Holds the settings for a Warbler build as mutable bean properties. Each scalar setter stores the
 * new value first and then fires a property change named after its field, with this model as the
 * event source. The three file-list models are created once and handed out by reference, so
 * callers edit them in place. This model adds no listener to them, so edits to those lists fire
 * nothing through addWarblerConfigChangedListener.
 */
package org.jetbrains.plugins.ruby.jruby.warbler.model.config;

import org.jetbrains.plugins.ruby.jruby.warbler.model.toggle.ToggleFileListModel;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * What Warbler is told to build: the archive's name, its features (an executable archive, precompiled code, gems in
 * a jar), the files and folders to include and exclude and those for WEB-INF, and whether it traces. Each change
 * is told to the listeners.
 */
public class WarblerConfigModel {
  /**
   * PropertyChangeSupport skips an event when the old and new values are equal and non-null, so
   * setting the same value twice notifies only once.
   */
  private final PropertyChangeSupport changes = new PropertyChangeSupport(this);
  private final ToggleFileListModel includeModel = new ToggleFileListModel(true, true);
  private final ToggleFileListModel excludeModel = new ToggleFileListModel(true, true);
  private final ToggleFileListModel webInfConfigModel = new ToggleFileListModel(true, false);
  /**
   * Stays null until setFileName is first called, so getFileName may return null.
   */
  private String fileName;
  private boolean executable;
  private boolean precompiled;
  private boolean gemJar;
  private boolean trace;

  public void addWarblerConfigChangedListener(PropertyChangeListener listener) {
    changes.addPropertyChangeListener(listener);
  }

  public ToggleFileListModel getIncludeModel() {
    return includeModel;
  }

  public ToggleFileListModel getExcludeModel() {
    return excludeModel;
  }

  public ToggleFileListModel getWebInfConfigModel() {
    return webInfConfigModel;
  }

  public String getFileName() {
    return fileName;
  }

  public void setFileName(String fileName) {
    String old = this.fileName;
    this.fileName = fileName;
    // This uses the Object overload, which suppresses only equal non-null pairs: setting "app"
    // over "app" fires nothing, but setting null over null still fires.
    changes.firePropertyChange("fileName", old, fileName);
  }

  public boolean isExecutable() {
    return executable;
  }

  public void setExecutable(boolean executable) {
    boolean old = this.executable;
    this.executable = executable;
    // The boolean overload fires only when the value flips: true over true is silent, false over
    // true fires once. The same holds for the other three flags.
    changes.firePropertyChange("executable", old, executable);
  }

  public boolean isPrecompiled() {
    return precompiled;
  }

  public void setPrecompiled(boolean precompiled) {
    boolean old = this.precompiled;
    this.precompiled = precompiled;
    changes.firePropertyChange("precompiled", old, precompiled);
  }

  public boolean isGemJar() {
    return gemJar;
  }

  public void setGemJar(boolean gemJar) {
    boolean old = this.gemJar;
    this.gemJar = gemJar;
    changes.firePropertyChange("gemJar", old, gemJar);
  }

  public boolean isTrace() {
    return trace;
  }

  public void setTrace(boolean trace) {
    boolean old = this.trace;
    this.trace = trace;
    changes.firePropertyChange("trace", old, trace);
  }
}
