/*
 * Invite page data: counts, a QR code, share text and rules, plus two lists of invited users.
 */
package com.valretro.app.bean

class InviteFriendBean {
    var text: String = ""
    var nums: Int = 0
    var day: Int = 0
    var qrcode: String = ""
    var share_txt = ""
    var share_url = ""
    var vipday: Int = 0
    //被邀请用户
    var list: List<InviteUser> = ArrayList<InviteUser>()
    //邀请我的用户列表
    var my: List<InviteUser> = ArrayList<InviteUser>()
    var share_rules: List<String>? = null
    var share_text = ""


    class InviteUser {
        var nickname: String = ""
        var nums: Int = 0
        var vipday: Int = 0
    }

    /**
     * Prints only text, nums and day, leaving out the lists and share fields.
     */
    override fun toString(): String {
        return "InviteFriendBean(text='$text', nums=$nums, day='$day')"
    }


}
