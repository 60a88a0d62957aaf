// Stand-in for the host IDE's data manager: a component's data context asks the component and its
// parents, nearest first, for the data they provide.
package com.intellij.ide

import com.intellij.openapi.actionSystem.DataContext
import com.intellij.openapi.actionSystem.DataProvider
import java.awt.Component

class DataManager private constructor() {
  fun getDataContext(component: Component?): DataContext = DataContext { dataId ->
    generateSequence(component) { it.parent }.filterIsInstance<DataProvider>().firstNotNullOfOrNull { it.getData(dataId) }
  }

  companion object {
    private val instance = DataManager()

    @JvmStatic
    fun getInstance() = instance
  }
}
