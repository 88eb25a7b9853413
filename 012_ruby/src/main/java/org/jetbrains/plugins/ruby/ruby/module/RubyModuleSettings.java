/*
 * Holds one module's Ruby settings and stores them as an XML element through the platform's
 * persistent-state contract: load path directories, i18n folders and the test framework last used
 * with the Spork server. Each setter and each loadState call bumps an atomic counter, which
 * getModificationCount reports so that dependent caches can notice changes. A change to the load
 * paths also queues a Ruby cache invalidation for the whole project on the UI thread.
 */
package org.jetbrains.plugins.ruby.ruby.module;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.ModificationTracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2.LoadPathUtil;
import org.jetbrains.plugins.ruby.settings.RSupportPerModuleSettings;
import org.jetbrains.plugins.ruby.settings.SettingsExternalizer;
import org.jetbrains.plugins.ruby.testing.SupportedTestFramework;

@State(name = "RModuleSettingsStorage")
final public class RubyModuleSettings extends SettingsExternalizer
    implements ModificationTracker, RSupportPerModuleSettings, PersistentStateComponent<Element>, Disposable {
  private static final Logger LOG = Logger.getInstance(RubyModuleSettings.class);
  /**
   * getState uses this, through getID, as the name of the root element.
   */
  @NonNls private final static String RMODULE_SETTINGS_STORAGE_ID = "RMODULE_SETTINGS_STORAGE_ID";
  @NonNls public static final String LOAD_PATH = "LOAD_PATH";
  @NonNls public static final String I18N_FOLDERS = "I18N_FOLDERS";
  @NonNls private static final String OPTIONS = "OPTIONS";
  @NonNls private static final String SPORK_SERVER_LAST_USED_TEST_FR_OPTION = "SPORK_SERVER_LAST_USED_TEST_FR_OPTION";

  @NotNull private final com.intellij.openapi.module.Module myModule;
  /**
   * getLoadPaths hands out this same list, so callers that edit it must copy it first; see
   * setLoadPathDirs for why.
   */
  public List<String> myLoadPathDirs = new ArrayList<String>();
  private List<String> myI18nFolders = new ArrayList<String>();
  private SupportedTestFramework mySporkLastUsedTestFramework = null;

  /**
   * Incremented on every mutation and on every load, even when the stored values did not change.
   */
  private final AtomicLong myCounter = new AtomicLong();

  public RubyModuleSettings(@NotNull final com.intellij.openapi.module.Module module) {
    myModule = module;
  }

  @Override
  public long getModificationCount() {
    return myCounter.get();
  }

  public void setSporkLastUsedTestFramework(@NotNull SupportedTestFramework testFramework) {
    mySporkLastUsedTestFramework = testFramework;
    myCounter.incrementAndGet();
  }

  @Nullable
  public SupportedTestFramework getSporkLastUsedTestFramework() {
    return mySporkLastUsedTestFramework;
  }

  public static RubyModuleSettings getInstance(com.intellij.openapi.module.Module module) {
    return module.getService(RubyModuleSettings.class);
  }

  @Override
  @Nullable
  public Element getState() {
    // Returning null means nothing is stored while both lists are empty.
    if (myLoadPathDirs.isEmpty() && myI18nFolders.isEmpty()) return null;

    final Element result = new Element(getID());

    final Element loadPathElement = new Element(LOAD_PATH);
    getState(loadPathElement, myLoadPathDirs);
    result.addContent(loadPathElement);

    final Element i18nFolders = new Element(I18N_FOLDERS);
    getState(i18nFolders, myI18nFolders);
    result.addContent(i18nFolders);

    // The framework is saved as a one-element serialized list under the OPTIONS section; loadState
    // reads it back and expects exactly one entry.
    if (mySporkLastUsedTestFramework != null) {
      String strValue = SupportedTestFramework.serialize(Collections.singletonList(mySporkLastUsedTestFramework));
      writeOption(SPORK_SERVER_LAST_USED_TEST_FR_OPTION, strValue, result, OPTIONS);
    }

    return result;
  }

  @Override
  public void loadState(@NotNull Element element) {
    loadState(element.getChild(LOAD_PATH), myLoadPathDirs);
    loadState(element.getChild(I18N_FOLDERS), myI18nFolders);

    Map<String, String> optionsByName = buildOptionsByElement(element, OPTIONS);
    final String strValue = optionsByName.get(SPORK_SERVER_LAST_USED_TEST_FR_OPTION);
    if (null != strValue) {
      final List<SupportedTestFramework> list = SupportedTestFramework.deserialize(strValue);
      // The stored value must deserialize to exactly one framework, matching the singleton list
      // written by getState.
      LOG.assertTrue(1 == list.size());
      mySporkLastUsedTestFramework = list.get(0);
    }
    // Bumped once per load, so callers see the whole loaded state as a single change.
    myCounter.incrementAndGet();
  }

  @Override
  @NotNull
  public List<String> getLoadPaths() {
    return myLoadPathDirs;
  }

  @Override
  public void setLoadPathDirs(@NotNull List<String> loadPathDirs) {
    // The comparison uses list equality, so a list edited in place on the stored instance counts
    // as unchanged and schedules no invalidation. The new list is kept by reference.
    if (!loadPathDirs.equals(myLoadPathDirs)) {
      myLoadPathDirs = loadPathDirs;
      // The invalidation runs later on the UI thread in a non-modal state, and is skipped if the
      // module has been disposed by then.
      ApplicationManager.getApplication().invokeLater(() -> {
        if (!myModule.isDisposed()) {
          LoadPathUtil.invalidateRubyCaches(myModule.getProject());
        }
      }, ModalityState.nonModal());
    }
    // The count goes up even when the lists were equal. For example, passing an equal list gives
    // no invalidation but still raises the count by one.
    myCounter.incrementAndGet();
  }

  @Override
  @NotNull
  public List<String> getI18nFolders() {
    return myI18nFolders;
  }

  @Override
  public void setI18nFolders(List<String> folders) {
    // Unlike load paths, this has no equality check and triggers no cache invalidation.
    myI18nFolders = folders;
    myCounter.incrementAndGet();
  }

  @Override
  public void dispose() {
  }

  @Override
  @NotNull
  public String getID() {
    return RMODULE_SETTINGS_STORAGE_ID;
  }
}
