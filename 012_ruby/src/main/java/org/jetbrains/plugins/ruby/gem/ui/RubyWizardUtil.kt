/*
 * Builds the shared project-name, location and Ruby SDK rows of a project wizard with the Kotlin
 * UI DSL, and checks what the user enters. The row builders return Panel extension lambdas that
 * callers invoke inside their own panel. The SDK variant first runs the name/location builder,
 * then appends an SDK combo box. Both text fields are bound two-way to GraphProperty values, and
 * change listeners keep the location hint current whenever either property changes. Each validator
 * returns a localized message or null, and SDK refresh is requested through a flag stored in the
 * wizard context.
 */
package org.jetbrains.plugins.ruby.gem.ui

import com.intellij.CommonBundle
import com.intellij.ide.impl.ProjectUtil
import com.intellij.ide.util.projectWizard.WizardContext
import com.intellij.openapi.fileChooser.FileChooserDescriptorFactory
import com.intellij.openapi.observable.properties.GraphProperty
import com.intellij.openapi.observable.properties.ObservableProperty
import com.intellij.openapi.observable.util.joinSystemDependentPath
import com.intellij.openapi.observable.util.toUiPathProperty
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.projectRoots.ProjectJdkTable
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.ui.BrowseFolderDescriptor.Companion.withPathToTextConvertor
import com.intellij.openapi.ui.BrowseFolderDescriptor.Companion.withTextToPathConvertor
import com.intellij.openapi.ui.DialogPanel
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.ui.getPresentablePath
import com.intellij.openapi.util.NlsContexts
import com.intellij.openapi.util.text.StringUtil
import com.intellij.platform.eel.provider.LocalEelMachine
import com.intellij.ui.IdeBorderFactory
import com.intellij.ui.dsl.builder.AlignX
import com.intellij.ui.dsl.builder.BottomGap
import com.intellij.ui.dsl.builder.Panel
import com.intellij.ui.dsl.builder.bindText
import com.intellij.ui.dsl.builder.columns
import com.intellij.util.application
import com.intellij.util.PlatformUtils
import com.intellij.util.text.VersionComparatorUtil
import com.intellij.util.ui.JBInsets
import com.intellij.workspaceModel.ide.impl.GlobalWorkspaceModel

import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.Paths
import java.util.Collections
import java.util.function.Predicate

import org.jetbrains.plugins.ruby.RBundle
import org.jetbrains.plugins.ruby.RBundle.message
import org.jetbrains.plugins.ruby.rails.RailsUtil
import org.jetbrains.plugins.ruby.remote.RubyRemoteInterpreterManager
import org.jetbrains.plugins.ruby.remote.RubyRemoteSdkAdditionalData
import org.jetbrains.plugins.ruby.ruby.sdk.RubySdkType
import org.jetbrains.plugins.ruby.ruby.sdk.jruby.JRubySdkType
import org.jetbrains.plugins.ruby.version.management.SdkRefresher
import org.jetbrains.plugins.ruby.version.management.refreshAllWhenReady
import org.jetbrains.plugins.ruby.wizard.ui.RubySdkComboBox

/**
 * `matches` needs the whole name to fit this character class, so a name such as "app!" is rejected
 * while "my_app 1.0" passes.
 */
private val COMMON_RUBY_PROJECT_NAME_REGEXP = "[a-zA-Z0-9-._ ]*".toRegex()
/**
 * Matches any name whose first character is a digit, e.g. "2app".
 */
private val RAILS_PROJECT_NAME_FIRST_NUMBER_REGEXP = "^\\d.*".toRegex()
/**
 * These names are checked by exact, case-sensitive list lookup, so "Test" is not caught here.
 */
private val RAILS_PROJECT_NAME_RESERVED_WORDS = listOf("application", "destroy", "plugin", "runner", "test")
private val RAILS_PROJECT_NAME_APP_NAMES = listOf("Rails", "rails")

/**
 * Every local SDK passes. A remote SDK passes only if its additional data is
 * RubyRemoteSdkAdditionalData flagged as available for new projects; remote SDKs with other data
 * are rejected.
 */
val LOCAL_SDK_PREDICATE = Predicate { sdk: Sdk ->
  if (!RubyRemoteInterpreterManager.isRemoteSdk(sdk)) {
    return@Predicate true
  }
  val data = sdk.sdkAdditionalData
  data is RubyRemoteSdkAdditionalData && data.isAvailableForNewProjects
}

/**
 * Returns a builder lambda instead of adding rows directly, so it must be invoked with a Panel
 * receiver before any rows exist.
 */
fun addProjectNameLocationRows(
  projectName: GraphProperty<String>,
  projectLocation: GraphProperty<String>,
  isCreatingNewProject: Boolean,
  isRailsProject: Boolean = false,
): Panel.() -> Unit = {
  row(message("ruby.project.wizard.name")) {
    // On valid input the elvis returns null from the validation lambda, so error(...) is built
    // only when there is a message.
    textField()
      .bindText(projectName)
      .columns(25)
      .validationOnInput { error(validateName(projectName.get(), isRailsProject) ?: return@validationOnInput null)}
      .validationOnApply { error(validateName(projectName.get(), isRailsProject) ?: return@validationOnApply null) }
  }.bottomGap(BottomGap.SMALL)

  row(message("ruby.project.wizard.location")) {
    val fileChooserDescriptor = FileChooserDescriptorFactory.createSingleLocalFileDescriptor()
      .withTitle(RBundle.message("ruby.project.title.select.project.file.directory", projectName.get()))
      .withPathToTextConvertor(LocationPathToTextConverter)
      .withTextToPathConvertor(LocationTextToPathConverter)
    // Gives the field a UI-formatted view of projectLocation, so edits in the field flow back into
    // the property.
    val locationModel = projectLocation.toUiPathProperty()
    // Derives the full target directory from location plus name, e.g. "/home/u/projects" and
    // "demo" give the demo folder under projects.
    val getComment = projectLocation.joinSystemDependentPath(projectName)
    val locationCell = textFieldWithBrowseButton(fileChooserDescriptor)
      .bindText(locationModel)
      .align(AlignX.FILL)
      .comment(getLocationComment(getComment, isCreatingNewProject), 100)

    // Both listeners are needed because the hint depends on both properties. The comment was
    // attached to the cell above, so `!!` holds here.
    projectName.afterChange { locationCell.comment!!.text = getLocationComment(getComment, isCreatingNewProject) }
    projectLocation.afterChange { locationCell.comment!!.text = getLocationComment(getComment, isCreatingNewProject) }

    locationCell
      .validationOnInput { error(validateLocation(projectLocation.get()) ?: return@validationOnInput null) }
      .validationOnApply { error(validateLocation(projectLocation.get()) ?: return@validationOnApply null) }
  }.bottomGap(BottomGap.SMALL)
}

/**
 * Adds the name and location rows first, then the SDK row, into the same panel.
 */
fun addProjectNameLocationSdkRows(
  projectName: GraphProperty<String>,
  projectLocation: GraphProperty<String>,
  projectSdk: GraphProperty<Sdk?>,
  showBundlerInfo: Boolean,
  isCreatingNewProject: Boolean,
  isRailsProject: Boolean = false,
): Panel.() -> Unit = {
  addProjectNameLocationRows(
    projectName,
    projectLocation,
    isCreatingNewProject,
    isRailsProject
  )()
  row(message("ruby.project.wizard.tab.project.generator.ruby.sdk")) {
    // Passes the supplier rather than a list, so the combo box reads the SDK table itself.
    cell(RubySdkComboBox(getRubySdksSupplier(), projectSdk, showBundlerInfo))
      .align(AlignX.FILL)
      .validationOnApply {
        // validateSdk pops up a modal warning for a missing SDK, which is why this check runs only
        // on apply and never on input.
        error(
          validateSdk(
            projectSdk.get(),
            RBundle.message("gem.wizard.project.ruby.sdk.not.selected.title"),
            RBundle.message("gem.wizard.project.ruby.sdk.not.selected.message"),
            RBundle.message("gem.wizard.project.ruby.sdk.not.selected")
          ) ?: return@validationOnApply null
        )
      }
  }.bottomGap(BottomGap.SMALL)
}

/**
 * Replaces the panel border with empty insets, narrower in RubyMine than elsewhere, and returns
 * the same panel so calls can be chained.
 */
fun DialogPanel.withVisualPadding(): DialogPanel {
  // todo: make margins "logical" and incorporate into the new UI or find some other way to make all this prettier?
  if (PlatformUtils.isRubyMine()) {
    border = IdeBorderFactory.createEmptyBorder(JBInsets(8, 10, 8, 10))
  }
  else {
    border = IdeBorderFactory.createEmptyBorder(JBInsets(15, 20, 20, 20))
  }
  return this
}

private fun getLocationComment(canonicalPathProperty: ObservableProperty<String>,
                               isCreatingNewProject: Boolean): String {
  // Converts the path to presentable form, then shortens anything over 60 characters with an
  // ellipsis.
  val shortPath = StringUtil.shortenPathWithEllipsis(getPresentablePath(canonicalPathProperty.get()), 60)
  return message(
    "ruby.project.wizard.project.path.description",
    if (isCreatingNewProject) 1 else 0,
    shortPath
  )
}

@NlsContexts.DialogMessage
private fun validateName(name: String, isRailsProjectName: Boolean): String? {
  if (name.isEmpty()) return message("ruby.project.wizard.name.missing.name")
  if (isRailsProjectName) {
    if (RAILS_PROJECT_NAME_FIRST_NUMBER_REGEXP.matches(name)) return message("rails.wizard.project.rails.name.format.error.number")
    if (RAILS_PROJECT_NAME_RESERVED_WORDS.contains(name)) return message("rails.wizard.project.rails.name.format.error.reserved.words", name)
    if (RAILS_PROJECT_NAME_APP_NAMES.contains(name)) return message("rails.wizard.project.rails.name.format.error.app.name", name)
    // todo add regex?
  }

  if (!COMMON_RUBY_PROJECT_NAME_REGEXP.matches(name)) return message("ruby.project.wizard.name.format.error")

  return null
}

@NlsContexts.DialogMessage
private fun validateLocation(path: String): String? {
  val locationPath: Path
  try {
    locationPath = Paths.get(path)
  }
  catch (e: InvalidPathException) {
    return message("ruby.project.wizard.location.path.illegal")
  }

  // The directory is compared against every open project, and the first match names that project
  // in the error.
  val projects = ProjectManager.getInstance().openProjects

  for (p in projects) {
    if (ProjectUtil.isSameProject(locationPath, p)) {
      return message("ruby.project.wizard.location.directory.already.taken.error", p.name)
    }
  }

  val f = locationPath.toFile()
  if (f.exists()) {
    if (!f.canWrite()) return message("ruby.project.wizard.location.directory.not.writable.error")

    // Permissions can't be determined, the file is not a directory
    if (f.list() == null) return message("ruby.project.wizard.location.file.not.directory.error")

    if (RailsUtil.containsRailsApp(path)) {
      return message("ruby.project.wizard.location.directory.contains.rails.app.error")
    }
  }

  return null
}

@NlsContexts.DialogMessage
fun validateSdk(sdk: Sdk?, @NlsContexts.DialogTitle title: String, @NlsContexts.DialogMessage message: String, @NlsContexts.DialogMessage popupMessage: String): String? {
  sdk ?: run {
    Messages.showDialog(
      message,
      title,
      arrayOf(CommonBundle.getOkButtonText()),
      0, Messages.getWarningIcon()
    )
    return popupMessage
  }
  return null
}

/**
 * Returns a lambda, so the SDK table is read again on each call. The list holds Ruby and JRuby
 * SDKs that pass LOCAL_SDK_PREDICATE, sorted with the lowest version string first, and is wrapped
 * read-only.
 */
fun getRubySdksSupplier(): () -> List<Sdk> = {
  GlobalWorkspaceModel.getInstance(LocalEelMachine)
  val sdkList = mutableListOf<Sdk>()
  ProjectJdkTable.getInstance().getSdksOfType(RubySdkType.getInstance()).stream().filter(LOCAL_SDK_PREDICATE).forEach(sdkList::add)
  ProjectJdkTable.getInstance().getSdksOfType(JRubySdkType.getInstance()).stream().filter(LOCAL_SDK_PREDICATE).forEach(sdkList::add)
  sdkList.sortWith { sdk: Sdk, other: Sdk ->
    VersionComparatorUtil.compare(
      sdk.versionString,
      other.versionString
    )
  }
  Collections.unmodifiableList(sdkList)
}

/**
 * A refresh is scheduled only when the flag is explicitly false; an unset (null) flag skips it as
 * well. The refresh runs on a pooled thread once some project is open. Setting the flag to true
 * afterwards stops later calls from scheduling another one.
 */
fun refreshSdkIfNeeded(context: WizardContext) {
  if (context.getUserData(SdkRefresher.isSdkRefreshRequestedKey) == false) {
    application.executeOnPooledThread {
      refreshAllWhenReady { ProjectManager.getInstance().openProjects.isNotEmpty() }
    }
    context.putUserData(SdkRefresher.isSdkRefreshRequestedKey, true)
  }
}
