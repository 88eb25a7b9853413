/*
 * Models Rails class-attribute declarations and reports the accessor symbols they define.
 * getCallData turns the call's names and instance_* options into an immutable MyData. process then
 * reads that data back through call.getData and gives the processor one symbol for each generated
 * class or instance method. The mySupportsInstancePredicate flag is fixed per command at
 * construction and can suppress predicate methods whatever the call's options say.
 */
package org.jetbrains.plugins.ruby.rails.codeInsight.callTypes;

import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.PsiElementSymbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.interpret.RubyInterpretUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPossibleCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallType;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyCallTypeBase;

public final class RailsClassAttributeCallType extends RubyCallTypeBase<RailsClassAttributeCallType.MyData> {

    /**
     * When this is false, getCallData always stores a false predicate flag, so no predicate
     * methods are produced for this command.
     */
    private final boolean mySupportsInstancePredicate;

    public RailsClassAttributeCallType(@NotNull String commandName) {
        // Predicates are supported unless a command is built through the two-argument constructor
        // with false.
        this(commandName, true);
    }

    public RailsClassAttributeCallType(@NotNull String commandName, boolean supportsInstancePredicate) {
        super(commandName);
        mySupportsInstancePredicate = supportsInstancePredicate;
    }

    @NotNull
    @Override
    public MyData getCallData(@NotNull RPossibleCall call) {
        // Only arguments that evaluate to a string or symbol become attribute names, and any other
        // argument is dropped.
        List<String> attributes = ContainerUtil.mapNotNull(call.getArguments(), RubyInterpretUtil::evaluateStringOrSymbolElement);
        // Each option defaults to "true", and only the exact value "false" turns it off, so a
        // missing option keeps that accessor enabled.
        boolean instanceAccessor = !RubyInterpretUtil.evaluateOptionValue(call, "instance_accessor", "true").equals("false");
        boolean instancePredicate = mySupportsInstancePredicate &&
                !RubyInterpretUtil.evaluateOptionValue(call, "instance_predicate", "true").equals("false");
        boolean instanceReader = !RubyInterpretUtil.evaluateOptionValue(call, "instance_reader", "true").equals("false");
        boolean instanceWriter = !RubyInterpretUtil.evaluateOptionValue(call, "instance_writer", "true").equals("false");
        return new MyData(attributes, instanceAccessor, instancePredicate, instanceReader, instanceWriter);
    }

    @Override
    public boolean isCompatible(@NotNull RPossibleCall call) {
        // Declarations with no arguments are ignored.
        return !call.getArguments().isEmpty();
    }

    @Override
    public boolean isPersistent() {
        return true;
    }

    /**
     * Walks the attributes in order and emits up to six symbols for each. The class reader and
     * writer are always emitted, then the class predicate and the instance reader, writer and
     * predicate as the flags allow. As soon as the processor returns false, the whole walk stops
     * and false is returned.
     */
    @Override
    public boolean process(@NotNull Processor<? super Symbol> processor,
                           @NotNull Symbol symbol, @NotNull RCall call, PsiElement invocationPoint) {
        MyData data = call.getData(this);

        // For class_attribute :title, instance_writer: false, this yields title and title= on the
        // class, title? on the class, title as an instance reader and title? as an instance
        // method, but no instance title=.
        for (String attributeName : data.getAttributes()) {
            if (!processor.process(new PsiElementSymbol<>(call, attributeName, Type.CLASS_FIELD_READER))) {
                return false;
            }
            if (!processor.process(new PsiElementSymbol<>(call, attributeName + '=', Type.CLASS_FIELD_WRITER))) {
                return false;
            }
            // The class-level predicate depends only on the predicate flag, so instance_accessor:
            // false still leaves title? on the class.
            if (data.hasSingletonPredicate() && !processor.process(new PsiElementSymbol<>(call, attributeName + '?', Type.CLASS_METHOD))) {
                return false;
            }
            if (data.hasInstanceReader() && !processor.process(new PsiElementSymbol<>(call, attributeName, Type.FIELD_READER))) {
                return false;
            }
            if (data.hasInstanceWriter() && !processor.process(new PsiElementSymbol<>(call, attributeName + '=', Type.FIELD_WRITER))) {
                return false;
            }
            if (data.hasInstancePredicate() && !processor.process(new PsiElementSymbol<>(call, attributeName + '?', Type.INSTANCE_METHOD))) {
                return false;
            }
        }

        return true;
    }

    public static final class MyData {

        final List<String> myAttributes;
        /**
         * These are the raw option flags, which the has* methods combine. The accessor flag
         * overrides the instance reader, the writer and the instance predicate.
         */
        final boolean myInstanceAccessor;

        final boolean myInstancePredicate;

        final boolean myInstanceReader;
        final boolean myInstanceWriter;

        MyData(@NotNull List<String> attributes, boolean instanceAccessor, boolean instancePredicate, boolean instanceReader, boolean instanceWriter) {
            myAttributes = Collections.unmodifiableList(new ArrayList<>(attributes));
            myInstanceAccessor = instanceAccessor;
            myInstancePredicate = instancePredicate;
            myInstanceReader = instanceReader;
            myInstanceWriter = instanceWriter;
        }

        /**
         * Compares all five fields, as hashCode below does, so two calls with the same names and
         * options give equal data.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            MyData data = (MyData)o;
            return myInstanceAccessor == data.myInstanceAccessor &&
                    myInstancePredicate == data.myInstancePredicate &&
                    myInstanceReader == data.myInstanceReader &&
                    myInstanceWriter == data.myInstanceWriter &&
                    Objects.equals(myAttributes, data.myAttributes);
        }

        @NotNull
        public List<String> getAttributes() {
            return myAttributes;
        }

        @Override
        public int hashCode() {
            int result = myAttributes.hashCode();
            result = 31 * result + Boolean.hashCode(myInstanceAccessor);
            result = 31 * result + Boolean.hashCode(myInstancePredicate);
            result = 31 * result + Boolean.hashCode(myInstanceReader);
            result = 31 * result + Boolean.hashCode(myInstanceWriter);
            return result;
        }

        public boolean hasInstancePredicate() {
            // The instance predicate also needs the instance reader and the accessor, so
            // instance_reader: false removes title? from instances as well.
            return myInstancePredicate && myInstanceReader && myInstanceAccessor;
        }

        public boolean hasInstanceReader() {
            return myInstanceReader && myInstanceAccessor;
        }

        public boolean hasInstanceWriter() {
            return myInstanceWriter && myInstanceAccessor;
        }

        public boolean hasSingletonPredicate() {
            return myInstancePredicate;
        }

        @Override
        public String toString() {
            return String.format("MyData{myAttributes=%s, myInstanceAccessor=%s, myInstancePredicate=%s, myInstanceReader=%s, myInstanceWriter=%s}",
                    myAttributes, myInstanceAccessor, myInstancePredicate, myInstanceReader, myInstanceWriter);
        }
    }
}
