/*
 * Shared confirm-button handler that cancels whichever SweetAlertDialog was clicked.
 */
package com.calmevex.chatlock.Activity

import cn.pedant.SweetAlert.SweetAlertDialog

object DismissDialogListener : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(sDialog: SweetAlertDialog?) {
        sDialog!!.cancel()
    }
}
