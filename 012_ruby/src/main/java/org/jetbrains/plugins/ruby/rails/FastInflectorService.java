/*
 * Converts Rails names for one module between singular and plural, CamelCase and under_score, and
 * into class and table names. Each public conversion checks its own inherited cache first. On a
 * miss it calls updateInflectionExceptions, which rebuilds the singular, plural, uncountable and
 * acronym tables once, and stays loaded until clearCaches resets the flag. The rules come from the
 * activesupport gem's inflections.rb, then from each Rails environment, then from the app's
 * inflection files. Plural and singular rules are inserted at the front, so later rules win, and
 * inflect returns the first rule that produces a result.
 */
package org.jetbrains.plugins.ruby.rails;

import com.intellij.concurrency.ConcurrentCollectionFactory;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.ruby.JoniUtil;
import org.jetbrains.plugins.ruby.gem.GemInfo;
import org.jetbrains.plugins.ruby.gem.util.RubyProjectGemSearchService;
import org.jetbrains.plugins.ruby.ruby.RModuleUtil;
import org.jetbrains.plugins.ruby.ruby.lang.TextUtil;
import org.jetbrains.plugins.ruby.ruby.lang.psi.RPsiElement;
import org.jetbrains.plugins.ruby.ruby.lang.psi.basicTypes.stringLiterals.RRegexpLiteral;
import org.jetbrains.plugins.ruby.ruby.lang.psi.controlStructures.modules.RModule;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.RubyLanguageLevelService;
import org.jetbrains.plugins.ruby.ruby.lang.psi.impl.holders.utils.RContainerUtil;
import org.jetbrains.plugins.ruby.ruby.sdk.LanguageLevel;
import org.jetbrains.plugins.ruby.utils.NamingConventions;
import org.joni.Regex;

public final class FastInflectorService extends InflectorService {
  // Joni option flag for case-insensitive matching
  private static final int ONIG_OPTION_IGNORECASE = 1;

  /**
   * Each pair is a matcher and its replacement, newest first. The matcher is either a String
   * replaced literally or a Joni Regex built by createRegex or irregular.
   */
  private final List<Pair<Object, String>> mySingulars = new CopyOnWriteArrayList<>();
  private final List<Pair<Object, String>> myPlurals = new CopyOnWriteArrayList<>();
  /**
   * Words that inflect returns unchanged when they end the input as a whole word, ignoring case.
   */
  private final Set<String> myUncountables = ConcurrentCollectionFactory.createConcurrentSet();
  /**
   * Maps the lower-case form of an acronym to its registered spelling, for example "html" to
   * "HTML".
   */
  private final Map<String, String> myAcronyms = ConcurrentCollectionFactory.createConcurrentMap();
  /**
   * Holds compiled underscore patterns per acronym key, built on first use by underscore.
   */
  private final Map<String, Pattern> myAcronymsToUnderscorePatterns = ConcurrentCollectionFactory.createConcurrentMap();

  /**
   * Only set when loading finished outside dumb mode, so a load made during indexing is repeated
   * on the next call.
   */
  private volatile boolean myExceptionsLoaded;

  /**
   * Matches the leading run of lower-case letters and digits, possibly empty, so the first word
   * can be swapped for its acronym spelling.
   */
  private static final Pattern WORD_START_ACRONYM_PATTERN = Pattern.compile("^[a-z\\d]*");
  /**
   * Group 1 is the "_" or "/" separator and group 2 is the word after it; the separator is kept
   * when the word is replaced.
   */
  private static final Pattern WORD_ACRONYM_PATTERN = Pattern.compile("([_/])([a-z\\d]*)", Pattern.CASE_INSENSITIVE);

  public FastInflectorService(Module module) {
    super(module);
  }

  @Override
  public boolean isInflectorAvailable() {
    return true;
  }

  @Override
  @Nullable
  public String classify(@Nullable String str) {
    if (str == null) return null;

    var cacheVal = myClassifyCache.getIfPresent(str);
    if (cacheVal != null) return cacheVal;

    // The greedy prefix strips everything up to the last dot, so "shop.line_items" becomes
    // "line_items", is singularized to "line_item", then camelized.
    var ret = camelize(singularize(str.replaceAll(".*\\.", "")));
    myClassifyCache.put(str, ret);
    return ret;
  }

  @Override
  @Nullable
  public String tableize(@Nullable String str) {
    if (str == null) return null;

    var cacheVal = myTableizeCache.getIfPresent(str);
    if (cacheVal != null) return cacheVal;

    var ret = pluralize(underscore(str));
    myTableizeCache.put(str, ret);
    return ret;
  }

  @Override
  @Contract("null -> null; !null -> !null")
  @Nullable
  public String singularize(@Nullable String str) {
    if (str == null) return null;

    var cacheVal = mySingularizeCache.getIfPresent(str);
    if (cacheVal != null) return cacheVal;

    updateInflectionExceptions();

    var ret = inflect(str, mySingulars);
    mySingularizeCache.put(str, ret);
    return ret;
  }

  @Override
  @Contract("null -> null; !null -> !null")
  @Nullable
  public String pluralize(@Nullable String str) {
    if (str == null) return null;

    var cacheVal = myPluralizeCache.getIfPresent(str);
    if (cacheVal != null) return cacheVal;

    updateInflectionExceptions();

    var ret = inflect(str, myPlurals);
    myPluralizeCache.put(str, ret);
    return ret;
  }

  @Override
  @NotNull
  public String camelize(@Nullable String str) {
    // A null input skips the cache and goes straight to the naming helper.
    if (str == null) return NamingConventions.toCamelCase(str);

    var cacheVal = myCamelizeCache.getIfPresent(str);
    if (cacheVal != null) return cacheVal;

    updateInflectionExceptions();

    var ret = str;
    // With acronym "html", "html_parser" becomes "HTML_parser" here, and the camel-casing below
    // works on that text.
    ret = WORD_START_ACRONYM_PATTERN.matcher(ret)
      .replaceAll(r -> myAcronyms.getOrDefault(r.group(0), r.group(0)));
    ret = WORD_ACRONYM_PATTERN.matcher(ret)
      .replaceAll(r -> myAcronyms.containsKey(r.group(2)) ? r.group(1) + myAcronyms.get(r.group(2)) : r.group(0));

    ret = NamingConventions.toCamelCase(ret);

    myCamelizeCache.put(str, ret);
    return ret;
  }

  @Override
  @NotNull
  public String underscore(@Nullable String str) {
    if (str == null) return NamingConventions.toUnderscoreCase(str);

    var cacheVal = myUnderscoreCache.getIfPresent(str);
    if (cacheVal != null) return cacheVal;

    updateInflectionExceptions();

    var ret = str;
    // Each acronym's registered spelling is found when it follows a letter or digit, or starts a
    // word, and is followed by a boundary or a non-lower-case character. For "MyHTMLParser",
    // "HTML" follows "y", so group 1 is set and it becomes "My_htmlParser" before the final
    // underscoring.
    for (var acronym : myAcronyms.keySet()) {
      var pattern = myAcronymsToUnderscorePatterns
        .computeIfAbsent(acronym, k -> Pattern.compile("(?:(?<=([A-Za-z\\d]))|\\b)(" + myAcronyms.get(k) + ")(?=\\b|[^a-z])"));
      ret = pattern.matcher(ret)
        .replaceAll(r -> r.group(1) != null && r.start(2) <= r.end(1) ? "_" + acronym : acronym);
    }
    ret = NamingConventions.toUnderscoreCase(ret);

    myUnderscoreCache.put(str, ret);
    return ret;
  }

  @NotNull
  private String inflect(@NotNull String str, @NotNull List<Pair<Object, String>> inflections) {
    // An empty string is returned as is, with no rules applied.
    if (StringUtil.isEmpty(str)) return str;

    for (var uncountable : myUncountables) {
      // A fresh case-insensitive regex is built for each uncountable word on each call. "\b" means
      // "black sheep" matches "sheep" but "blacksheep" does not.
      if (JoniUtil.search(JoniUtil.regex("\\b" + uncountable + "\\Z", ONIG_OPTION_IGNORECASE), str)) {
        return str;
      }
    }

    for (var entry : inflections) {
      var regex = entry.getFirst();
      var replacement = entry.getSecond();
      String result;
      // A literal key replaces every occurrence. The result is null when the key is absent, so the
      // loop moves on to the next rule.
      if (regex instanceof String) {
        result = str.contains((String)regex) ? str.replace((String)regex, replacement) : null;
      }
      else {
        // The module's Ruby language level is looked up for every regex rule tried and passed to
        // the substitution. A null result means the next rule is tried.
        LanguageLevel languageLevel = RubyLanguageLevelService.getEffectiveLanguageLevel(RModuleUtil.getInstance().findRubySdkForModule(myModule));
        result = JoniUtil.gsubBang(str, (Regex)regex, replacement, languageLevel);
      }
      if (result != null) return result;
    }

    // No uncountable word and no rule applied, so the input comes back unchanged.
    return str;
  }

  @Override
  protected void uncountable(String word) {
    myUncountables.add(word);
  }

  @Override
  protected void plural(RPsiElement key, RPsiElement val) {
    addInflection(key, val, myPlurals);
  }


  @Override
  protected void singular(RPsiElement key, RPsiElement val) {
    addInflection(key, val, mySingulars);
  }

  @Override
  protected void acronym(@NotNull String arg) {
    myAcronyms.put(arg.toLowerCase(Locale.ROOT), arg);
  }

  private void addInflection(RPsiElement key, RPsiElement val, List<Pair<Object, String>> inflections) {
    // Defining a rule makes the key and the value countable again. Regex keys are skipped for
    // removal because their text is a pattern, not a word.
    if (!(key instanceof RRegexpLiteral)) myUncountables.remove(key.getText());
    myUncountables.remove(val.getText());

    // Inserting at index 0 makes the newest rule the first one inflect tries.
    inflections.add(0, Pair.create(createRegex(key), TextUtil.removeQuoting(val.getText())));
  }

  private static Object createRegex(RPsiElement key) {
    if (key instanceof RRegexpLiteral) return JoniUtil.regex(((RRegexpLiteral)key));
    return key.getText();
  }

  @Override
  protected void irregular(RPsiElement one, RPsiElement two) {
    var s = TextUtil.removeQuoting(one.getText());
    var p = TextUtil.removeQuoting(two.getText());
    if (StringUtil.isEmpty(s) || StringUtil.isEmpty(p)) return;

    myUncountables.remove(s);
    myUncountables.remove(p);

    // With the same first letter, as in ("person", "people"), the letter is captured and reused
    // through \1, so "Person" pluralizes to "People". The second plural rule maps "people" to
    // itself, so pluralizing a plural does not change it. The singular rule maps "(p)eople$" back
    // to "\1erson".
    if (Character.toUpperCase(s.charAt(0)) == Character.toUpperCase(p.charAt(0))) {
      myPlurals.add(0, new Pair<>(JoniUtil.regex("(" + s.charAt(0) + ")" + s.substring(1) + "$", ONIG_OPTION_IGNORECASE), '\\' + "1" + p.substring(1)));
      myPlurals.add(0, new Pair<>(JoniUtil.regex("(" + p.charAt(0) + ")" + p.substring(1) + "$", ONIG_OPTION_IGNORECASE), '\\' + "1" + p.substring(1)));

      mySingulars.add(0, new Pair<>(JoniUtil.regex("(" + p.charAt(0) + ")" + p.substring(1) + "$", ONIG_OPTION_IGNORECASE), '\\' + "1" + s.substring(1)));
    } else {
      // With different first letters, as in ("cow", "kine"), the first letter is matched with
      // exact case and the rest with (?i). There is one rule per case, and each replacement copies
      // that case. So "Cow" becomes "Kine", "cow" becomes "kine", and "Kine" stays "Kine".
      myPlurals.add(0, new Pair<>(JoniUtil.regex(Character.toUpperCase(s.charAt(0)) + "(?i)" + s.substring(1) + "$"), Character.toUpperCase(p.charAt(0)) + p.substring(1)));
      myPlurals.add(0, new Pair<>(JoniUtil.regex(Character.toLowerCase(s.charAt(0)) + "(?i)" + s.substring(1) + "$"), Character.toLowerCase(p.charAt(0)) + p.substring(1)));
      myPlurals.add(0, new Pair<>(JoniUtil.regex(Character.toUpperCase(p.charAt(0)) + "(?i)" + p.substring(1) + "$"), Character.toUpperCase(p.charAt(0)) + p.substring(1)));
      myPlurals.add(0, new Pair<>(JoniUtil.regex(Character.toLowerCase(p.charAt(0)) + "(?i)" + p.substring(1) + "$"), Character.toLowerCase(p.charAt(0)) + p.substring(1)));

      mySingulars.add(0, new Pair<>(JoniUtil.regex(Character.toUpperCase(p.charAt(0)) + "(?i)" + p.substring(1) + "$"), Character.toUpperCase(s.charAt(0)) + s.substring(1)));
      mySingulars.add(0, new Pair<>(JoniUtil.regex(Character.toLowerCase(p.charAt(0)) + "(?i)" + p.substring(1) + "$"), Character.toLowerCase(s.charAt(0)) + s.substring(1)));
    }
  }

  @Override
  public void clearCaches() {
    // Resetting the flag makes the next conversion rebuild the rule tables, after the inherited
    // caches are cleared.
    myExceptionsLoaded = false;
    super.clearCaches();
  }

  @Override
  protected void clearExceptions() {
    mySingulars.clear();
    myPlurals.clear();
    myUncountables.clear();
    myAcronyms.clear();
  }

  private void updateInflectionExceptions() {
    Project project = myModule.getProject();
    // When the project is disposed, loading is skipped and the existing tables are used.
    if (!myExceptionsLoaded && !project.isDisposed()) {
      // Clearing first makes a reload replace the rules instead of adding to them. The base,
      // environment and app sources are loaded in that order, and each rule goes to the front, so
      // app-level rules take precedence.
      clearExceptions();

      loadBaseInflections();

      RailsUtil.getEnvironments(myModule)
        .forEach(this::updateInflectionExceptions);

      for (PsiFile file : getInflections(myModule, myApp)) {
        updateInflectionExceptions(file);
      }

      // In dumb mode the flag stays false, so the tables are rebuilt on the next call.
      if (!DumbService.isDumb(project)) {
        myExceptionsLoaded = true;
      }
    }
  }

  private void loadBaseInflections() {
    // Base rules are read from active_support/inflections.rb in the gem's lib folder. If the gem
    // or the file is missing, only project rules apply.
    GemInfo activeSupport = RubyProjectGemSearchService.Companion.findGem(myModule, "activesupport");
    if (activeSupport != null) {
      var lib = activeSupport.getLibFolder();
      VirtualFile inflectorFile = lib != null ? lib.findFileByRelativePath("active_support/inflections.rb") : null;
      if (inflectorFile != null) {
        // The PSI lookup runs in a read action, and the first module in the file is handed to
        // loadInflectionExceptions.
        ApplicationManager.getApplication().runReadAction(() -> {
          PsiFile psiFile = PsiManager.getInstance(myModule.getProject()).findFile(inflectorFile);
          RModule module = RContainerUtil.getFirstModuleInFile(psiFile);
          if (module != null) {
            loadInflectionExceptions(module);
          }
        });
      }
    }
  }
}
