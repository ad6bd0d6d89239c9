/*
 * Routes a picture-mode choice: the high-definition label opens a dialog warning of upload delays
 * at peak times and leaves the change to PictureExpressConfirm, while any other label sets mode 1
 * and updates at once.
 */
package com.obvetro.atendance

import com.wellarel.code.ui.IOSDialogBuilder

class PictureExpressSelected(val activity: DeviceDetailActivity) : (String) -> Unit {
    override fun invoke(it: String) {
        if("高清模式" == it ){
            IOSDialogBuilder(activity)
                .message("图片切换到高清模式学校上学放学高峰期图片上传可能会有延时，确认切换吗")
                .leftClick(PictureExpressConfirm(this,it)).create().show()
        }else{
            activity.faceUpdateDevice.pictureExpressType = 1
            activity.update(activity.faceUpdateDevice,PictureExpressText(this,it))
        }
    }
}
