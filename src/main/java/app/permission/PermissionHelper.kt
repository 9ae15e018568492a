/*
 * Requests Android runtime permissions by group. requestPermissions finds the enum group with the
 * matching request code and collects its permissions that are not yet granted. It either asks the
 * system for them under that code or, when none are missing, calls onGranted on the listener at
 * once. The listener is kept in a field so that it outlives the call.
 */
package app.permission

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import jp.co.brisarix.st4001a.R

/**
 * ランタイムパーミッションのヘルパー
 */
class PermissionHelper {

    /**
     * 必要なパーミッションが許可でなければリクエストし、
     * すでに許可済みなら許可コールバックが呼び出される
     */
    fun requestPermissions(
        activity: Activity,
        permission: PermissionGroup,
        listener: RepeatCallback?
    ) {
        // パーミッションが取得できているかチェック
        val permissions = mutableListOf<String>()
        // パーミッションリクエストコードに該当するリクエストを取得。
        // 取得できない場合は空のリクエストで良い
        val permissionGroup = PermissionGroup.values().firstOrNull { e ->
            e.requestCode == permission.requestCode
        }
        // The codes 5000 to 5004 are distinct, so the lookup returns the group passed in.
        if (permissionGroup != null) {
            for (permissionName in permissionGroup.permissions) {
                // 許可されているかチェック
                val result = ContextCompat.checkSelfPermission(
                    activity,
                    permissionName
                )
                // Only denied permissions are requested; for example, PERMISSION_LOCATION with
                // fine access granted and coarse access denied requests only coarse access.
                if (result != PackageManager.PERMISSION_GRANTED) {
                    // 許可されていないリクエストは新しいリストに追加
                    permissions.add(permissionName)
                }
            }
        }
        // Set before either branch, so each call replaces the listener even when nothing needs
        // requesting; passing null clears it.
        this.listener = listener
        if (permissions.isNotEmpty()) {
            // 許可されていないパーミッションが存在する場合は画面を表示してリクエスト
            val messages = mutableListOf<String>()
            for (messageId in permission.messageIds) {
                messages.add(
                    activity.getString(
                        messageId
                    )
                )
            }
            // The system shows its dialog and reports the outcome to the activity with this
            // request code; no listener method is called here.
            ActivityCompat.requestPermissions(
                activity,
                permissions.toTypedArray(),
                permission.requestCode
            )
        } else {
            // すべてのパーミッションが許可されていればコールバックを呼び出す
            this.listener?.onGranted()
        }
    }

    /**
     * パーミッションの種類
     */
    companion object PermissionGroups {
        /**
         * パーミッションの種類
         *
         * @property requestCode    リクエストコード
         * @property permissions    パーミッションの種類
         * @property messageIds     許可が取れなかったときに表示するメッセージID
         */
        enum class PermissionGroup(
            val requestCode: Int,
            val permissions: Array<String>,
            val messageIds: IntArray
        ) {
            /**
             * Each requestCode must stay unique, since requestPermissions finds the group by its
             * code.
             */
            PERMISSION_CAMERA(
                5000,
                arrayOf(Manifest.permission.CAMERA),
                intArrayOf(R.string.permission_camera)
            ),
            PERMISSION_STORAGE(
                5001,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                intArrayOf(R.string.permission_storage)
            ),
            PERMISSION_STORAGE_READ(
                5002,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE),
                intArrayOf(R.string.permission_storage)
            ),
            PERMISSION_LOCATION(
                5003,
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ),
                intArrayOf(R.string.permission_location)
            ),
            PERMISSION_CAMERA_STORAGE(
                5004,
                arrayOf(
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                intArrayOf(
                    R.string.permission_camera,
                    R.string.permission_storage
                )
            );

            companion object
        }
    }

    /**
     * Holds the listener from the latest requestPermissions call; it stays set after onGranted
     * fires.
     */
    var listener: RepeatCallback? = null
}
