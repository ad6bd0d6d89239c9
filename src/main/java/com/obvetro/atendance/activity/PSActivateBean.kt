/*
 * Holds one class's name and id with its activated and not-activated counts.
 */
package com.obvetro.atendance.activity

data class PSActivateBean(var className:String,
                          var activateNum: Int,
                          var notActivateNum:Int,
                          var classId:String) {
}
