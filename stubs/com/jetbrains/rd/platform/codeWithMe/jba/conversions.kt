// Stand-in for the host platform: converts the account model a client sends into the account service's types and
// back. What the client did not answer (null) is a failure; nothing is granted here.
@file:JvmName("JbaConversionsKt")
package com.jetbrains.rd.platform.codeWithMe.jba

import com.intellij.ui.JBAccountInfoService
import com.jetbrains.rd.ide.model.AgreementAcceptanceResultModel
import com.jetbrains.rd.ide.model.JbaServiceConfigurationModel
import com.jetbrains.rd.ide.model.JbaUserModel
import com.jetbrains.rd.ide.model.LicenseListResultModel
import com.jetbrains.rd.ide.model.LoginResultModel

fun JbaUserModel.fromModel(): JBAccountInfoService.JBAData = JBAccountInfoService.JBAData(id, loginName, email)

fun JbaServiceConfigurationModel?.fromModel(): JBAccountInfoService.JbaServiceConfiguration =
  JBAccountInfoService.JbaServiceConfiguration(this?.accountServerUrl)

fun JBAccountInfoService.LoginMode.toModel(): String = name

fun LoginResultModel?.fromModel(): JBAccountInfoService.LoginResult {
  val user = this?.authData?.jbaUser ?: return JBAccountInfoService.LoginResult.LoginFailed("The client did not log in")
  return JBAccountInfoService.LoginResult.LoginSuccessful(user.fromModel())
}

fun LicenseListResultModel?.fromModel(): JBAccountInfoService.LicenseListResult =
  this?.let { result -> JBAccountInfoService.LicenseListResult.LicenseList(result.licenses.map { JBAccountInfoService.JbaLicense(it.licenseId, it.licensedTo, it.expiresOn) }) }
  ?: JBAccountInfoService.LicenseListResult.RequestFailed("The client gave no licence list")

fun AgreementAcceptanceResultModel?.fromModel(): JBAccountInfoService.AgreementAcceptanceResult =
  if (this?.accepted == true) JBAccountInfoService.AgreementAcceptanceResult.Success
  else JBAccountInfoService.AgreementAcceptanceResult.Failure("The agreement acceptance was not recorded")
