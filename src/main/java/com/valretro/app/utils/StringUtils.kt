/*
 * Joins strings with commas: ["a", "b"] gives "a,b" and an empty list gives "".
 */
package com.valretro.app.utils

object StringUtils {
    /** 以逗号连接 */
    fun listToString(list: List<String>): String = list.joinToString(",")
}
