/*
 * A settings page for the Rails paths of each module that has a Rails application. The constructor
 * makes one ModulePaths per such module; each holds editable path entries and a snapshot of the
 * stored values. show loads the chosen module into the list. showDetails builds and caches a
 * detail panel for the selected entry. The platform's isModified, apply and reset each go through
 * every ModulePaths. Edits to paths that aren't shown are kept until apply or reset.
 */
package org.jetbrains.plugins.ruby.rails.settings.paths;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.SimpleListCellRenderer;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBList;
import com.intellij.util.containers.ContainerUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;
import org.jetbrains.plugins.ruby.rails.facet.RailsFacetUtil;
import org.jetbrains.plugins.ruby.rails.facet.configuration.RailsPaths;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;

/**
 * The Rails paths page: for the Rails module chosen at the top, whether its paths are read from the application (a
 * button reads them now), and the list of its path names, the selected one's URLs edited beside it. Apply stores
 * each changed module's paths in its {@link RailsPaths}.
 */
final class RailsPathsSettingsConfigurable implements Configurable {
  private final Project myProject;
  /**
   * Only modules with a Rails application, in module order; this order is also the combo box
   * order.
   */
  private final Map<Module, ModulePaths> myModulePaths = new LinkedHashMap<>();
  /**
   * Detail panels for the shown module's entries, built on first selection and cleared whenever a
   * module is shown.
   */
  private final Map<RailsPathsConfigurable, JComponent> myDetails = new HashMap<>();
  private final DefaultListModel<RailsPathsConfigurable> myListModel = new DefaultListModel<>();
  private final JBList<RailsPathsConfigurable> myList = new JBList<>(myListModel);
  private final JPanel myDetailsPanel = new JPanel(new BorderLayout());
  private final JCheckBox myManagedCheckBox = new JCheckBox(RBundle.message("rails.settings.paths.configurable.managed.automatically"));
  /**
   * The module whose entries the list shows; null when there is no Rails module.
   */
  private @Nullable ModulePaths myShown;
  /**
   * Built once; later createComponent calls return the same panel.
   */
  private @Nullable JComponent myComponent;

  RailsPathsSettingsConfigurable(@NotNull Project project) {
    myProject = project;
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      if (RailsApp.fromModule(module) != null) myModulePaths.put(module, new ModulePaths(module));
    }
  }

  @Override
  public @NotNull String getDisplayName() {
    return RBundle.message("rails.settings.paths.configurable.name");
  }

  @Override
  public @NotNull JComponent createComponent() {
    if (myComponent != null) return myComponent;
    final ComboBox<Module> modules = new ComboBox<>(new DefaultComboBoxModel<>(myModulePaths.keySet().toArray(Module.EMPTY_ARRAY)));
    modules.setRenderer(SimpleListCellRenderer.create("", Module::getName));
    // Choosing another module rebuilds the list from that module's ModulePaths.
    modules.addActionListener(e -> show(myModulePaths.get(modules.getItem())));
    myManagedCheckBox.addActionListener(e -> {
      // Applies to the shown module at once, including its existing entries.
      if (myShown != null) myShown.setManaged(myManagedCheckBox.isSelected());
    });
    final JButton queryButton = new JButton(RBundle.message("rails.settings.paths.configurable.query.paths"));
    queryButton.addActionListener(e -> queryPaths());
    myList.setCellRenderer(SimpleListCellRenderer.create("", RailsPathsConfigurable::getDisplayName));
    myList.addListSelectionListener(e -> showDetails(myList.getSelectedValue()));

    final JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
    top.add(modules);
    top.add(myManagedCheckBox);
    top.add(queryButton);
    // Names are added and removed by hand only while the paths are not read from the application.
    final JPanel master = ToolbarDecorator.createDecorator(myList)
      .setAddAction(button -> addPath())
      .setAddActionUpdater(e -> !myManagedCheckBox.isSelected())
      .setRemoveAction(button -> removePath())
      .setRemoveActionUpdater(e -> !myManagedCheckBox.isSelected() && myList.getSelectedValue() != null)
      .disableUpDownActions()
      .createPanel();
    final JPanel panel = new JPanel(new BorderLayout());
    panel.add(top, BorderLayout.NORTH);
    panel.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, master, myDetailsPanel), BorderLayout.CENTER);
    myComponent = panel;
    // Shows the module the combo box starts with, or clears the list when there are no modules.
    show(myModulePaths.get(modules.getItem()));
    return panel;
  }

  @Override
  public boolean isModified() {
    // Modified when any module is modified.
    return ContainerUtil.exists(myModulePaths.values(), ModulePaths::isModified);
  }

  @Override
  public void apply() throws ConfigurationException {
    // A module whose validation throws stops the loop, and modules already applied stay applied.
    for (ModulePaths paths : myModulePaths.values()) {
      if (paths.isModified()) paths.apply();
    }
  }

  @Override
  public void reset() {
    myModulePaths.values().forEach(ModulePaths::reset);
    // Re-shows the same module, because reset replaced its entries with new objects.
    show(myShown);
  }

  private void show(@Nullable ModulePaths paths) {
    myShown = paths;
    // Clearing the cache drops the previous module's detail panels.
    myListModel.clear();
    myDetails.clear();
    if (paths != null) {
      paths.myPaths.forEach(myListModel::addElement);
      myManagedCheckBox.setSelected(paths.myManaged);
    }
    // Selecting the first entry shows its details through the selection listener; an empty list
    // clears the details.
    if (!myListModel.isEmpty()) myList.setSelectedIndex(0);
    else showDetails(null);
  }

  private void showDetails(@Nullable RailsPathsConfigurable configurable) {
    myDetailsPanel.removeAll();
    if (configurable != null) {
      // The panel is cached, so moving between entries keeps each one's edits.
      myDetailsPanel.add(myDetails.computeIfAbsent(configurable, RailsPathsConfigurable::createComponent), BorderLayout.CENTER);
    }
    // Needed after changing the children, or the old panel stays on screen.
    myDetailsPanel.revalidate();
    myDetailsPanel.repaint();
  }

  /**
   * A new, still unnamed path; apply asks for its name.
   */
  private void addPath() {
    if (myShown == null) return;
    // Takes the module's current managed flag through createPath.
    final RailsPathsConfigurable path = myShown.createPath("", List.of());
    myShown.myPaths.add(path);
    myListModel.addElement(path);
    myList.setSelectedValue(path, true);
  }

  private void removePath() {
    final RailsPathsConfigurable path = myList.getSelectedValue();
    if (myShown == null || path == null) return;
    // Removed from the module's entries and from the list, which must stay in step; the details
    // then follow any remaining selection.
    myShown.myPaths.remove(path);
    myListModel.removeElement(path);
    showDetails(myList.getSelectedValue());
  }

  /**
   * Asks the application for the shown module's paths and puts them in place of the listed ones.
   */
  private void queryPaths() {
    // Captured so the result goes to the module shown when the query started, even if another
    // module is chosen before it returns.
    final ModulePaths paths = myShown;
    if (paths == null || myComponent == null) return;
    new RailsPathsQueryModalTask(myProject, paths.myModule, myComponent) {
      @Override
      void onSuccess(@NotNull Map<String, List<String>> urls) {
        // The entries and list are changed on the event thread.
        ApplicationManager.getApplication().invokeLater(() -> {
          paths.setUrls(urls);
          // The list is redrawn only if that module is still shown; otherwise only its entries
          // change.
          if (myShown == paths) show(paths);
        });
      }
    }.queue();
  }

  /**
   * The edited paths of one module, with the stored ones they are compared with.
   */
  private final class ModulePaths {
    private final Module myModule;
    /**
     * For the shown module these are the same objects as the list model holds.
     */
    private final List<RailsPathsConfigurable> myPaths = new ArrayList<>();
    private boolean myManaged;
    private boolean myInitialManaged;
    /**
     * Snapshot of the URLs compared by isModified; it is set by reset and apply.
     */
    private Map<String, List<String>> myInitialUrls;

    ModulePaths(@NotNull Module module) {
      myModule = module;
      reset();
    }

    /**
     * The stored paths, or the Rails defaults while none are stored.
     */
    void reset() {
      final RailsPaths railsPaths = RailsPaths.getInstance(myModule);
      myManaged = myInitialManaged = railsPaths.isManagedAutomatically();
      // With none stored, the Rails defaults are shown, and since the snapshot is taken after
      // this, they don't count as modified.
      setUrls(railsPaths.getUrls().isEmpty() ? RailsPaths.getDefaultUrls(myModule) : railsPaths.getUrls());
      myInitialUrls = getUrls();
    }

    void setUrls(@NotNull Map<String, List<String>> urls) {
      myPaths.clear();
      // The map's order becomes the list order.
      urls.forEach((name, list) -> myPaths.add(createPath(name, list)));
    }

    @NotNull RailsPathsConfigurable createPath(@NotNull String name, @NotNull List<String> urls) {
      // The list repaint is passed so an entry's changes are redrawn in the list; new entries get
      // the current managed flag.
      return new RailsPathsConfigurable(myProject, myList::repaint, RailsFacetUtil.getRailsAppHomeDirUrl(myModule), name, urls, myManaged);
    }

    void setManaged(boolean managed) {
      myManaged = managed;
      myPaths.forEach(path -> path.setManagedAutomatically(managed));
    }

    @NotNull Map<String, List<String>> getUrls() {
      final Map<String, List<String>> urls = new LinkedHashMap<>();
      // Keyed by name, so two entries with the same name leave one key, holding the later one's
      // URLs; the copy keeps the snapshot apart from later edits.
      myPaths.forEach(path -> urls.put(path.getDisplayName(), List.copyOf(path.getEditableObject())));
      return urls;
    }

    boolean isModified() {
      // Modified when the managed flag, the set of names and URLs, or any entry's own state
      // differs.
      return myManaged != myInitialManaged || !getUrls().equals(myInitialUrls) || ContainerUtil.exists(myPaths, RailsPathsConfigurable::isModified);
    }

    void apply() throws ConfigurationException {
      // Every entry is validated first, so a failing one throws before anything is stored.
      for (RailsPathsConfigurable path : myPaths) {
        path.validate();
      }
      myPaths.forEach(RailsPathsConfigurable::apply);
      final RailsPaths railsPaths = RailsPaths.getInstance(myModule);
      railsPaths.setManagedAutomatically(myManaged);
      railsPaths.setUrls(getUrls());
      // The snapshot is reset so the module reads as unmodified after apply.
      myInitialManaged = myManaged;
      myInitialUrls = getUrls();
    }
  }
}
