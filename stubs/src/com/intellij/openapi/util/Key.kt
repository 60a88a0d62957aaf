// Stand-in for the host IDE's typed keys.
package com.intellij.openapi.util

class Key<T>(val name: String) {
  override fun toString() = name
}
