/*
 * Holds a nullable list of hosts alongside error, parsing and ad-tracking URLs.
 */
package com.valretro.app.bean

class HostBean {
    var host: List<String>? = null
    var error_url = ""
    var parsing_url = ""
    var ads_show_url = ""
    var ads_click_url = ""

}
