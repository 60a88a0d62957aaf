/*
 * Adds an action link, labelled from the message bundle, that asks its column list to show all of
 * its columns.
 */
package com.intellij.charts.settings.ui

import com.intellij.charts.utils.ChartMessagesBundle
import com.intellij.ui.components.ActionLink
import java.awt.BorderLayout

/**
 * Shows every column of the list.
 */
internal class TokenFieldElementActionMore(list: TokenFieldColumnList) : TokenFieldElementAction() {
  init {
    add(ActionLink(ChartMessagesBundle.message("token.action.more")) { list.showAllColumns() }, BorderLayout.CENTER)
  }
}
