/*
 * Builds and edits Ruby source for class-member refactorings. It renders selected members as Ruby
 * text, parses that text into throwaway PSI and inserts the resulting statements into a target
 * container or a new file. It also deletes members from their source, together with their
 * comments, aliases, separating commas, whitespace and matching visibility declarations. Generated
 * text flows from prepareContainerStatements through prepareStatementsRec and prepareBody into
 * prepareStatements, which insertMethods also uses with a wrapping "class Foo" block. Inserted or
 * created code is then passed to reformat over its text range, and require lines are written
 * relative to the target file.
 */
package org.jetbrains.plugins.ruby.ruby.refactoring.common;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.psi.PsiComment;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.codeStyle.CodeStyleManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.rails.codeInsight.RailsRequireUtil;
import org.jetbrains.plugins.ruby.rails.model.RailsApp;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.Type;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.Symbol;
import org.jetbrains.plugins.ruby.ruby.codeInsight.symbols.structure.SymbolUtil;
import org.jetbrains.plugins.ruby.ruby.lang.documentation.RubyCommentsUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.lexer.RubyTokenTypes;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RFile;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyElementFactoryCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RubyPsiUtilCore;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.RSymbol;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RStringLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.RAliasStatement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.classes.RClass;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.RMethod;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.methods.Visibility;
import org.jetbrains.plugins.ruby.ruby.lang.psi.holders.RContainer;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RCall;
import org.jetbrains.plugins.ruby.ruby.lang.psi.methodCall.RubyVisibilityCallTypeImpl;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RConstant;
import org.jetbrains.plugins.ruby.ruby.lang.psi.variables.RIdentifier;
import org.jetbrains.plugins.ruby.ruby.sdk.RubyVersionUtil;

/**
 * Holds only static helpers and no state; the private constructor prevents instantiation.
 */
public final class RubyClassMembersPsiHelper {
  private RubyClassMembersPsiHelper() {}

  /**
   * Looks superBaseName up as a class FQN across the project; with no symbol or no PSI element it
   * falls back to the file itself.
   */
  public static PsiElement findPrepared(RFile file, String superBaseName) {
    final Symbol newContainerSymbol = SymbolUtil.findConstantByFQN(file.getProject(), Type.CLASS, superBaseName, null);
    final PsiElement newContainerElement = newContainerSymbol != null ? newContainerSymbol.getPsiElement() : null;
    return newContainerElement != null ? newContainerElement : file;
  }

  public static void insertRequire(PsiFile toFile, RFile file) {
    final VirtualFile vFile = file.getVirtualFile();
    assert vFile != null;
    final RailsApp app = RailsApp.fromPsiElement(toFile);
    // Only Rails targets are checked; for any other target the require line is always inserted at
    // the target file's first child.
    if (app != null) {
      for (VirtualFile railsPath : RailsRequireUtil.getRailsDefaultLoadPath(app.getModule())) {
        if (VfsUtilCore.isAncestor(railsPath, vFile, false)) {
          return; // don't add require - line for rails files located under one of rails roots
        }
      }
    }

    insertRequireByAnchor(file, toFile.getFirstChild());
  }

  public static void insertRequireByAnchor(RFile file, PsiElement anchor) {
    final VirtualFile vFile = file.getVirtualFile();
    assert vFile != null;

    final PsiFile toFile = anchor.getContainingFile();
    final VirtualFile vToFile = toFile.getVirtualFile();
    assert vToFile != null;

    // Path from the target file to the required file, with '/' as separator; the assert means both
    // files must share a common ancestor.
    final String relativePath = VfsUtilCore.findRelativePath(vToFile, vFile, '/');
    assert relativePath != null;

    final Module module = ModuleUtilCore.findModuleForPsiElement(toFile);

    final String statement;
    final Sdk sdk = RModuleUtil.getInstance().findRubySdkForModule(module);
    // A null SDK (no module or no Ruby SDK) takes the expand_path form. For example, relativePath
    // "util/x.rb" gives "require_relative 'util/x.rb'" on 1.9.2 or newer, and "require
    // File.expand_path(File.dirname(__FILE__) + '/util/x.rb')" otherwise.
    if (sdk != null && RubyVersionUtil.isVersionGreaterOrEqual(sdk, "1.9.2")) {
      statement = "require_relative '" + relativePath.replace("\\", "/") + "'\n";
    } else {
      statement = "require File.expand_path(File.dirname(__FILE__) + '/" + relativePath.replace("\\", "/") + "')\n";
    }
    // The statement is parsed in the context of toFile, and only its non-empty top-level elements
    // are inserted at the anchor.
    List<RPsiElement> require = RubyElementFactoryCore.getNotEmptyTopLevelElements(toFile, statement);
    RefactoringPsiHelper.insertElements(anchor, require);
  }

  public static RFile createTargetFile(Project project,
                                VirtualFile targetDirectory,
                                String newFileName, String statements) throws IOException {
    // A name such as "models/user.rb" gives idx 6, so "models" is created under targetDirectory
    // and the file is named "user.rb"; idx > 0 leaves a name that starts with '/' untouched.
    int idx = newFileName.lastIndexOf('/');
    if (idx > 0) {
      targetDirectory = createDirectoryIfMissing(targetDirectory.getFileSystem(), targetDirectory.getPath() + "/" + newFileName.substring(0, idx));
      newFileName = newFileName.substring(idx+1);
    }

    // createDirectoryIfMissing can return null when a directory cannot be created.
    assert targetDirectory != null;
    // Creation failures reach the caller as IOException, and this class is passed as the
    // requestor.
    VirtualFile file = targetDirectory.createChildData(RubyClassMembersPsiHelper.class, newFileName);
    VfsUtil.saveText(file, statements);
    PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
    // The created file must parse as a Ruby file for the cast below.
    assert psiFile instanceof RFile;

    // Reformats the whole new file, since the list holds only the file element.
    reformat(Collections.singletonList(psiFile));

    return (RFile) psiFile;
  }

  /**
   * @param fileSystem filesystem the method is to use
   * @param directoryPath path of the directory
   * @throws IOException if directory creation failed
   * @return directory handler if the directory exists or was created, {@code null} if it could not be created.
   */
  @Nullable
  public static VirtualFile createDirectoryIfMissing(@NotNull VirtualFileSystem fileSystem, @NotNull String directoryPath) throws IOException{
    // Converts separators to '/' so the lastIndexOf('/') split below also works on backslash
    // paths.
    directoryPath = FileUtil.toSystemIndependentName(directoryPath);

    VirtualFile file = fileSystem.refreshAndFindFileByPath(directoryPath);
    if (file != null) {
      return file;
    }

    // Recurses toward the root: for missing "/a/b/c" it first ensures "/a/b" and then creates "c".
    // A missing path without any '/' yields null.
    int pos = directoryPath.lastIndexOf('/');
    if(pos<0){
      return null;//create directory fails
    }
    VirtualFile parent = createDirectoryIfMissing(fileSystem, directoryPath.substring(0,pos));
    if(parent == null){
      return null;//create directory fails
    }
    final String dirName = directoryPath.substring(pos + 1);
    // The file system is passed as the requestor of the new directory.
    return parent.createChildDirectory(fileSystem, dirName);
  }

  /**
   * "A::B::C" with type "class" yields "module A\nmodule B\nclass C\n<body>end\nend\nend\n"; every
   * segment except the last becomes a module.
   */
  public static String prepareContainerStatements(String superBaseName, Collection<? extends RubyMemberInfo> members, String type, boolean isStatic) {
    return prepareStatementsRec(superBaseName.split("::"), members, type, isStatic, 0);
  }

  @Nullable
  public static PsiElement insertMethods(final RContainer toClass, final Collection<? extends RubyMemberInfo> members, final String access, boolean isStatic) {
    // Returns null for no members; otherwise returns the first element inserted for the last
    // member whose insertion produced elements.
    if (members.isEmpty()) return null;
    PsiElement anchor = null;
    for (RubyMemberInfo member : members) {
      // The anchor is looked up again for every member, because each insertion changes the
      // container's statements.
      final Pair<PsiElement, Boolean> anchorAndInsertModifier = findAnchor(toClass, access);
      // createClass is true, so the text is wrapped in "class Foo … end" to parse as a class body;
      // only that fake class's statements are inserted.
      String statements = prepareStatements(member, access, true, anchorAndInsertModifier.second, isStatic);
      RFile file = RubyElementFactoryCore.createRubyFile(toClass.getProject(), statements, RubyPsiUtilCore.getLanguageLevel(toClass));
      RClass fakeClass = RContainerUtil.getFirstClassInFile(file);
      assert fakeClass != null;
      List<? extends PsiElement> elements = fakeClass.getStatements();
      // Puts each statement's leading comments before it, so the comments are inserted along with
      // the statement.
      elements = gatherMembersWithComments(elements);
      elements = RefactoringPsiHelper.insertElements(anchorAndInsertModifier.first, elements);
      reformat(elements);
      if (!elements.isEmpty()) {
        anchor = elements.get(0);
      }
    }
    return anchor;
  }

  /**
   * Each member is removed on its own: a method definition or an argument of its covering call,
   * plus the member's comments and aliases.
   */
  public static void removeMembers(Collection<? extends RubyMemberInfo> members) {
    for (RubyMemberInfo member : members) {
      List<PsiElement> toRemove = new ArrayList<PsiElement>();
      if(member.getMember() instanceof RMethod) {
        toRemove.addAll(collectToRemoveMethod(member));
      } else {
        toRemove.addAll(collectToRemoveInclude(member));
      }
      toRemove.addAll(member.getComments());
      toRemove.addAll(member.getAliases());
      RubyPsiUtil.removeElements(toRemove.toArray(PsiElement.EMPTY_ARRAY));
    }
  }

  /**
   * Any visibility other than PUBLIC or PROTECTED, including null, goes to priv.
   */
  public static void splitByAccess(Collection<? extends RubyMemberInfo> members, Collection<? super RubyMemberInfo> pub, Collection<? super RubyMemberInfo> prot, Collection<? super RubyMemberInfo> priv) {
    for (RubyMemberInfo member : members) {
      Visibility visibility = member.getVisibility();
      if (visibility == Visibility.PUBLIC) {
        pub.add(member);
      } else if (visibility == Visibility.PROTECTED) {
        prot.add(member);
      } else {
        priv.add(member);
      }
    }
  }

  /**
   * Collects the method with its trailing whitespace. If nothing follows, or a bare visibility
   * keyword follows, it also steps back over whitespace and collects a directly preceding
   * public/protected/private keyword with its trailing whitespace.
   */
  private static List<PsiElement> collectToRemoveMethod(RubyMemberInfo member) {
    ArrayList<PsiElement> result = new ArrayList<PsiElement>();
    PsiElement element = member.getMember();
    element = removeWithWhitespaces(element, result, false);

    if(element == null || isAccessCall(element)) {
      element = member.getMember().getPrevSibling();
      while(element != null && RefactoringPsiHelper.isExtendedWhitespace(element)) {
        element = element.getPrevSibling();
      }
      if(isAccessCall(element)) {
        removeWithWhitespaces(element, result, false);
      }
    }

    // Also collects this method's mention in a call such as "private :foo", anywhere in the
    // class's declarations.
    final List<PsiElement> visibility = findStandaloneVisibility(member);
    if(visibility != null) {
      result.addAll(visibility);
    }
    return result;
  }

  /**
   * Adds the element and the following run of extended whitespace, but never a comment. Whitespace
   * right after a comment is added only when isRemoveMultiWhitespaces is set. Returns the first
   * later sibling that is not extended whitespace, or null.
   */
  @Nullable
  private static PsiElement removeWithWhitespaces(@NotNull PsiElement element,
                                                  @NotNull ArrayList<? super PsiElement> result,
                                                  final boolean isRemoveMultiWhitespaces) {
    result.add(element);
    PsiElement prev = element;
    element = element.getNextSibling();
    while (element != null && RefactoringPsiHelper.isExtendedWhitespace(element)) {
      if(!(element instanceof PsiComment) && (isRemoveMultiWhitespaces || !(prev instanceof PsiComment))) {
        result.add(element);
      }
      prev = element;
      element = element.getNextSibling();
    }
    return element;
  }

  /**
   * Scans every declaration of the containing class's symbol and returns the first visibility call
   * naming the member. Returns null when there is no symbol or no such call.
   */
  @Nullable
  private static List<PsiElement> findStandaloneVisibility(RubyMemberInfo member) {
    RContainer clazz = member.getContainingClass();
    Symbol symbol = SymbolUtil.getSymbolByContainer(clazz);
    if (symbol == null) return null;

    for (PsiElement element : symbol.getAllDeclarations(null)) {
      if (!(element instanceof RContainer)) continue;

      for (RPsiElement statement : ((RContainer) element).getStatements()) {
        if (statement instanceof RCall && ((RCall) statement).getCallType() instanceof RubyVisibilityCallTypeImpl) {
          List<PsiElement> elements = findVisibilityElements(member, (RCall) statement);
          if (elements != null) return elements;
        }
      }
    }

    return null;
  }

  @Nullable
  private static List<PsiElement> findVisibilityElements(RubyMemberInfo member, RCall statement) {
    List<RPsiElement> args = statement.getArguments();
    if (args.isEmpty()) return null;
    else if (args.size() == 1 && isVisibilityArgument(member, args.get(0))) return Collections.<PsiElement>singletonList(statement);

    for (int i = 0; i < args.size(); i++) {
      final RPsiElement arg = args.get(i);
      if(isVisibilityArgument(member, arg)) {
        if(i == args.size() - 1) {
          return collectLastArgument(arg);
        } else {
          return collectNonLastArgument(arg);
        }
      }
    }
    return null;
  }

  /**
   * Matches by name against a symbol argument such as :foo or a string literal such as "foo"; any
   * other kind of argument never matches.
   */
  private static boolean isVisibilityArgument(RubyMemberInfo member, RPsiElement arg) {
    final String name = member.getMember().getName();
    final String argName = arg instanceof RSymbol ? ((RSymbol) arg).getContent().getName() :
        arg instanceof RStringLiteral ? arg.getName() : null;
    return name != null && name.equals(argName);
  }

  private static boolean isAccessCall(PsiElement element) {
    return isAccessCall(element, null);
  }

  /**
   * With access null, any of the three visibility keywords matches; otherwise only text equal to
   * access matches. Only RIdentifier elements can match.
   */
  private static boolean isAccessCall(@Nullable PsiElement element, @Nullable String access) {
    String text = element instanceof RIdentifier ? element.getText() : null;
    return text != null && ((access == null && ("public".equals(text) || "protected".equals(text) || "private".equals(text)) || text.equals(access)));
  }

  /**
   * The member is an argument of a call, as in "include M". A sole argument removes the whole
   * call, the last argument takes the comma before it, and any other argument takes the comma
   * after it.
   */
  private static List<PsiElement> collectToRemoveInclude(RubyMemberInfo member) {
    final RPsiElement arg = member.getMember();
    final RCall call = RubyPsiUtil.getCoveringRCall(arg);

    assert call != null : "Can't get covering call: member = [" + member + "]arg = [" + (arg == null ? null : arg.getText()) + "]";

    List<RPsiElement> arguments = call.getArguments();
    if(arguments.size() == 1) {
      return Collections.<PsiElement>singletonList(call);
    } else {
      if (arguments.get(arguments.size() - 1) == arg) {
        return collectLastArgument(arg);
      }
      return collectNonLastArgument(arg);
    }
  }

  /**
   * For "a, b", removing a collects a, ",", and the space after the comma; the comma is recognised
   * by its text.
   */
  private static List<PsiElement> collectNonLastArgument(PsiElement element) {
    ArrayList<PsiElement> result = new ArrayList<PsiElement>();
    result.add(element);
    element = element.getNextSibling();
    while (element instanceof PsiWhiteSpace) {
      result.add(element);
      element = element.getNextSibling();
    }
    if(element != null && ",".equals(element.getText())) {
      result.add(element);
      element = element.getNextSibling();
    }
    while (element instanceof PsiWhiteSpace) {
      result.add(element);
      element = element.getNextSibling();
    }
    return result;
  }

  /**
   * For "a, b", removing b collects b, the space, and ","; here the comma is recognised by token
   * type.
   */
  private static List<PsiElement> collectLastArgument(PsiElement element) {
    ArrayList<PsiElement> result = new ArrayList<PsiElement>();
    result.add(element);
    element = element.getPrevSibling();
    while (element instanceof PsiWhiteSpace) {
      result.add(element);
      element = element.getPrevSibling();
    }
    if(element != null && element.getNode().getElementType() == RubyTokenTypes.tCOMMA) {
      result.add(element);
      element = element.getPrevSibling();
    }
    while (element instanceof PsiWhiteSpace) {
      result.add(element);
      element = element.getPrevSibling();
    }
    return result;
  }

  /**
   * Reformats one text range, from the first element's start to the last element's end. This needs
   * the elements in document order and in one file. The range is applied to the base-language PSI
   * of that file.
   */
  private static void reformat(List<? extends PsiElement> elements) {
    if (elements.isEmpty()) return;
    PsiElement first = elements.get(0);
    final int startOffset = first.getTextRange().getStartOffset();
    final int endOffset = elements.get(elements.size() - 1).getTextRange().getEndOffset();
    final PsiFile file = first.getContainingFile();
    final PsiFile baseFile = file.getViewProvider().getPsi(file.getViewProvider().getBaseLanguage());
    assert baseFile != null;
    CodeStyleManager.getInstance(first.getProject()).reformatText(baseFile, startOffset, endOffset);
  }

  /**
   * Returns where to insert and whether the access keyword must be written. For "public" in a
   * non-empty body, this is the first statement. Otherwise it is the statement right after the
   * first matching keyword, which must not be the last statement. Failing both, it is the default
   * anchor with the flag true.
   */
  private static Pair<PsiElement, Boolean> findAnchor(RContainer toClass, String access) {
    List<RPsiElement> elements = toClass.getStatements();
    if ("public".equals(access) && !elements.isEmpty()) return Pair.create((PsiElement)elements.get(0), false);
    for (RPsiElement element : elements) {
      if(isAccessCall(element, access)) {
        int index = elements.indexOf(element);
        if(index + 1 < elements.size()) {
          return Pair.create((PsiElement) elements.get(index + 1), false);
        }
      }
    }
    return Pair.create(findDefaultAnchor(toClass), true);
  }

  @Nullable
  public static PsiElement findDefaultAnchor(RContainer toClass) {
    final PsiElement lastChild = toClass.getLastChild();
    return lastChild != null ? lastChild.getPrevSibling() : null;
  }

  /**
   * With createClass and insertModifier for private constant-free method foo, the text is "class
   * Foo\nprivate\n\n", then each comment line, then foo's text, its aliases, and "end". Public
   * never gets a keyword line.
   */
  private static String prepareStatements(RubyMemberInfo member, String access, boolean createClass, boolean insertModifier, boolean isStatic) {
    StringBuilder builder = new StringBuilder();
    if (createClass) builder.append("class Foo\n");
    if (insertModifier && !"public".equals(access)) {
      builder.append(access).append('\n').append('\n');
    }
    for (PsiComment comment : member.getComments()) {
      builder.append(comment.getText()).append('\n');
    }

    RPsiElement element = member.getMember();
    // A constant is written by its display name alone, not by its source text.
    if (element instanceof RConstant) {
      builder.append(member.getDisplayName()).append('\n');
    } else {
      final String text = element.getText();
      // With isStatic, "def self.bar" and "def A::B.bar" both become "def bar"; a definition
      // without a receiver dot is left unchanged.
      if (!isStatic) {
        builder.append(text);
      } else {
        // drop the receiver of a singleton method definition
        builder.append(text.replaceFirst("^\\s*def\\s*(self|[a-zA-Z:]+)\\.", "def "));
      }
      builder.append('\n');
    }

    for (RAliasStatement alias : member.getAliases()) {
      builder.append(alias.getText()).append('\n');
    }
    // The closing "end" has no trailing newline.
    if (createClass) builder.append("end");
    return builder.toString();
  }

  private static List<? extends PsiElement> gatherMembersWithComments(List<? extends PsiElement> elements) {
    List<PsiElement> result = new ArrayList<PsiElement>();
    for (PsiElement element : elements) {
      result.addAll(RubyCommentsUtilCore.getPsiComments(element));
      result.add(element);
    }
    return result;
  }

  /**
   * Recurses one FQN segment per level, and only the innermost level gets the given type and the
   * member body.
   */
  private static String prepareStatementsRec(String[] fqn, Collection<? extends RubyMemberInfo> members, String type, boolean isStatic, int index) {
    final boolean last = index == fqn.length - 1;
    String insertType = last ? type : "module";
    String body = last ? prepareBody(members, isStatic) : prepareStatementsRec(fqn, members, type, isStatic, index + 1);
    return insertType + " " + fqn[index] + "\n" + body + "end\n";
  }

  /**
   * Public members come first with no keyword. "protected" and "private" header lines appear only
   * when their group is non-empty, each preceded by two newlines.
   */
  private static String prepareBody(Collection<? extends RubyMemberInfo> members, boolean isStatic) {
    Collection<RubyMemberInfo> pub = new ArrayList<RubyMemberInfo>();
    Collection<RubyMemberInfo> prot = new ArrayList<RubyMemberInfo>();
    Collection<RubyMemberInfo> priv = new ArrayList<RubyMemberInfo>();
    splitByAccess(members, pub, prot, priv);

    StringBuilder builder = new StringBuilder();
    for (RubyMemberInfo member : pub) builder.append(prepareStatements(member, "public", false, false, isStatic));
    if (!prot.isEmpty()) {
      builder.append("\n\nprotected\n");
      for (RubyMemberInfo member : prot) builder.append(prepareStatements(member, "protected", false, false, isStatic));
    }
    if (!priv.isEmpty()) {
      builder.append("\n\nprivate\n");
      for (RubyMemberInfo member : priv) builder.append(prepareStatements(member, "private", false, false, isStatic));
    }
    return builder.toString();
  }

  public static void removeContainer(final RContainer container) {
    RubyPsiUtil.removeElements(container);
  }

  /**
   * The first call collects the first comment and the whitespace running after it across the
   * comment block; the comments list itself is then removed.
   */
  public static void removeComments(@NotNull final List<? extends PsiComment> comments) {
    if(comments.isEmpty()) return;
    ArrayList<PsiElement> whitespacesToRemove = new ArrayList<PsiElement>();
    removeWithWhitespaces(comments.get(0), whitespacesToRemove, true);
    RubyPsiUtil.removeElements(whitespacesToRemove.toArray(PsiElement.EMPTY_ARRAY));
    RubyPsiUtil.removeElements(comments.toArray(PsiElement.EMPTY_ARRAY));
  }
}
