/*
 * Describes the three Sprockets asset categories (stylesheets, javascripts, images) and answers
 * questions about them. Each constant carries a lowercase name, a capitalized display name, the
 * directory names it is looked up under, the file extensions it accepts, and a flag saying whether
 * references to it need an explicit extension. Callers can resolve a constant by name, test an
 * extension, or strip the accepted extensions off a file name.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.sprockets;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.ArrayUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum AssetsGroup {
    /**
     * STYLESHEETS is the only constant built with the four-argument constructor, so it is searched
     * under three directories (stylesheets, scss, sass); the others use their own name as their
     * single directory.
     */
    STYLESHEETS("stylesheets", false, new String[]{"stylesheets", "scss", "sass"}, "css", "sass", "scss", "less"),
    JAVASCRIPTS("javascripts", false, "js", "coffee"),
    IMAGES("images", true, "jpg", "jpeg", "png", "gif", "bmp");

    @NotNull private final String myPresentableName;
    @NotNull private final String myName;
    private final boolean myRequiresExtension;
    private final String @NotNull [] mySupportedFileTypes;
    private final String @NotNull [] myDirectoryNames;

    /**
     * Shortcut constructor that uses the group name as its only directory name.
     */
    AssetsGroup(@NotNull final String name, final boolean requiresExtension, final String @NotNull ... supportedFileTypes) {
        this(name, requiresExtension, new String[]{name}, supportedFileTypes);
    }

    AssetsGroup(@NotNull final String name,
                final boolean requiresExtension,
                String @NotNull [] directoryNames,
                final String @NotNull ... supportedFileTypes) {
        myRequiresExtension = requiresExtension;
        mySupportedFileTypes = supportedFileTypes;
        // The display name is derived from the name, so "images" becomes "Images".
        myPresentableName = StringUtil.capitalize(name);
        myName = name;
        myDirectoryNames = directoryNames;
    }

    @Nullable
    public static AssetsGroup fromString(@NotNull final String type) {
        for (final AssetsGroup group : AssetsGroup.values()) {
            if (group.getName().equals(type)) {
                return group;
            }
        }
        return null;
    }

    @NotNull
    public String getFileNameWithoutSupportedExtensions(final String fileName) {
        String fileNameWithoutExtension = fileName;
        int dotIndex;
        while ((dotIndex = fileNameWithoutExtension.lastIndexOf('.')) > -1
               && ArrayUtil.contains(fileNameWithoutExtension.substring(dotIndex + 1), mySupportedFileTypes)) {
            fileNameWithoutExtension = fileNameWithoutExtension.substring(0, dotIndex);
        }
        return fileNameWithoutExtension;
    }

    public boolean isExtensionSupported(@Nullable final String extension){
        return ArrayUtil.contains(extension, mySupportedFileTypes);
    }

    @NotNull
    public String getPresentableName() {
        return myPresentableName;
    }

    public String @NotNull [] getDirectoryNames() {
        return myDirectoryNames;
    }

    @NotNull
    public String getName() {
        return myName;
    }

    public boolean requiresExtension() {
        return myRequiresExtension;
    }

    public String @NotNull [] getSupportedFileTypes() {
        return mySupportedFileTypes;
    }
}
