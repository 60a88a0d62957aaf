// Stand-in for the host IDE's common texts.
package com.intellij

object CommonBundle {
  @JvmStatic
  fun getOkButtonText() = "OK"

  @JvmStatic
  fun getCancelButtonText() = "Cancel"
}
