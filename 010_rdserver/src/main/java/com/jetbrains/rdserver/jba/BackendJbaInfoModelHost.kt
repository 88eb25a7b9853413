/*
 * Exposes the client's account data and account requests to backend code over this session's
 * protocol model. Both property views are mapped from the same auth-data property, so they change
 * together whenever that property changes. Each suspend method builds a params object, starts the
 * matching model call and converts the reply with fromModel.
 */
package com.jetbrains.rdserver.jba

import com.intellij.ide.gdpr.Version
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.components.service
import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.GetLicensesParams
import com.jetbrains.rd.ide.model.IssueTrialLicenseParams
import com.jetbrains.rd.ide.model.JbaInfoModel
import com.jetbrains.rd.ide.model.LoginParams
import com.jetbrains.rd.ide.model.RecordAgreementAcceptanceParams
import com.jetbrains.rd.ide.model.jbaInfoModel
import com.jetbrains.rd.platform.codeWithMe.jba.fromModel
import com.jetbrains.rd.platform.codeWithMe.jba.toModel
import com.jetbrains.rd.util.reactive.IPropertyView
import com.jetbrains.rd.util.reactive.map
import com.jetbrains.rdserver.core.protocol

class BackendJbaInfoModelHost(private val session: ClientAppSession){

  /**
   * The getter reads session.protocol on every access, but the two property views below read it
   * once, while the instance is being constructed.
   */
  private val jbaInfoModel: JbaInfoModel get() = session.protocol.jbaInfoModel

  val userData: IPropertyView<JBAccountInfoService.JBAData?> =
    jbaInfoModel.jbaAuthData.map {
      // Yields null both when there is no auth data and when the auth data carries no user.
      val jbaUser = it?.jbaUser ?: return@map null
      return@map jbaUser.fromModel()
    }

  val idToken: IPropertyView<String?> =
    jbaInfoModel.jbaAuthData.map {
      return@map it?.idToken
    }

  suspend fun getServiceConfiguration(): JBAccountInfoService.JbaServiceConfiguration =
    jbaInfoModel.getServiceConfiguration.startSuspending(Unit).fromModel()

  /**
   * The login mode is converted to its model form before it is sent.
   */
  suspend fun performLogin(loginMode: JBAccountInfoService.LoginMode, authProviderId: String?): JBAccountInfoService.LoginResult {
    val params = LoginParams(loginMode.toModel(), authProviderId)
    return jbaInfoModel.performLogin.startSuspending(params).fromModel()
  }

  suspend fun getAvailableLicenses(productCode: String): JBAccountInfoService.LicenseListResult =
    jbaInfoModel.getAvailableLicenses.startSuspending(GetLicensesParams(productCode)).fromModel()

  /**
   * IssueTrialLicenseParams takes the consent options before the product code, the reverse of this
   * method's parameter order.
   */
  suspend fun issueTrialLicense(productCode: String, consentOptions: List<String>): JBAccountInfoService.LicenseListResult =
    jbaInfoModel.issueTrialLicense.startSuspending(IssueTrialLicenseParams(consentOptions, productCode)).fromModel()

  suspend fun dryRunIssueTrialLicense(productCode: String): JBAccountInfoService.LicenseListResult =
    jbaInfoModel.issueTrialLicenseDryRun.startSuspending(GetLicensesParams(productCode)).fromModel()

  suspend fun recordAgreementAcceptance(
    productCode: String,
    documentName: String,
    acceptedVersion: Version,
  ): JBAccountInfoService.AgreementAcceptanceResult {
    // The accepted version is sent as its toString form.
    val params = RecordAgreementAcceptanceParams(productCode, documentName, acceptedVersion.toString())
    return jbaInfoModel.recordAgreementAcceptance.startSuspending(params).fromModel()
  }

  companion object {
    /**
     * Resolves the instance registered as a service on the given session.
     */
    fun getInstance(session: ClientAppSession): BackendJbaInfoModelHost {
      return session.service<BackendJbaInfoModelHost>()
    }
  }
}
