package org.jetbrains.plugins.ruby.gem.application;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.text.VersionComparatorUtil;

import org.jetbrains.annotations.NotNull;

/**
 * A <code>name-version.gem</code> file built from a gem module; built gems order by their version.
 */
public final class BuiltGem implements Comparable<BuiltGem> {
    private final VirtualFile myBuiltGemFile;

    public BuiltGem(@NotNull VirtualFile builtGemFile) {
        myBuiltGemFile = builtGemFile;
    }

    @NotNull
    public VirtualFile getBuiltGemFile() {
        return myBuiltGemFile;
    }

    /**
     * The part of the file name after the last dash, e.g. "1.0.2" of "mygem-1.0.2.gem".
     */
    @NotNull
    public String getVersion() {
        String name = myBuiltGemFile.getNameWithoutExtension();
        // With no dash, lastIndexOf gives -1 and the whole name is the version. "a-b-1.0" gives
        // "1.0".
        return name.substring(name.lastIndexOf('-') + 1);
    }

    @Override
    public int compareTo(@NotNull BuiltGem other) {
        // The versions are compared as versions, not as text, so "1.10" comes after "1.9".
        return VersionComparatorUtil.compare(getVersion(), other.getVersion());
    }
}
