/*
 * Handles a long press by asking MainActivity's permissionManager for the camera permission group,
 * passing a TransferEventListener built on the same activity. The target must be a MainActivity,
 * and tags 0 and 1 take the same path.
 */
package jp.co.brisarix.st4001a.app_root

import android.view.View

import app.font.dialog.TransferEventListener
import app.permission.PermissionHelper

/**
 * カメラ権限を要求するLongClick通知を制御するリスナーを実装するクラス
 */
class CameraPermissionLongClickListener(@JvmField val tag: Int, @JvmField val target: Any) : View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        val permissionGroup = PermissionHelper.PermissionGroups.PermissionGroup.PERMISSION_CAMERA

        when (tag) {
            0 -> (target as MainActivity).permissionManager.requestPermissions(
                (target as MainActivity), permissionGroup,
                TransferEventListener(target as MainActivity))
            1 -> (target as MainActivity).permissionManager.requestPermissions(
                (target as MainActivity), permissionGroup,
                TransferEventListener(target as MainActivity))
            else -> throw NullPointerException()
        }

        // Returning true marks the long press as consumed, so no click event follows it.
        return true
    }
}
