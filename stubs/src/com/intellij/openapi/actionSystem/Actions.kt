// Stand-in for the host IDE's action system: presentations, events, data keys and action groups.
package com.intellij.openapi.actionSystem

import com.intellij.openapi.project.Project
import com.intellij.openapi.util.Key
import javax.swing.Icon

enum class ActionUpdateThread { BGT, EDT }

class Presentation {
  var text: String? = null
  var description: String? = null
  var icon: Icon? = null
  var isEnabled = true
  var isVisible = true
  var isSelected = false
  private val clientProperties = HashMap<Key<*>, Any?>()

  /**
   * With [mayContainMnemonic], the first '_' or '&' marks the mnemonic and is dropped from the text.
   */
  fun setText(text: String?, mayContainMnemonic: Boolean) {
    // Unlike the IDE, a doubled '_' or '&' is not kept as one literal character.
    this.text = if (mayContainMnemonic) text?.replaceFirst(Regex("[_&]"), "") else text
  }

  fun <T> putClientProperty(key: Key<T>, value: T?) {
    clientProperties[key] = value
  }

  fun clone() = Presentation().also {
    it.text = text
    it.description = description
    it.icon = icon
    it.isEnabled = isEnabled
    it.isVisible = isVisible
    it.clientProperties.putAll(clientProperties)
  }
}

/**
 * Answers the data that components provide, by data id.
 */
fun interface DataContext {
  fun getData(dataId: String): Any?
}

/**
 * A component that provides data to the actions run on it.
 */
interface DataProvider {
  fun getData(dataId: String): Any?
}

class DataKey<T> private constructor(val name: String) {
  @Suppress("UNCHECKED_CAST")
  fun getData(dataContext: DataContext): T? = dataContext.getData(name) as T?

  companion object {
    @JvmStatic
    fun <T> create(name: String): DataKey<T> = DataKey(name)
  }
}

object CommonDataKeys {
  @JvmField
  val PROJECT: DataKey<Project> = DataKey.create("project")
}

class AnActionEvent(val dataContext: DataContext, val presentation: Presentation, val place: String) {
  val project: Project?
    get() = getData(CommonDataKeys.PROJECT)

  fun <T> getData(key: DataKey<T>): T? = key.getData(dataContext)
}

abstract class ActionGroup(text: String? = null, description: String? = null, icon: Icon? = null) : AnAction(text, description, icon) {
  /**
   * A popup group shows its children in a popup of their own.
   */
  var isPopup = false

  abstract fun getChildren(): List<AnAction>

  override fun actionPerformed(e: AnActionEvent) {}
}

class DefaultActionGroup(text: String?, description: String?, icon: Icon?) : ActionGroup(text, description, icon) {
  private val children = mutableListOf<AnAction>()

  constructor(vararg actions: AnAction) : this(null, null, null) {
    children.addAll(actions)
  }

  fun add(action: AnAction) {
    children.add(action)
  }

  override fun getChildren(): List<AnAction> = children.toList()
}

/**
 * An action that is on or off; running it switches the state.
 */
abstract class ToggleAction(text: String? = null, description: String? = null, icon: Icon? = null) : AnAction(text, description, icon) {
  abstract fun isSelected(e: AnActionEvent): Boolean

  abstract fun setSelected(e: AnActionEvent, state: Boolean)

  override fun update(e: AnActionEvent) {
    e.presentation.isSelected = isSelected(e)
  }

  override fun actionPerformed(e: AnActionEvent) {
    setSelected(e, !isSelected(e))
  }
}

object ActionPlaces {
  @JvmStatic
  fun getPopupPlace(place: String) = "popup@$place"
}
