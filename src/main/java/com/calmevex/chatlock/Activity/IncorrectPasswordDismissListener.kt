/*
 * Confirm handler for the incorrect-password alert that only cancels the dialog, keeping the
 * screen open.
 */
package com.calmevex.chatlock.Activity

import cn.pedant.SweetAlert.SweetAlertDialog

internal object IncorrectPasswordDismissListener : SweetAlertDialog.OnSweetClickListener {
    override fun onClick(dialog: SweetAlertDialog) {
        dialog.cancel()
    }
}
