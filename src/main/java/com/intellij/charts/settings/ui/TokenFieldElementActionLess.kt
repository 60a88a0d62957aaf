package com.intellij.charts.settings.ui

import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.ui.components.ActionLink
import java.awt.BorderLayout

/**
 * Shows only as many columns of the list as its limit allows.
 */
internal class TokenFieldElementActionLess(list: TokenFieldColumnList) : TokenFieldElementAction() {
  init {
    // A click only calls back into the list this element was built for; the element keeps no state
    // itself.
    add(ActionLink(ChartMessagesBundle.message("token.action.less")) { list.showLessColumns() }, BorderLayout.CENTER)
  }
}
