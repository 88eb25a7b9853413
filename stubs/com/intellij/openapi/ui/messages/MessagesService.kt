// Stand-in for the host platform: shows message dialogs. There is no screen here: the message is logged and
// no option is chosen (-1).
package com.intellij.openapi.ui.messages

import com.intellij.openapi.components.Service
import com.intellij.openapi.components.service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DoNotAskOption
import javax.swing.Icon

@Service(Service.Level.APP)
open class MessagesService {
  companion object {
    @JvmStatic
    fun getInstance(): MessagesService = service()
  }

  open fun showMessageDialog(project: Project?, message: String?, title: String?, options: Array<String>, icon: Icon?,
                             doNotAskOption: DoNotAskOption?): Int {
    Logger.getInstance(MessagesService::class.java).info("$title: $message ${options.joinToString(prefix = "[", postfix = "]")}")
    // Always -1 here; the platform's service returns the chosen option's index.
    return -1
  }
}
