/*
 * Registers the default call types with the registry in a single call. They cover loading
 * (require, require_relative, load, autoload variants), include/extend/prepend, attr declarations,
 * visibility modifiers, alias_method, raise/fail/throw/catch, send, define_method variants, the
 * class_eval family and included do, and the Class.new, Module.new, Struct.new and Data.define
 * constructors.
 */
package org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall;

import org.jetbrains.annotations.NotNull;

public final class DefaultCallTypeProvider implements RubyCallTypeProvider {

    /**
     * Each argument is one call-type constant, drawn from RubyCallTypesCore, RubyCallTypes,
     * RubyIncludeExtendCallTypes and StructNewCallTypeImpl.
     */
    @Override
    public void registerCallTypes(@NotNull RubyCallTypeRegistry registry) {
        registry.registerCallTypes(
                RubyCallTypesCore.REQUIRE_CALL,
                RubyCallTypesCore.REQUIRE_RELATIVE_CALL,
                RubyCallTypesCore.LOAD_CALL,
                RubyCallTypes.AUTOLOAD_CALL,
                RubyCallTypesCore.AUTOLOAD_AT_CALL,
                RubyCallTypes.AUTOLOAD_UNDER_CALL,
                RubyIncludeExtendCallTypes.INCLUDE_CALL,
                RubyIncludeExtendCallTypes.EXTEND_CALL,
                RubyCallTypes.ATTR_READER_CALL,
                RubyCallTypes.ATTR_CALL,
                RubyCallTypes.ATTR_WRITER_CALL,
                RubyCallTypes.ATTR_ACCESSOR_CALL,
                RubyCallTypes.MODULE_FUNCTION_CALL,
                RubyCallTypes.PRIVATE_CALL,
                RubyCallTypes.PUBLIC_CALL,
                RubyCallTypes.PROTECTED_CALL,
                //end of visibility
                RubyCallTypes.ALIAS_METHOD_CALL,
                RubyCallTypesCore.RAISE_CALL,
                RubyCallTypesCore.FAIL_CALL,
                RubyCallTypesCore.THROW_CALL,
                RubyCallTypesCore.CATCH_CALL,
                RubyCallTypesCore.SEND_CALL,
                RubyCallTypes.DEFINE_METHOD_CALL,
                RubyCallTypes.DEFINE_SINGLETON_METHOD_CALL,
                RubyIncludeExtendCallTypes.PREPEND_CALL,
                RubyCallTypesCore.CLASS_EVAL,
                RubyCallTypesCore.MODULE_EVAL,
                RubyCallTypesCore.INSTANCE_EVAL,
                RubyCallTypesCore.INSTANCE_EXEC,
                RubyCallTypesCore.INCLUDED_DO,
                RubyCallTypes.CLASS_NEW,
                RubyCallTypes.MODULE_NEW,
                StructNewCallTypeImpl.STRUCT_NEW,
                RubyCallTypes.DATA_DEFINE
        );
    }
}
