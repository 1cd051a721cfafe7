/*
 * Plain holder of an integer id and a name, defaulting to 0 and empty.
 */
package com.valretro.app.bean

class Book {
    var id: Int = 0
    var name: String = ""
}
