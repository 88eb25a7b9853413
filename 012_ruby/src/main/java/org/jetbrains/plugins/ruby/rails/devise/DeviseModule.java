/*
 * Lists the Devise modules a model can enable, and looks them up from names without regard to
 * case.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public enum DeviseModule {
    DATABASE_AUTHENTICATABLE,
    RECOVERABLE,
    REMEMBERABLE,
    TRACKABLE,
    CONFIRMABLE,
    LOCKABLE,
    REGISTERABLE,
    VALIDATABLE,
    TIMEOUTABLE,
    OMNIAUTHABLE;

    /**
     * Returns the first constant whose name matches ignoring case, so database_authenticatable
     * gives DATABASE_AUTHENTICATABLE; an unknown name gives null, which contains reports as false.
     */
    public static @Nullable DeviseModule fromName(@NotNull String name) {
        //noinspection unchecked
        return ContainerUtil.find(DeviseModule.values(), keyword -> keyword.name().equalsIgnoreCase(name));
    }

    public static boolean contains(@NotNull final String group) {
        return fromName(group) != null;
    }
}
