/*
 * Declares the argument shapes the Ruby code insight knows for the Capistrano DSL calls set, role,
 * server and task, each keyed by receiver class and method name. registerParamDefs binds each call
 * to an expression tree built from the imported factories seq, either, maybeOneOf, hash, array and
 * bool. Each private method returns one such tree. Most set variables take their name plus a null
 * value element from symbolSeq. Others pair the name with bool() or with fixed strings, or with
 * group, gem or stage references.
 */
package org.jetbrains.plugins.ruby.tasks.capistrano;

import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.CapistranoStageRefParam;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.GemRefParam;
import org.jetbrains.plugins.ruby.rails.codeInsight.paramDefs.GroupRefParam;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionConvertable;
import org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefProviderBase;

import static org.jetbrains.plugins.ruby.ruby.codeInsight.paramDefs.ParamDefExpressionUtil.*;

public final class CapistranoParamDefProvider extends ParamDefProviderBase {

  @Override
  protected void registerParamDefs() {
    // A single definition covers all set variables. The either list has one alternative per
    // variable, and all of them except svnOptions are a seq that starts with the variable's name
    // string.
    paramDef("Capistrano::Configuration::Variables", "set",
             either(
               application(),
               deploy(),
               deployTo(),
               deployVia(),
               group(),
               repository(),
               password(),
               user(),
               scm(),
               useSudo(),
               branch(),
               scmVerbose(),
               copyCache(),
               copyCompression(),
               railsEnv(),
               repositoryCache(),
               copyRemoteDir(),
               rake(),
               scmAuthCache(),
               migrateEnv(),
               migrateTarget(),
               gemCommand(),
               keepReleases(),
               gateway(),
               normalizeAssetTimestamps(),
               defaultShell(),
               shell(),
               gitEnableSubmodules(),
               gitShallowClone(),
               stages(),
               defaultStage(),
               deployEnv(),
               svnOptions()
             ));


    // role and server are two definitions under the same Roles receiver, each with its own shape.
    paramDef("Capistrano::Configuration::Roles", "role", role());
    paramDef("Capistrano::Configuration::Roles", "server", server());

    // Only the task method of Namespaces is described, using the shape built by task().
    paramDef("Capistrano::Configuration::Namespaces", "task", task());
  }

  /**
   * The value element is a maybeOneOf over the nine listed SCM names, with none as one of them.
   */
  private static ParamDefExpressionConvertable scm() {
    return seq(
      s("scm"),
      maybeOneOf(
        s("accurev"),
        s("bzr"),
        s("cvs"),
        s("darcs"),
        s("git"),
        s("mercurial"),
        s("perforce"),
        s("subversion"),
        s("none")
      )
    );
  }

  private static ParamDefExpressionConvertable deployVia() {
    return seq(
      s("deploy_via"),
      maybeOneOf(
        s("checkout"),
        s("export"),
        s("remote_cache"),
        s("copy")
      )
    );
  }

  private static ParamDefExpressionConvertable copyCompression() {
    return seq(
      s("copy_compression"),
      maybeOneOf(
        s("gzip"),
        s("gz"),
        s("bzip2"),
        s("bz2"),
        s("zip")
      )
    );
  }

  /**
   * Here the value is an either between a group reference and a null alternative. migrate_env, by
   * contrast, has the group reference alone.
   */
  private static ParamDefExpressionConvertable railsEnv() {
    return seq(
      s("rails_env"),
      either(new GroupRefParam(),
             null
      )
    );
  }

  /**
   * use_sudo, scm_verbose, copy_cache, scm_auth_cache, normalize_asset_timestamps and both git
   * flags share this shape: the name followed by bool().
   */
  private static ParamDefExpressionConvertable useSudo() {
    return seq(
      s("use_sudo"),
      bool()
    );
  }

  private static ParamDefExpressionConvertable scmVerbose() {
    return seq(
      s("scm_verbose"),
      bool()
    );
  }

  private static ParamDefExpressionConvertable copyCache() {
    return seq(
      s("copy_cache"),
      bool()
    );
  }

  /**
   * Variables with no fixed set of values go through symbolSeq, which leaves the value element
   * null.
   */
  private static ParamDefExpressionConvertable repositoryCache() {
    return symbolSeq("repository_cache");
  }

  private static ParamDefExpressionConvertable copyRemoteDir() {
    return symbolSeq("copy_remote_dir");
  }

  private static ParamDefExpressionConvertable rake() {
    return symbolSeq("rake");
  }

  private static ParamDefExpressionConvertable gateway() {
    return symbolSeq("gateway");
  }

  private static ParamDefExpressionConvertable branch() {
    return symbolSeq("branch");
  }

  private static ParamDefExpressionConvertable application() {
    return symbolSeq("application");
  }

  private static ParamDefExpressionConvertable deploy() {
    return symbolSeq("deploy");
  }

  private static ParamDefExpressionConvertable deployTo() {
    return symbolSeq("deploy_to");
  }

  private static ParamDefExpressionConvertable repository() {
    return symbolSeq("repository");
  }

  private static ParamDefExpressionConvertable password() {
    return symbolSeq("password");
  }

  private static ParamDefExpressionConvertable user() {
    return symbolSeq("user");
  }

  private static ParamDefExpressionConvertable scmAuthCache() {
    return seq(
      s("scm_auth_cache"),
      bool()
    );
  }

  /**
   * The value element is a group reference, with no null alternative as rails_env has.
   */
  private static ParamDefExpressionConvertable migrateEnv() {
    return seq(
      s("migrate_env"),
      new GroupRefParam()
    );
  }

  /**
   * The value is only the string latest, wrapped in maybe.
   */
  private static ParamDefExpressionConvertable migrateTarget() {
    return seq(
      s("migrate_target"),
      maybe(
        s("latest")
      )
    );
  }

  /**
   * The value is a gem reference supplied by GemRefParam.
   */
  private static ParamDefExpressionConvertable gemCommand() {
    return seq(
      s("gem_command"),
      new GemRefParam()
    );
  }

  private static ParamDefExpressionConvertable keepReleases() {
    return symbolSeq("keep_releases");
  }

  private static ParamDefExpressionConvertable normalizeAssetTimestamps() {
    return seq(
      s("normalize_asset_timestamps"),
      bool()
    );
  }

  private static ParamDefExpressionConvertable defaultShell() {
    return symbolSeq("default_shell");
  }

  private static ParamDefExpressionConvertable shell() {
    return symbolSeq("shell");
  }

  private static ParamDefExpressionConvertable gitEnableSubmodules() {
    return seq(
      s("git_enable_submodules"),
      bool()
    );
  }

  private static ParamDefExpressionConvertable gitShallowClone() {
    return seq(
      s("git_shallow_clone"),
      bool()
    );
  }

  private static ParamDefExpressionConvertable stages() {
    return symbolSeq("stages");
  }

  private static ParamDefExpressionConvertable defaultStage() {
    return symbolSeq("default_stage");
  }

  private static ParamDefExpressionConvertable group() {
    return symbolSeq("group");
  }

  /**
   * The value is a stage reference supplied by CapistranoStageRefParam.
   */
  private static ParamDefExpressionConvertable deployEnv() {
    return seq(
      s("deploy_env"),
      new CapistranoStageRefParam()
    );
  }

  /**
   * Unlike the other set alternatives this is not a seq. It is a maybeOneOf over three names with
   * no value element after them.
   */
  private static ParamDefExpressionConvertable svnOptions() {
    return maybeOneOf(s("svn_username"),
                      s("svn_password"),
                      s("checkout"));
  }

  /**
   * Three parts in order: a maybeOneOf over app, web and db; one or more simple arguments with a
   * null shape; and a maybe-wrapped hash whose primary key has a null value.
   */
  private static ParamDefExpressionConvertable role() {
    return seq(
      maybeOneOf(
        s("app"),
        s("web"),
        s("db")
      ),
      oneSimpleArgOrMoreOf(
        null
      ),
      maybe(
        hash().add(s("primary"),
                   null
        )
      )
    );
  }

  /**
   * Shape: a null first element, then maybe search_libs, then a hash keyed by hosts. The last hash
   * is keyed by roles (maybe app, web or db) and by only or except. Its nested hash maps
   * no_release or primary to a boolean.
   */
  private static ParamDefExpressionConvertable task() {
    return seq(
      null,
      maybe(
        s("search_libs")
      ),
      hash()
        .add(s("hosts"),
             null
        ),
      hash()
        .add(s("roles"),
             maybeOneOf(
               s("app"),
               s("web"),
               s("db")
             )
        )
        .add(oneOf(
               s("only"),
               s("except")
             ),
             hash()
               .add(maybeOneOf(
                      s("no_release"),
                      s("primary")
                    ),
                    bool()
               )
        )
    );
  }

  /**
   * Shape: a null first element, an array whose items are each one of app, web or db, and an
   * optional hash with a primary key whose value is null.
   */
  private static ParamDefExpressionConvertable server() {
    return seq(
      null,
      array(
        oneOf(
          s("app"),
          s("web"),
          s("db")
        )
      ),
      maybe(
        hash()
          .add(s("primary"),
               null
          )
      )
    );
  }

  /**
   * Builds the pair of name string plus null element that most set variables share.
   */
  private static ParamDefExpressionConvertable symbolSeq(String name) {
    return seq(s(name),
               null);
  }
}
