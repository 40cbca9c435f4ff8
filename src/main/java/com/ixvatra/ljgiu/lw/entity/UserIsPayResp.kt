/*
 * Carries a status code, message and a UserIsPayModel in obj, preset to an instance whose flag is
 * false.
 */
package com.ixvatra.ljgiu.lw.entity

class UserIsPayResp {

    var code:Int = 0
    var msg:String = ""

    var obj: UserIsPayModel = UserIsPayModel()

}
