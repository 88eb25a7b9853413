/*
 * Edits one named list of path URLs, shown as a node in a settings tree with a sorted list panel.
 * It keeps a baseline copy of the name, URL list and managed flag, which apply overwrites and
 * reset restores, plus current values that the UI edits. The add and remove buttons change both
 * the current list and the sorted model, then run the tree updater. URL icons are resolved on a
 * pooled thread into a shared cache, after which the tree updater is posted to the UI thread. When
 * the list is managed automatically, the name field is hidden and add and remove do nothing.
 */
package org.jetbrains.plugins.ruby.rails.settings.paths;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionToolbarPosition;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.fileChooser.FileChooser;
import com.intellij.openapi.fileChooser.FileChooserDescriptor;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.NamedConfigurable;
import com.intellij.openapi.util.Iconable;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.ui.AnActionButton;
import com.intellij.ui.AnActionButtonRunnable;
import com.intellij.ui.ColoredListCellRenderer;
import com.intellij.ui.SortedListModel;
import com.intellij.ui.ToolbarDecorator;
import com.intellij.ui.components.JBList;
import com.intellij.util.IconUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.ui.JBUI;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.RBundle;

final class RailsPathsConfigurable extends NamedConfigurable<List<String>> {
  private final Project myProject;
  private final Runnable myTreeUpdater;
  private final @Nullable String myRootUrl;
  /**
   * Per-URL icon cache, written from the pooled thread and from the cell renderer, hence
   * concurrent. Unresolvable URLs map to the Unknown file icon, and entries are never removed.
   */
  private final Map<String, Icon> myUrlIcons = new ConcurrentHashMap<>();

  /**
   * These stay null until createOptionsPanel first runs, so the other methods check them before
   * touching the UI.
   */
  private @Nullable JPanel myPanel = null;
  private @Nullable JBList<String> myList = null;
  private @Nullable SortedListModel<String> myListModel = null;

  /**
   * Baseline that apply writes and reset restores; isModified compares the current values against
   * it.
   */
  private @Nls String myInitialName;
  private  List<String> myInitialUrls;
  private boolean myInitialIsManagedAutomatically;

  private @Nls String myName;
  private List<String> myUrls;
  private boolean myIsManagedAutomatically;

  RailsPathsConfigurable(final @NotNull Project project,
                         final @NotNull Runnable treeUpdater,
                         final @Nullable String rootUrl,
                         final @Nls @NotNull String name,
                         final @NotNull List<String> initialUrls,
                         final boolean isManagedAutomatically) {
    super(true, treeUpdater);

    myProject = project;
    myTreeUpdater = treeUpdater;
    myRootUrl = rootUrl;

    myInitialName = name;
    // An immutable copy, so later edits to the caller's list or to myUrls never alter the
    // baseline; List.copyOf rejects null entries.
    myInitialUrls = List.copyOf(initialUrls);
    myInitialIsManagedAutomatically = isManagedAutomatically;

    myName = name;
    myUrls = new ArrayList<>(initialUrls);
    myIsManagedAutomatically = isManagedAutomatically;

    // Starts icon loading at once so the tree node can show a file icon before the panel is
    // opened.
    computeUrlIcons();
    setNameFieldShown(!isManagedAutomatically);
  }

  @Override
  public void apply() {
    myInitialName = myName;
    myInitialUrls = List.copyOf(myUrls);
    myInitialIsManagedAutomatically = myIsManagedAutomatically;
  }

  @Override
  public @NotNull JComponent createOptionsPanel() {
    // Built only once; setUrls, reset and the actions keep the model in step with myUrls
    // afterwards.
    if (myPanel == null) {
      myListModel = new SortedListModel<>(Comparator.naturalOrder());
      myListModel.addAll(myUrls);

      myList = new JBList<>(myListModel);
      myList.setCellRenderer(new ColoredListCellRenderer<>() {
        @Override
        protected void customizeCellRenderer(final @NotNull JList<? extends String> list,
                                             final @Nullable String url,
                                             final int index,
                                             final boolean selected,
                                             final boolean hasFocus) {
          if (url == null) {
            return;
          }

          // Resolves the icon on the spot if the background pass has not cached it yet.
          final Icon icon = myUrlIcons.computeIfAbsent(url, __ -> {
            final VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(url);
            return file != null ? IconUtil.getIcon(file, Iconable.ICON_FLAG_READ_STATUS, myProject) : AllIcons.FileTypes.Unknown;
          });

          setIcon(icon);
          // With a root, the entry is shown relative to it. If no relative path comes back, or
          // there is no root, the full local path from the URL is shown, using the platform's
          // separators.
          final String path = myRootUrl != null ? FileUtil.getRelativePath(myRootUrl, url, '/') : null;
          append(FileUtil.toSystemDependentName(ObjectUtils.coalesce(path, VfsUtilCore.urlToPath(url))));
        }
      });

      // Buttons are enabled only when the list is not managed automatically, and remove also needs
      // a selected row. The extra border adds 8 scaled pixels of horizontal padding.
      myPanel = ToolbarDecorator.createDecorator(myList)
                                .setToolbarPosition(ActionToolbarPosition.TOP)
                                .setAddAction(createAddAction()).setAddActionUpdater(event -> !myIsManagedAutomatically)
                                .setRemoveAction(createRemoveAction())
                                .setRemoveActionUpdater(event -> !myIsManagedAutomatically && myList != null && !myList.getSelectedValuesList().isEmpty())
                                .disableUpDownActions()
                                .createPanel();
      myPanel.setBorder(BorderFactory.createCompoundBorder(JBUI.Borders.empty(0, 8), myPanel.getBorder()));
    }

    return myPanel;
  }

  @Override
  public @NotNull String getBannerSlogan() {
    return myName;
  }

  @Override
  public @Nls @NotNull String getDisplayName() {
    return myName;
  }

  @Override
  public @NotNull List<String> getEditableObject() {
    // A read-only view of the live list. It reflects edits made by the actions, but not the
    // replacement of myUrls in setUrls or reset.
    return Collections.unmodifiableList(myUrls);
  }

  @Override
  public @NotNull Icon getIcon(final boolean expanded) {
    // Returns the first URL whose cached icon is a real file icon. Until the background pass fills
    // the cache, or if no URL resolves, this is the Unknown icon.
    for (final String url : myUrls) {
      final Icon icon = myUrlIcons.get(url);
      if (icon != null && icon != AllIcons.FileTypes.Unknown) {
        return icon;
      }
    }

    return AllIcons.FileTypes.Unknown;
  }

  @Override
  public boolean isModified() {
    // A blank baseline name counts as modified even when nothing changed. The URL comparison is
    // order-sensitive, and the managed flag is not compared.
    return myInitialName.isBlank() || !myName.equals(myInitialName) || !myUrls.equals(myInitialUrls);
  }

  @Override
  public void reset() {
    myName = myInitialName;
    myUrls = new ArrayList<>(myInitialUrls);
    myIsManagedAutomatically = myInitialIsManagedAutomatically;

    // The model is refilled only if the panel exists; otherwise createOptionsPanel reads myUrls
    // later.
    if (myListModel != null) {
      myListModel.clear();
      myListModel.addAll(myInitialUrls);
    }

    computeUrlIcons();
    setNameFieldShown(!myIsManagedAutomatically);
  }

  @Override
  public void setDisplayName(final @NotNull String name) {
    myName = name;
  }

  /**
   * Besides hiding the name field, the flag disables the add and remove buttons through their
   * updaters and makes both actions return early.
   */
  public void setManagedAutomatically(final boolean isManagedAutomatically) {
    myIsManagedAutomatically = isManagedAutomatically;
    setNameFieldShown(!isManagedAutomatically);
  }

  /**
   * Replaces the current list but leaves the baseline, so isModified reports the change until
   * apply.
   */
  public void setUrls(final @NotNull List<String> urls) {
    myUrls = new ArrayList<>(urls);

    if (myListModel != null) {
      myListModel.clear();
      myListModel.addAll(urls);
    }

    computeUrlIcons();
  }

  /**
   * Rejects a blank name and records this configurable as the exception's originator, so the error
   * is tied to this node.
   */
  public void validate() throws ConfigurationException {
    if (myName.isBlank()) {
      final ConfigurationException exception = new ConfigurationException(RBundle.message("rails.settings.paths.configurable.panel.error.blank.path.name"));
      exception.setOriginator(this);
      throw exception;
    }
  }

  private @NotNull AnActionButtonRunnable createAddAction() {
    return new AnActionButtonRunnable() {
      @Override
      public void run(final @NotNull AnActionButton button) {
        if (myIsManagedAutomatically || myList == null || myListModel == null) {
          return;
        }

        // Allows files and folders, no jars, and multiple selection.
        final FileChooserDescriptor descriptor = new FileChooserDescriptor(true, true, false, false, false, true);
        final VirtualFile selectedFile = getSelectedFile();
        FileChooser.chooseFiles(descriptor, myProject, myList, selectedFile, selected -> onFilesSelected(selected));
      }

      private @Nullable VirtualFile getSelectedFile() {
        final VirtualFileManager manager = VirtualFileManager.getInstance();
        final List<VirtualFile> files = ContainerUtil.mapNotNull(myUrls, manager::findFileByUrl);
        // The chooser starts at the common ancestor of the existing URLs that still resolve, else
        // at the root URL, else with nothing preselected.
        return !files.isEmpty() ? VfsUtil.getCommonAncestor(files) : ObjectUtils.doIfNotNull(myRootUrl, manager::findFileByUrl);
      }

      private void onFilesSelected(final @NotNull List<? extends VirtualFile> files) {
        if (myList == null || myListModel == null || files.isEmpty()) {
          return;
        }

        final IntList indicies = new IntArrayList();
        for (final VirtualFile file : files) {
          final String url = file.getUrl();
          if (myUrls.contains(url)) {
            continue;
          }

          // The sorted model chooses the position and myUrls takes the entry at that same index.
          // For example, with [b] listed and a, c chosen, a goes to 0 and c to 2, and both rows
          // are then selected.
          final int index = myListModel.add(url);
          myUrls.add(index, url);
          indicies.add(index);
        }

        computeUrlIcons();

        if (!indicies.isEmpty()) {
          myList.setSelectedIndices(indicies.toIntArray());
        }

        myTreeUpdater.run();
      }
    };
  }

  private @NotNull AnActionButtonRunnable createRemoveAction() {
    return new AnActionButtonRunnable() {
      @Override
      public void run(final @NotNull AnActionButton button) {
        if (myIsManagedAutomatically || myList == null || myListModel == null) {
          return;
        }

        // Indices are read before removal so that the row at the first former index can be
        // selected afterwards.
        final int[] indices = myList.getSelectedIndices();

        for (final @NlsSafe String url : myList.getSelectedValuesList()) {
          myUrls.remove(url);
          myListModel.remove(url);
        }

        computeUrlIcons();

        if (indices.length > 0) {
          myList.setSelectedIndex(indices[0]);
        }

        myTreeUpdater.run();
      }
    };
  }

  private void computeUrlIcons() {
    // Resolution happens on a pooled thread. Afterwards the tree updater is posted to the UI
    // thread so the node repaints with the cached icons.
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      for (final String url : myUrls) {
        myUrlIcons.computeIfAbsent(url, __ -> {
          final VirtualFile file = VirtualFileManager.getInstance().findFileByUrl(url);
          return file != null ? IconUtil.getIcon(file, Iconable.ICON_FLAG_READ_STATUS, myProject) : AllIcons.FileTypes.Unknown;
        });
      }

      ApplicationManager.getApplication().invokeLater(myTreeUpdater);
    });
  }
}
