package org.jetbrains.plugins.ruby.rails.model;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.util.containers.ContainerUtil;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.nameConventions.ViewsConventions;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;

/**
 * Base for classes that own views and layouts; the abstract URL lists decide which folders are
 * searched.
 */
public abstract class RailsViewOwner extends RailsClassItem {

    protected RailsViewOwner(@NotNull Module module, @NotNull RClass aClass) {
        super(module, aClass);
    }

    public abstract boolean isAbstract();

    @NotNull
    abstract public String getName();

    @NotNull
    abstract public String getQualifiedName();

    @NotNull
    abstract public List<String> getViewsFolderUrls();

    @NotNull
    abstract public List<String> getLayoutsFolderUrls();

    /**
     * Returns all views associated with this view owner and defined in specific controller.
     * Note that shared views and partials are not included in this list.
     *
     * @return views associated with the view owner and defined in the specific controller.
     */
    @NotNull
    public List<? extends RailsView> getAllViews() {
        final Module module = getModule();
        // Searches only the direct children of each views folder, not nested subfolders, and skips
        // partials.
        final List<? extends RailsView> views = getViewsFolders().stream()
                .flatMap((dir) -> Arrays.stream(dir.getChildren()))
                .<RailsView>mapMulti((file, consumer) -> {
                    var view = RailsView.fromFile(file, module);
                    if (view != null && !view.isPartial()) {
                        consumer.accept(view);
                    }
                })
                .toList();
        return views;
    }

    @Nullable
    public RailsHelper getHelper() {
        return RailsHelper.fromQualifiedName(myModule, getQualifiedName());
    }


    /**
     * Returns the list of views folders associated with this view owner.
     *
     * See {@link RailsViewOwner#getViewsFolderUrls()}.
     *
     * @return existing views folders.
     */
    @NotNull
    public List<VirtualFile> getViewsFolders() {
        final VirtualFileManager virtualFileManager = VirtualFileManager.getInstance();
        // URLs that do not resolve, or resolve to plain files, are dropped silently, so the list
        // can be empty.
        return ContainerUtil.filter(
                ContainerUtil.mapNotNull(getViewsFolderUrls(), virtualFileManager::findFileByUrl),
                VirtualFile::isDirectory
        );
    }

    /**
     * Returns all the layouts associated with this view owner.
     *
     * @return all possible layouts for this view owner lookup.
     */
    @NotNull
    public List<? extends RailsLayout> getAllLayouts() {
        final List<RailsLayout> result = ContainerUtil.flatMap(
                getLayoutsFolders(), this::findLayoutsInFolder);

        return result;
    }

    /**
     * Returns the list of layouts folders associated with this view owner.
     *
     * See {@link RailsViewOwner#getLayoutsFolderUrls()}.
     *
     * @return existing layouts folders.
     */
    @NotNull
    public List<VirtualFile> getLayoutsFolders() {
        final VirtualFileManager virtualFileManager = VirtualFileManager.getInstance();
        return ContainerUtil.filter(
                ContainerUtil.mapNotNull(getLayoutsFolderUrls(), virtualFileManager::findFileByUrl),
                VirtualFile::isDirectory
        );
    }

    @NotNull
    private List<RailsLayout> findLayoutsInFolder(@NotNull VirtualFile layoutsDir) {
        final String name = getName();

        final List<RailsLayout> result = Arrays.stream(layoutsDir.getChildren())
                .filter(file -> ViewsConventions.isLayoutFile(file)
                        && name.equals(ViewsConventions.getActionMethodNameByView(file)))
                .map(file -> new RailsLayout(file, myModule, this))
                .collect(Collectors.toList());

        return result;
    }
}
