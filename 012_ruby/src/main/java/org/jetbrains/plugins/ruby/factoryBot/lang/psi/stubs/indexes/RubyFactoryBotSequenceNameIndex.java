/*
 * Defines a string-keyed stub index over RCall elements, registered under the key
 * "ruby.factoryBot.sequenceName". The two overrides give the RubyStringStubIndexExtension base
 * class its key and its element type. getInstance finds the registered instance through EP_NAME.
 */
package org.jetbrains.plugins.ruby.factoryBot.lang.psi.stubs.indexes;

import com.intellij.psi.stubs.StubIndexKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.lang.psi.indexes.RubyStringStubIndexExtension;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;

public final class RubyFactoryBotSequenceNameIndex extends RubyStringStubIndexExtension<RCall> {
    public static final StubIndexKey<String, RCall> KEY =
            StubIndexKey.createIndexKey("ruby.factoryBot.sequenceName");

    @NotNull
    @Override
    public StubIndexKey<String, RCall> getKey() {
        return KEY;
    }

    @Override
    @NotNull
    protected Class<RCall> getPsiClass() {
        return RCall.class;
    }

    @NotNull
    public static RubyFactoryBotSequenceNameIndex getInstance() {
        // findExtensionOrFail throws instead of returning null when this class was never
        // registered as an extension.
        return EP_NAME.findExtensionOrFail(RubyFactoryBotSequenceNameIndex.class);
    }
}
