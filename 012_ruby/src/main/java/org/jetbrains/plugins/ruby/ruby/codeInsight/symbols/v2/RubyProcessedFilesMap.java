/*
 * Gives each file of a set its position in the set's iteration order and offers a comparator that
 * sorts files by that position. Files not in the set sort after every known file and tie with each
 * other. The comparator is created on first use and reused afterwards.
 */
package org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.v2;

import com.intellij.openapi.vfs.VirtualFile;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import java.util.Comparator;
import java.util.Set;

public final class RubyProcessedFilesMap {
    public RubyProcessedFilesMap(Set<VirtualFile> files) {
        map = new Object2IntOpenHashMap<>(files.size());
        // Positions start at 0, so -1 can only mean a file that is not in the set.
        map.defaultReturnValue(-1);
        myFiles = files;

        int i = 0;
        for (VirtualFile virtualFile : files) {
            map.put(virtualFile, i++);
        }
    }

    private final Set<VirtualFile> myFiles;
    private Comparator<VirtualFile> myComparator;
    final Object2IntMap<VirtualFile> map;

    public Set<VirtualFile> getFiles() {
        return myFiles;
    }

    public Comparator<VirtualFile> getComparator() {
        if (myComparator == null) {
            myComparator = (o1, o2) -> {
                int value1 = map.getInt(o1);
                int value2 = map.getInt(o2);

                if (value1 == -1 && value2 == -1) {
                    return 0;
                } else if (value1 == -1) {
                    return 1;
                } else if (value2 == -1) {
                    return -1;
                }

                // Both values are non-negative indices below the set size, so the subtraction
                // cannot overflow. Example: positions 2 and 5 give -3, so the first file sorts
                // earlier.
                return value1 - value2;
            };
        }
        return myComparator;
    }
}
