/*
 * Each constant is one IElementType of the Ruby language, whose debug name is the same text as its
 * field. The types are made once, when the interface is initialized, and compared by identity.
 * Other code tests a node's kind by matching its element type against these fields, or against a
 * TokenSet built from them. Each new IElementType is registered when it is created, so these stay
 * shared constants and are not built per use.
 */
package org.jetbrains.plugins.ruby.ruby.lang.parser;

import com.intellij.psi.tree.IElementType;
import org.jetbrains.plugins.ruby.ruby.lang.RubyLanguage;

/**
 * The types of the Ruby syntax tree's nodes. (The parser itself is not part of the sources.)
 */
public interface RubyElementTypes {
  /**
   * The fields are kept in alphabetical order of name.
   */
  IElementType ALIAS_STATEMENT = new IElementType("ALIAS_STATEMENT", RubyLanguage.INSTANCE);
  IElementType ARRAY_REFERENCE = new IElementType("ARRAY_REFERENCE", RubyLanguage.INSTANCE);
  IElementType ASSIGNMENT_EXPRESSION = new IElementType("ASSIGNMENT_EXPRESSION", RubyLanguage.INSTANCE);
  IElementType BRACE_BLOCK_CALL = new IElementType("BRACE_BLOCK_CALL", RubyLanguage.INSTANCE);
  IElementType BRACE_CODE_BLOCK = new IElementType("BRACE_CODE_BLOCK", RubyLanguage.INSTANCE);
  IElementType CALL = new IElementType("CALL", RubyLanguage.INSTANCE);
  /**
   * The formatter's POSSIBLE_SINGLE_LINERS set is built from CLASS, MODULE, OBJECT_CLASS, METHOD
   * and SINGLETON_METHOD. Renaming or removing any of them changes which empty declarations may
   * stay on one line.
   */
  IElementType CLASS = new IElementType("CLASS", RubyLanguage.INSTANCE);
  IElementType CLASS_OBJECT = new IElementType("CLASS_OBJECT", RubyLanguage.INSTANCE);
  IElementType CLASS_VARIABLE = new IElementType("CLASS_VARIABLE", RubyLanguage.INSTANCE);
  IElementType COLON_REFERENCE = new IElementType("COLON_REFERENCE", RubyLanguage.INSTANCE);
  IElementType COMPOUND_STATEMENT = new IElementType("COMPOUND_STATEMENT", RubyLanguage.INSTANCE);
  /**
   * This is a node type. It is distinct from the RubyHighlighter colour key of the same name, so a
   * file that imports both must qualify them.
   */
  IElementType CONSTANT = new IElementType("CONSTANT", RubyLanguage.INSTANCE);
  IElementType DOT_REFERENCE = new IElementType("DOT_REFERENCE", RubyLanguage.INSTANCE);
  IElementType DO_BLOCK_CALL = new IElementType("DO_BLOCK_CALL", RubyLanguage.INSTANCE);
  IElementType DO_CODE_BLOCK = new IElementType("DO_CODE_BLOCK", RubyLanguage.INSTANCE);
  IElementType ELSE_BLOCK = new IElementType("ELSE_BLOCK", RubyLanguage.INSTANCE);
  IElementType EMBEDDED_RUBY_CODE = new IElementType("EMBEDDED_RUBY_CODE", RubyLanguage.INSTANCE);
  IElementType ENSURE_BLOCK = new IElementType("ENSURE_BLOCK", RubyLanguage.INSTANCE);
  IElementType EXPR_SUBTITUTION = new IElementType("EXPR_SUBTITUTION", RubyLanguage.INSTANCE);
  IElementType GLOBAL = new IElementType("GLOBAL", RubyLanguage.INSTANCE);
  IElementType IDENTIFIER = new IElementType("IDENTIFIER", RubyLanguage.INSTANCE);
  IElementType INSTANCE_VARIABLE = new IElementType("INSTANCE_VARIABLE", RubyLanguage.INSTANCE);
  IElementType INTEGER = new IElementType("INTEGER", RubyLanguage.INSTANCE);
  IElementType METHOD = new IElementType("METHOD", RubyLanguage.INSTANCE);
  IElementType MODULE = new IElementType("MODULE", RubyLanguage.INSTANCE);
  IElementType NAME = new IElementType("NAME", RubyLanguage.INSTANCE);
  IElementType NI_STRING = new IElementType("NI_STRING", RubyLanguage.INSTANCE);
  IElementType OBJECT_CLASS = new IElementType("OBJECT_CLASS", RubyLanguage.INSTANCE);
  IElementType PREDEFINED_ARGUMENT = new IElementType("PREDEFINED_ARGUMENT", RubyLanguage.INSTANCE);
  /**
   * This is a node type. The tokens nil, true, false and self are grouped apart in
   * TokenBNF.kPSEUDO_CONSTANTS.
   */
  IElementType PSEUDO_CONSTANT = new IElementType("PSEUDO_CONSTANT", RubyLanguage.INSTANCE);
  IElementType RESCUE_BLOCK = new IElementType("RESCUE_BLOCK", RubyLanguage.INSTANCE);
  IElementType SINGLETON_METHOD = new IElementType("SINGLETON_METHOD", RubyLanguage.INSTANCE);
  IElementType SUPER_CLASS = new IElementType("SUPER_CLASS", RubyLanguage.INSTANCE);
  IElementType TOP_LEVEL_CONTAINER = new IElementType("TOP_LEVEL_CONTAINER", RubyLanguage.INSTANCE);
}
