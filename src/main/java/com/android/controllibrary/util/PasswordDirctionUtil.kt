/*
 * Maps direction codes "1" to "4" onto up, down, left and right arrow drawables; null or any other
 * code yields null.
 */
package com.android.controllibrary.util

import com.android.controllibrary.R

class PasswordDirctionUtil {
    companion object {
        fun drawableSelect(dirction:String?):Int?{
           return when(dirction){
                "1"->R.drawable.up_icon
                "2"->R.drawable.down_icon
                "3"->R.drawable.left_icon
                "4"->R.drawable.right_icon
                else ->{
                    null
                }
            }
        }
    }
}
