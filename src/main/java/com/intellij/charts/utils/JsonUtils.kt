package com.intellij.charts.utils

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.intellij.charts.dataframe.columns.ColumnId
import com.intellij.charts.settings.data.ColumnModifier
import com.intellij.charts.settings.data.ColumnSettings

/**
 * The column settings stored under [key], or an empty list when there are none.
 */
fun optColumnSettingsList(json: JsonObject, key: String): List<ColumnSettings> {
  // A missing key reads as an empty list, matching optSet, which leaves empty lists out.
  val array = json.getAsJsonArray(key) ?: return emptyList()
  return array.map { element ->
    val column = element.asJsonObject
    // Every entry needs name, index and modifier; a modifier naming no ColumnModifier constant
    // throws.
    ColumnSettings(
      ColumnId(column.get("name").asString, column.get("index").asInt),
      ColumnModifier.valueOf(column.get("modifier").asString)
    )
  }
}

/**
 * A missing key reads as false, which optSetProperty never writes.
 */
fun optBoolean(json: JsonObject, key: String): Boolean = json.get(key)?.asBoolean ?: false

/**
 * Stores the column settings under [key]; an empty list is left out.
 */
fun JsonObject.optSet(key: String, columns: List<ColumnSettings>) {
  if (columns.isEmpty()) return
  add(key, JsonArray().apply {
    columns.forEach { column ->
      add(JsonObject().apply {
        addProperty("name", column.id.name)
        addProperty("index", column.id.index)
        addProperty("modifier", column.modifier.name)
      })
    }
  })
}

/**
 * Stores the flag under [key]; false, the default, is left out.
 */
fun JsonObject.optSetProperty(key: String, value: Boolean) {
  if (value) addProperty(key, true)
}
