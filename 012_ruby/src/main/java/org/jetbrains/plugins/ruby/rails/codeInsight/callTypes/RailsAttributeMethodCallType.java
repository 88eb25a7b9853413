/*
 * Models the Rails calls that register prefixes and suffixes for attribute methods, with one
 * shared constant for each command. Each constant's getCallData reads the affixes from the call
 * into a MyData. Later, getVariants reads that data back through call.getData and combines it with
 * an attribute name into the generated method names.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;

public abstract class RailsAttributeMethodCallType extends RubyCallTypeBase<RailsAttributeMethodCallType.MyData> {

    public static final RubyCallType<?> ATTRIBUTE_METHOD_AFFIX = new RailsAttributeMethodCallType("attribute_method_affix") {
        @NotNull
        @Override
        public MyData getCallData(@NotNull RPossibleCall call) {
            // An option that cannot be evaluated becomes an empty list, not a null entry, through
            // createMaybeSingletonList.
            String prefixValue = RubyInterpretUtil.evaluateOptionValue(call, "prefix");
            String suffixValue = RubyInterpretUtil.evaluateOptionValue(call, "suffix");
            return new MyData(ContainerUtil.createMaybeSingletonList(prefixValue), ContainerUtil.createMaybeSingletonList(suffixValue));
        }
    };

    public static final RubyCallType<?> ATTRIBUTE_METHOD_PREFIX = new RailsAttributeMethodCallType("attribute_method_prefix") {
        @NotNull
        @Override
        public MyData getCallData(@NotNull RPossibleCall call) {
            // Each argument that evaluates to a string or symbol becomes a prefix, and any other
            // argument is dropped.
            List<String> prefixes = ContainerUtil.mapNotNull(call.getArguments(), RubyInterpretUtil::evaluateStringOrSymbolElement);
            return new MyData(prefixes, Collections.emptyList());
        }
    };

    public static final RubyCallType<?> ATTRIBUTE_METHOD_SUFFIX = new RailsAttributeMethodCallType("attribute_method_suffix") {
        @NotNull
        @Override
        public MyData getCallData(@NotNull RPossibleCall call) {
            List<String> suffixes = ContainerUtil.mapNotNull(call.getArguments(), RubyInterpretUtil::evaluateStringOrSymbolElement);
            return new MyData(Collections.emptyList(), suffixes);
        }
    };

    /**
     * The constructor is private, so the three constants above are the only instances.
     */
    private RailsAttributeMethodCallType(@NotNull String commandName) {
        super(commandName);
    }

    @NotNull
    public List<String> getVariants(@NotNull RPossibleCall call, @NotNull String name) {
        MyData callData = call.getData(this);
        // An empty side is replaced by one empty string so the cross product still yields names.
        // For name "title", prefixes ["clear_"] with no suffixes give ["clear_title"], and
        // prefixes ["a_", "b_"] with suffix ["!"] give ["a_title!", "b_title!"].
        List<String> prefixes = !callData.myPrefixes.isEmpty() ? callData.myPrefixes : Collections.singletonList("");
        List<String> suffixes = !callData.mySuffixes.isEmpty() ? callData.mySuffixes : Collections.singletonList("");
        return prefixes
                .stream()
                .flatMap(prefix -> suffixes.stream().map(suffix -> prefix + name + suffix))
                .collect(Collectors.toList());
    }

    @Override
    public boolean isCompatible(@NotNull RPossibleCall call) {
        // A call with no arguments has nothing to register, so it is not treated as this call
        // type.
        return !call.getArguments().isEmpty();
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    public static final class MyData {
        @NotNull
        final List<String> myPrefixes;
        @NotNull
        final List<String> mySuffixes;

        MyData(@NotNull List<String> prefixes, @NotNull List<String> suffixes) {
            // The lists are copied into unmodifiable lists so later changes to the caller's lists
            // cannot reach the stored data.
            myPrefixes = Collections.unmodifiableList(new ArrayList<>(prefixes));
            mySuffixes = Collections.unmodifiableList(new ArrayList<>(suffixes));
        }
    }
}
