package com.intellij.cwm.plugin.common.users

import com.intellij.codeWithMe.ClientId
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Disposer
import com.jetbrains.codeWithMe.model.RdUserModel
import com.jetbrains.codeWithMe.model.RdUserProperties
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.thinclient.unattendedHost.ThinClientUnattendedHostControlHost

/** Whether this is the host's user: it carries the host's local client id. */
val RdUserModel.isHost: Boolean
  get() = userId.clientIdValue == ClientId.localId.value

/** A user that can connect, with whether it is connected now. */
class ConnectableUser(val user: RdUserModel, val connected: IProperty<Boolean> = Property(false))

/** The users of a project's shared session: who they are, who follows whom, and what can be done with them. */
abstract class UserManager(protected val project: Project) {
  /**
   * Ends when the project is disposed, and everything bound to it unsubscribes then.
   */
  val serviceLifetime: Lifetime = LifetimeDefinition().also { lifetime -> Disposer.register(project) { lifetime.terminate() } }

  /**
   * Subclasses may forbid the session's user actions.
   */
  open val cwmActionsAllowed: Boolean
    get() = true

  val connectableUsers: ViewableList<ConnectableUser> = ViewableList()
  val followersList: ViewableList<RdUserModel> = ViewableList()
  val leadProperty: IProperty<RdUserModel?> = Property(null)
  /**
   * A read-only view of leadProperty; writes go through leadProperty.
   */
  val lead: IPropertyView<RdUserModel?> get() = leadProperty
  val me: IProperty<RdUserModel?> = Property(null)
  var recentLead: IProperty<RdUserModel?> = Property(null)
  val sessionEnabledProperty: IProperty<Boolean> = Property(false)

  /** Lists [user] while [lifetime] lasts. */
  fun registerUser(lifetime: Lifetime, user: RdUserModel) {
    // The entry is removed when [lifetime] ends. Each call adds a new wrapper whose connected flag
    // starts false.
    connectableUsers.addUnique(lifetime, ConnectableUser(user))
  }

  abstract fun jumpTo(user: RdUserModel)

  /**
   * Null when this manager knows no properties for the user.
   */
  open fun getUserProperties(user: RdUserModel): RdUserProperties? = null

  open fun createUserActions(user: RdUserModel): List<AnAction> = emptyList()

  /** The action that asks the host of [session] to remove [user]. */
  fun createKickAction(session: ThinClientUnattendedHostControlHost.RemoteControlSession, user: RdUserModel): AnAction =
    object : AnAction() {
      // Only fires the user's id to the host; whether the user is removed is up to the host.
      override fun actionPerformed(e: AnActionEvent) = session.kick.fire(user.userId)
    }
}
