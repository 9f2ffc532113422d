/*
 * Provides a shared SweetAlertDialog button handler that simply cancels the dialog it belongs to.
 */
package com.calmevex.chatlock.Activity

import cn.pedant.SweetAlert.SweetAlertDialog

object CancelClickListener : SweetAlertDialog.OnSweetClickListener {

    override fun onClick(sDialog: SweetAlertDialog) {
        sDialog.cancel()
    }

}
