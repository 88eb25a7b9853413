/*
 * Builds the presentation entries shown in navigation target popups from PSI elements, presentable
 * symbols or symbol declarations. The overloads that take a whole element, a symbol or a
 * declaration work out a name and icon. They then pass them to the overload taking name, icon and
 * target, which does the shared decoration. That decoration is added only when the target has a
 * backing virtual file: a file background color, container text taken from the path relative to a
 * project root, and an optional location from FileLocationProvider. getRelativePath resolves the
 * root that the container text is measured from.
 */
package org.jetbrains.plugins.ruby.model.navigation;

import com.intellij.codeInsight.navigation.UtilKt;
import com.intellij.model.psi.PsiSymbolDeclaration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.VfsPresentationUtil;
import com.intellij.platform.backend.presentation.TargetPresentation;
import com.intellij.platform.backend.presentation.TargetPresentationBuilder;
import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.util.PsiUtilCore;
import com.intellij.util.ObjectUtils;
import com.intellij.util.TextWithIcon;

import java.io.File;
import java.util.Objects;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.model.presentation.PresentableSymbol;
import org.jetbrains.plugins.ruby.model.presentation.SymbolPresentation;

/**
 * Creates presentations for navigation target popup
 */
public final class TargetPresentationUtil {
    /**
     * Private constructor so the class is used only through its static helpers.
     */
    private TargetPresentationUtil() {
    }

    public static @NotNull TargetPresentation createTargetPresentation(final @NotNull NavigatablePsiElement target) {
        // Objects.requireNonNull throws NullPointerException for an element without a name; the
        // icon is requested with flags 0.
        return createTargetPresentation(Objects.requireNonNull(target.getName()), target.getIcon(0), target);
    }

    /**
     * Creates {@link TargetPresentation} based on presentable symbol
     *
     * @param target target PSI corresponding to the symbol
     * @return presentation
     */
    public static @NotNull TargetPresentation createTargetPresentation(final @NotNull PresentableSymbol symbol,
                                                                       final @NotNull PsiElement target) {
        // Uses the symbol's plain getPresentation(), not the project-aware overload, so icons from
        // registered customizers are not applied here.
        final SymbolPresentation presentation = symbol.getPresentation();
        return createTargetPresentation(presentation.name(), presentation.icon(), target);
    }

    public static @NotNull TargetPresentation createTargetPresentation(final @NotNull PsiSymbolDeclaration decl) {
        // tryCast gives null when the symbol is not a PresentableSymbol, and then the platform's
        // generic presentation of the declaring element is used instead.
        final var symbol = ObjectUtils.tryCast(decl.getSymbol(), PresentableSymbol.class);
        final var target = decl.getDeclaringElement();
        return symbol != null
                ? createTargetPresentation(symbol, target)
                : UtilKt.targetPresentation(target);
    }

    public static @NotNull TargetPresentation createTargetPresentation(final @NlsSafe @NotNull String name,
                                                                       final @Nullable Icon icon,
                                                                       final @NotNull PsiElement target) {
        // Name and icon are always set; an element with no virtual file gets only these two, with
        // no color, container or location.
        TargetPresentationBuilder builder = TargetPresentation.builder(name).icon(icon);
        final Project project = target.getProject();
        final VirtualFile file = PsiUtilCore.getVirtualFile(target);
        if (file != null) {
            builder = builder
                    .backgroundColor(VfsPresentationUtil.getFileBackgroundColor(project, file));
            // For files and directories the container is the parent's path, so a file does not
            // repeat its own path; e.g. for lib/foo.rb under a content root it is "lib". Other
            // elements use their containing file's path. The text may be null when the file lies
            // under no root.
            String containerText = getRelativePath(project, (target instanceof PsiFileSystemItem ? file.getParent() : file));
            builder = builder
                    .containerText(containerText, UtilKt.fileStatusAttributes(project, file));
            // Location text is added only when some provider returns one; a null result leaves the
            // location empty.
            final TextWithIcon location = FileLocationProvider.getFileLocationWithProviders(project, file);
            if (location != null) {
                builder = builder.locationText(location.getText(), location.getIcon());
            }
        }
        return builder.presentation();
    }

    /**
     * Same as the overload above, except the caller supplies the container text, which gets no
     * file status attributes and is still applied only when a virtual file exists.
     */
    public static @NotNull TargetPresentation createTargetPresentation(final @NlsSafe @NotNull String name,
                                                                       final @Nullable Icon icon,
                                                                       final @NlsSafe @NotNull String containerText,
                                                                       final @NotNull PsiElement target) {
        TargetPresentationBuilder builder = TargetPresentation.builder(name).icon(icon);
        final Project project = target.getProject();
        final VirtualFile file = PsiUtilCore.getVirtualFile(target);
        if (file != null) {
            builder = builder
                    .backgroundColor(VfsPresentationUtil.getFileBackgroundColor(project, file))
                    .containerText(containerText);
            final TextWithIcon location = FileLocationProvider.getFileLocationWithProviders(project, file);
            if (location != null) {
                builder = builder.locationText(location.getText(), location.getIcon());
            }
        }
        return builder.presentation();
    }

    /**
     * Returns null when the PSI file has no virtual file behind it.
     */
    public static @NlsSafe @Nullable String getRelativePath(final @NotNull PsiFile file) {
        final Project project = file.getProject();
        final VirtualFile virtualFile = PsiUtilCore.getVirtualFile(file);
        return virtualFile != null
                ? getRelativePath(project, virtualFile)
                : null;
    }

    public static @NlsSafe @Nullable String getRelativePath(final @NotNull Project project,
                                                             final @NotNull VirtualFile file) {
        // coalesce picks the first non-null root: the content root first, then the class root,
        // then the source root. It is null when the file lies under none of them.
        final ProjectFileIndex fileIndex = ProjectRootManager.getInstance(project).getFileIndex();
        final VirtualFile root = ObjectUtils.coalesce(
                fileIndex.getContentRootForFile(file),
                fileIndex.getClassRootForFile(file),
                fileIndex.getSourceRootForFile(file)
        );
        return root != null
                ? VfsUtilCore.getRelativePath(file, root, File.separatorChar)
                : null;
    }
}
