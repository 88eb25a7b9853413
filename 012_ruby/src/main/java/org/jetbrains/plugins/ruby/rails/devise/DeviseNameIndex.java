/*
 * Stub index that maps string keys to Ruby call elements under the key devise.name, with a static
 * accessor to the registered instance.
 */
package org.jetbrains.plugins.ruby.rails.devise;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyStringStubIndexExtension;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class DeviseNameIndex extends RubyStringStubIndexExtension<RCall> {
    public static final StubIndexKey<String, RCall> KEY = StubIndexKey.createIndexKey("devise.name");

    @NotNull
    @Override
    public StubIndexKey<String, RCall> getKey() {
        return KEY;
    }

    @NotNull
    @Override
    protected Class<RCall> getPsiClass() {
        return RCall.class;
    }

    @NotNull
    public static DeviseNameIndex getInstance() {
        // Finds this class among the registered extensions and throws if it is absent, so callers
        // never receive null.
        return EP_NAME.findExtensionOrFail(DeviseNameIndex.class);
    }
}
