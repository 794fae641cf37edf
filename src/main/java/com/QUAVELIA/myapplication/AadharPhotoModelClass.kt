/*
 * Pairs a bitmap with its name. The one constructor sets both, and both stay mutable.
 */
package com.QUAVELIA.myapplication

import android.graphics.Bitmap

class AadharPhotoModelClass {
    var img: Bitmap
    var imgName: String

    constructor(tempImg: Bitmap, tempImgName: String) {
        this.img = tempImg
        this.imgName = tempImgName
    }
}
