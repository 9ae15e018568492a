/*
 * Overlays user text on a picked image, shows the result as a preview, and either saves it as a
 * JPEG or sends it to a device over Bluetooth or the network. Images arrive from the picker, a
 * share intent or a new intent. Each passes a storage-read permission request and a fixed 4:3
 * crop, then lands in MyApplication.sourceBitmap. updatePreviewImage scales that bitmap and
 * renders the text into MyApplication.previewBitmap, which the image views, the save path and the
 * transfer paths all read. Every style control writes through SettingKey and then re-renders, so
 * SettingKey is the store the whole UI is rebuilt from at start. A font list fetched over HTTP is
 * cached in SettingKey and in the shared fontList; it decides which families and bold/italic
 * switches are offered, while transfers pass a settings check and a Bluetooth check whose enable
 * prompt returns through onActivityResult.
 */
package jp.co.brisarix.st4001a.app_root

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.DocumentsContract
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.AbsoluteSizeSpan
import android.util.DisplayMetrics
import android.util.Size
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.app.ActivityCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.textfield.TextInputEditText
import com.skydoves.colorpickerview.ColorPickerDialog
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import com.skydoves.colorpickerview.preference.ColorPickerPreferenceManager
import com.theartofdev.edmodo.cropper.CropImage
import com.theartofdev.edmodo.cropper.CropImageActivity
import com.theartofdev.edmodo.cropper.CropImageOptions
import com.theartofdev.edmodo.cropper.CropImageView
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.regex.Pattern
import jp.co.brisarix.library.button.TintButton
import jp.co.brisarix.st4001a.R
import jp.co.brisarix.st4001a.app.MyApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import app.bluetooth.BluetoothConnector
import app.bluetooth.BluetoothState
import app.ui.dialog.DelayedDismissDialogFragment
import app.ui.dialog.DialogMessageHelper
import app.ui.dialog.ButtonSizeListener
import app.util.showSafely
import app.font2.FontFamilyList
import app.font2.FontFamilyItem
import app.font2.FontListParser
import app.permission.OpenAppSettingsListener
import app.permission.RepeatCallback
import app.permission.PermissionHelper
import app.touch.RepeatTouchListener
import app.bluetooth.transfer.TransferError
import app.bluetooth.transfer.TransferResult
import app.image.util.ImageCacheUtil
import app.image.util.JpegCompressor
import app.image.util.ScopedActivity
import app.image.util.SignatureHelper
import app.image.BitmapUtils
import app.image.DialogHelper
import app.image.SettingKey
import app.image.TransferSettingsDialog
import app.font.dialog.TransferImageByBluetoothCoroutine
import app.font.dialog.BluetoothTransferCheck
import app.font.dialog.ImageTransferTask
import app.font.dialog.BluetoothDeviceDialog
import app.font.dialog.FontImageRenderTask
import app.font.dialog.ShowFontDialogCoroutine
import app.font.dialog.NoOpClickListener
import app.font.dialog.ImageSizeClickListener
import app.font.dialog.AlertMessageShower
import app.font.dialog.TransferImageByNetworkCoroutine
import app.font.dialog.ImageViewUpdater
import app.font.dialog.TransferFailureHandler
import kotlin.jvm.internal.Ref
import app.font.dialog.TransferResultNotifier

/**
 * メインアクティビティ
 */
class MainActivity : ScopedActivity() {
    /**
     * Companion members receive the activity explicitly instead of using an instance. fontList is
     * a single value shared by every instance: it is written from background coroutines in
     * onCreate and updateFontList and read on the UI thread. previewSize is 640×480, the same 4:3
     * ratio that startCropImage enforces on the crop.
     */
    companion object {
        /** プレビュー画像のサイズ */
        private val previewSize = Size(640, 480)

        /** Google Fonts API のレスポンス */
        var fontList: FontFamilyList? = null


        /**
         * Google Fonts APIのレスポンスを取得
         * 取得後、フォント選択ダイアログを表示する
         *
         * @param activity Activity
         * @param context Context
         */
        fun fetchFontList(activity: MainActivity, context: Context) {
            // Runs on the default dispatcher because updateFontList performs network I/O. The
            // dialog is posted only after the download attempt ends, and showFontDialog returns
            // silently if fontList is still null after a failure.
            activity.launch(Dispatchers.Default) {
                activity.updateFontList(context)
                activity.runOnUiThread { activity.showFontDialog() }
            }
        }

        /**
         * プレビュー画像を表示
         *
         * @param activity Activity
         */
        fun updatePreviewImage(activity: MainActivity) {
            // オリジナルの画像を取得
            val original = MyApplication.sourceBitmap ?: return
            // 画像を縮小
            val image = BitmapUtils.fitToSize(original, previewSize)
            // 表示に太字・斜体をセット
            val isBold = SettingKey.isFontBold()
            // Returns early when nothing has been cropped yet, leaving previewBitmap unchanged.
            // Bold and italic are read from stored settings rather than from the switches, so a
            // caller must save a style change before calling this for the preview to show it.
            val isItalic = SettingKey.isFontItalic()
            // The two flags map to one of four typefaces: DEFAULT, BOLD, ITALIC or BOLD_ITALIC.
            // For example, bold true and italic false gives Typeface.create(DEFAULT, BOLD); with
            // neither flag set the plain DEFAULT is kept.
            var typeface = Typeface.DEFAULT
            if (isBold && isItalic) typeface = Typeface.create(typeface, Typeface.BOLD_ITALIC)
            else if (isBold && !isItalic) typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            else if (!isBold && isItalic) typeface = Typeface.create(Typeface.DEFAULT, Typeface.ITALIC)
            // 選択されたフォントがデフォルトか確認
            val selectedFontName =
                SettingKey.getFont()
            // The stored font name is compared with the localized default label. Any other name is
            // treated as a downloadable family and rendered by FontImageRenderTask.
            val defaultFontName = activity.getText(R.string.font_default)
            if (selectedFontName == defaultFontName) {
                // デフォルトの場合は描画スレッドを待たずに表示画像を更新
                val txtForm = activity.findViewById<TextInputEditText>(R.id.text_input_edit)
                // Text is read from the edit box rather than from SettingKey.Text, so the preview
                // always matches the field's current content.
                val txt = txtForm.text.toString()
                // For the default font the overlay is drawn on the calling thread and stored in
                // previewBitmap before ImageViewUpdater is posted, so the image view only ever
                // reads a finished bitmap.
                MyApplication.previewBitmap = BitmapUtils
                    .drawTextOverlay(image, txt, typeface, 10, 0, 3)
                activity.runOnUiThread(
                    ImageViewUpdater(
                        activity
                    )
                )
            } else {
                // The typeface is passed in a Ref.ObjectRef holder, a mutable one-element box,
                // together with the scaled image and both font names. The task runs on the UI
                // thread. An exception while posting it is swallowed, so the preview keeps its
                // previous image.
                try {
                    // デフォルト以外の場合はonUiスレッドで描画
                    activity.runOnUiThread(
                        FontImageRenderTask(
                            Ref.ObjectRef<Typeface>().also { it.element = typeface }, defaultFontName, image,
                            selectedFontName, isBold, isItalic,
                            activity
                        )
                    )
                } catch (e: Exception) {
                    // 描画要求の失敗は無視する
                }
            }
        }

        /**
         * テキスト項目を変更
         *
         * @param activity Activity
         * @param fontText フォントテキスト
         * @param isEditText テキスト項目に反映するか
         * @param isDatabase データベースと同期するか
         */
        fun applyFontText(
            activity: MainActivity, fontText: String, isEditText: Boolean, isDatabase: Boolean
        ) {
            // The two flags are independent. The text watcher passes false for the edit box,
            // because writing into the field it observes would fire the watcher again, and true
            // for storage.
            if (isEditText) {
                val txtForm = activity.findViewById<TextInputEditText>(R.id.text_input_edit)
                txtForm.setText(fontText)
            }
            if (isDatabase) {
                SettingKey.Text.set(fontText)
            }
        }

        /**
         * 転送ボタンが押された時の処理を行う
         *
         * @param activity Activity
         */
        fun enableTransferAndCheckBluetooth(activity: MainActivity) {
            // The pending flag decides where a Bluetooth-enable prompt returning with code 1010
            // continues: it reopens this device-selection path instead of re-running
            // imageTransferPreviousStage.
            activity.isTransferPending = true
            activity.checkBluetooth(BluetoothDeviceDialog(activity))
        }

        /**
         * 転送タイプに応じて画像転送を開始する
         *
         * @param activity Activity
         */
        fun startTransfer(activity: MainActivity) {
            // Network transfers read the stored address and run on the default dispatcher. Every
            // other connection type posts ImageTransferTask to the UI thread instead.
            if (SettingKey.getTransferType() == SettingKey.ConnectionType.Network) {
                val ip = SettingKey.getTransferAddress()
                activity.launch(Dispatchers.Default) { TransferImageByNetworkCoroutine(activity, ip)(this) }
            } else {
                activity.runOnUiThread(ImageTransferTask(activity))
            }
        }

        /**
         * 画像転送処理を開始
         *
         * @param activity Activity
         * @param bluetooth Bluetooth接続
         * @param address 転送先アドレス
         */
        @JvmStatic
        fun transferImage(
            activity: MainActivity,
            bluetooth: BluetoothConnector,
            address: String
        ) {
            // Bluetooth transfer runs on the default dispatcher, using the connector and target
            // address the caller supplies. JvmStatic also exposes this member as a plain static
            // method.
            activity.launch(Dispatchers.Default) {
                TransferImageByBluetoothCoroutine(activity, bluetooth, address)(this)
            }
        }

        /**
         * 転送結果のアラートを表示
         *
         * @param activity Activity
         * @param result 転送結果
         * @param errorStatus エラー状態
         * @param isCanceled キャンセルされたかどうか
         */
        fun onTransferResult(
            activity: MainActivity, result: TransferResult,
            errorStatus: TransferError?, isCanceled: Boolean
        ) {
            // Results may come from a transfer coroutine on a background dispatcher, so the
            // notifier is posted to the UI thread. An exception while posting is ignored.
            try {
                // UIスレッドで完了のアラートを表示
                activity.runOnUiThread(
                    TransferResultNotifier(
                        activity, isCanceled,
                        result, errorStatus
                    )
                )
            } catch (e: Exception) {
                // 終了処理での例外は無視する
            }
        }

        /**
         * 整数メッセージを表示
         *
         * @param activity MainActivity
         * @param value Integer
         */
        @JvmStatic
        fun showIntegerMessage(activity: MainActivity, value: Int?) {
            // The value may be null and is passed unchanged to AlertMessageShower, which runs on
            // the UI thread.
            activity.runOnUiThread(AlertMessageShower(activity, value))
        }

        /**
         * 画像サイズ設定を変更
         *
         * @param activity MainActivity
         * @param callback 決定時の処理
         */
        @JvmStatic
        fun showImageSizeDialog(activity: MainActivity, callback: () -> Unit) {
            // The stored size's code is used directly as the checked position, so each ImageSize
            // code must equal its index in values(). For example, code 1 highlights the second
            // row.
            val imageSize = SettingKey.getImageSize()
            // 選択肢の配列
            val optionIds = SettingKey
                .ImageSize.values()
            // 選択肢のテキストの配列を生成
            val optionTexts = Array(optionIds.size) {
                activity.getText(optionIds[it].labelRes).toString()
            }
            // ダイアログを表示
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.image_size_dialog_title)
            // 選択中の値を指定
            val checkedItem = imageSize.code
            // アイテムを設定
            builder.setSingleChoiceItems(optionTexts, checkedItem, NoOpClickListener.INSTANCE)
            // 決定ボタン
            val listener = ImageSizeClickListener(
                optionIds, optionTexts,
                callback
            )
            // Tapping a row only moves the radio mark, through the no-op listener. Nothing is
            // applied until OK, when ImageSizeClickListener receives both arrays and the callback;
            // the header long-press passes a callback that re-renders the preview.
            builder.setPositiveButton(android.R.string.ok, listener)
            // ダイアログを生成
            val dialog = builder.create()
            dialog.show()
        }
    }

    /** 転送が実行状態かどうか */
    private var isTransferPending = false

    /** onCreate完了フラグ */
    private var isOnCreated: Boolean = false

    /** 起動時スプラッシュ画像 */
    private var splashDialog: DelayedDismissDialogFragment? = null

    /** 権限管理 */
    val permissionManager = PermissionHelper()

    /** fonts */
    private var fontHandler: Handler? = null

    /**
     * One-shot guard for the global-layout listener in onCreate. A global-layout listener fires on
     * every layout pass, and this flag limits the bottom sheet height calculation to the first
     * one.
     */
    private var isLayoutPending = true
    /**
     * Assigned in onCreate. onKeyDown and the settings button read it, so both rely on onCreate
     * having got past that assignment.
     */
    private lateinit var mBottomSheetBehavior: BottomSheetBehavior<CoordinatorLayout>

    // 外部ライブラリ起動後
    @SuppressLint("NewApi")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK is dropped for every request code. A declined Bluetooth
        // prompt or a cancelled pick, crop or save therefore changes nothing, and
        // isTransferPending stays as it was.
        super.onActivityResult(requestCode, resultCode, data)
        // ステータスがOK以外は処理をしない
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // Picker result. Resolving the URI, including the possible polling below, runs on the
            // default dispatcher, so the wait never blocks the UI thread.
            CropImage.PICK_IMAGE_CHOOSER_REQUEST_CODE -> {
                launch(Dispatchers.Default) {
                    if (data != null) {
                        MyApplication.pickedImageUri = CropImage.getPickImageResultUri(this@MainActivity, data)
                    } else {
                        // 結果データがない場合は読み込めるまで再試行する
                        MyApplication.pickedImageUri = null
                        // With no result data the library is still asked for a URI, and the bitmap
                        // is reloaded every 100 ms until it decodes or more than 5000 ms have
                        // passed, about fifty attempts. If it never decodes, pickedImageUri stays
                        // null and the flow stops here.
                        val time = System.currentTimeMillis()
                        while (true) {
                            val imageUri = CropImage.getPickImageResultUri(this@MainActivity, data)
                            val image: Bitmap? = ImageCacheUtil.INSTANCE.loadBitmap(applicationContext, imageUri)
                            if (image != null) {
                                MyApplication.pickedImageUri = imageUri
                                break
                            }
                            if (System.currentTimeMillis() - time > 5000) {
                                break
                            }
                            delay(100)
                        }
                    }

                    if (MyApplication.pickedImageUri != null) {
                        // Reading the image needs storage-read permission. Once granted, the URI
                        // goes to the crop screen, whose result comes back under
                        // CROP_IMAGE_ACTIVITY_REQUEST_CODE below.
                        permissionManager.requestPermissions(
                            this@MainActivity,
                            PermissionHelper.PermissionGroups.PermissionGroup.PERMISSION_STORAGE_READ,
                            object : RepeatCallback {
                                override fun onGranted() {
                                    startCropImage(this@MainActivity, MyApplication.pickedImageUri)
                                }

                                override fun onDenied() {}
                            })
                    }
                }

            }

            // Crop result. The cropped file's URI is carried in the ActivityResult extra; when the
            // extra or its URI is missing, nothing changes.
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> {
                var uri: Uri? = null
                val extra = data?.getParcelableExtra<CropImage.ActivityResult>(CropImage.CROP_IMAGE_EXTRA_RESULT)
                if (extra != null) {
                    uri = extra.uri
                }
                if (uri != null) {
                    // Loading and previewing run on the UI thread. A load failure shows the
                    // image-error toast, and the image cache under cacheDir is cleared whether
                    // loading succeeded or not.
                    runOnUiThread {
                        try {
                            MyApplication.sourceBitmap =
                                ImageCacheUtil.INSTANCE.loadBitmap(applicationContext, uri)
                            updatePreviewImage(this)
                        } catch (e: Exception) {
                            Toast.makeText(
                                applicationContext,
                                R.string.txt_image_error, Toast.LENGTH_SHORT
                            ).show()
                        } finally {
                            applicationContext.cacheDir?.let { ImageCacheUtil.INSTANCE.clearImageCache(it) }
                        }
                    }
                }

            }

            // Result of the create-document request that the save menu item starts with code 1001.
            // Writing happens only when both a target URI and a rendered preview exist.
            1001 -> {
                // file save result
                val uri = data?.data
                val bitmap = MyApplication.previewBitmap
                if (bitmap != null && uri != null) {
                    try {
                        // JpegCompressor supplies the quality, which is then used to write the
                        // preview as JPEG into the chosen document. Any failure, including the
                        // stream failing to open, ends in the catch and shows the save-error
                        // toast.
                        val quality = JpegCompressor.compressToSize(bitmap, 200000, 90, 5)
                        contentResolver.openOutputStream(uri).use { os ->
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os)

                            // The URI is remembered only on API 26 and later. Those are the same
                            // versions on which the save menu passes it back as
                            // DocumentsContract.EXTRA_INITIAL_URI.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                SettingKey.LastSaveUri.set(uri.toString())
                            }
                            Toast.makeText(applicationContext, R.string.txt_image_saved, Toast.LENGTH_LONG)
                                .show()
                        }
                    } catch (e: Exception) {
                        Toast.makeText(applicationContext, R.string.txt_image_save_error, Toast.LENGTH_LONG).show()
                    }
                }

            }
            // Return from the Bluetooth-enable prompt that checkBluetooth launches with code 1010.
            // If a transfer-button flow is pending, device selection reopens; otherwise the
            // transfer precheck runs again.
            1010 -> {
                if (isTransferPending) {
                    // 転送ボタンが押された時の処理を再開
                    isTransferPending = true
                    checkBluetooth(BluetoothDeviceDialog(this@MainActivity))
                } else {
                    imageTransferPreviousStage()
                }
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The pending flag is cleared first, so a freshly created instance does not continue an
        // earlier transfer flow.
        isTransferPending = false
        // If the launching intent only brought an existing task to the front, this new instance
        // finishes at once. The return comes before the try block, so the finally that dismisses
        // the splash is skipped.
        if (intent.flags and Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT != 0) {
            finish()
            return
        }
        try {
            // 外部アプリからの連携対応
            MyApplication.sharedImageUri = ImageCacheUtil.INSTANCE.getSharedImageUri(this, intent)
            // The splash appears at most once per process, guarded by MyApplication.isSplashShown.
            // It is skipped for share launches and for re-creation with saved state. The finally
            // at the end schedules its dismissal 1500 ms later, even if setup throws.
            if (MyApplication.sharedImageUri == null && !MyApplication.isSplashShown && savedInstanceState == null) {
                MyApplication.isSplashShown = true
                val fragmentManager = supportFragmentManager
                val dialog = DelayedDismissDialogFragment()
                dialog.layoutId = R.layout.splash_layout
                dialog.show(fragmentManager, "SplashDialog")
                splashDialog = dialog
            }
            // フォントリストをUIに適用
            launch(Dispatchers.Default) {
                // The cached font-list JSON is parsed off the UI thread before the layout is
                // inflated. The UI step is guarded by isOnCreated because the parse can finish
                // before the views exist; in that case refreshSettingsUi applies the style state
                // itself using the already parsed list.
                val fontListString = SettingKey.FontList.getString()
                if (fontListString.isNotEmpty()) {
                    fontList =
                        FontListParser.parseFontList(fontListString)
                    runOnUiThread {
                        if (isOnCreated) {
                            val fontName = SettingKey.getFont()
                            updateFontStyleEnabled(fontName)
                        }
                    }
                }
            }
            // The theme is set before setContentView so the inflated views pick it up. The toolbar
            // is then installed as the action bar.
            setTheme(R.style.AppTheme_NoActionBar)
            setContentView(R.layout.activity_main)
            // ツールバー設定
            setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
            // ボトムシート個別設定
            findViewById<LinearLayout>(R.id.text_layout)
                .viewTreeObserver
                .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // The sheet height depends on where text_layout lands on screen, which is
                        // known only after layout. That is why this runs in a layout listener, and
                        // the flag limits it to the first pass.
                        if (isLayoutPending) {
                            isLayoutPending = false
                            // ボトムシートの高さをセットする
                            // ボトムシートの座標
                            val lcn = IntArray(2)
                            val tempView: LinearLayout = findViewById(R.id.text_layout)
                            tempView.getLocationOnScreen(lcn)
                            // 画面の高さ
                            val display = (getSystemService(
                                Context.WINDOW_SERVICE
                            ) as WindowManager).defaultDisplay
                            val point = Point()
                            display.getSize(point)
                            val displayHeight = point.y
                            // ボトムシートの高さをセット
                            val sheet: CoordinatorLayout =
                                findViewById(R.id.bottom_sheet_layout)
                            // The sheet spans from text_layout's top edge to the bottom of the
                            // display. For example, a 2000-pixel display with text_layout at y =
                            // 600 gives a 1400-pixel sheet.
                            sheet.layoutParams.height = displayHeight - lcn[1]
                        }
                    }
                })
            // カラーピッカーの初期色を設定
            val preferenceManager = ColorPickerPreferenceManager.getInstance(this)
            // The color picker stores colors under these preference names. Seeding them from
            // SettingKey makes each picker open on the current font or outline color, so
            // showColorPicker must be called with exactly these two names.
            preferenceManager.setColor(
                "FontColorPickerDialog",
                SettingKey.getFontColor()
            )
            preferenceManager.setColor(
                "OutlineColorPickerDialog",
                SettingKey.getOutlineColor()
            )
            // ボトムシートの参照を取得
            val bottomSheet =
                findViewById<CoordinatorLayout>(R.id.bottom_sheet_layout)
            // The sheet starts hidden. In this class only the settings button and the back key
            // change its state.
            mBottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            // ボトムシートを非表示にする
            mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)

            // 設定ボタン
            findViewById<ImageButton>(R.id.buttonSetting)
                .setOnClickListener {
                    // Any state other than fully expanded, including half-expanded, moves to
                    // half-expanded. Only a fully expanded sheet is hidden by this button.
                    mBottomSheetBehavior.setState(
                        if (mBottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED)
                            BottomSheetBehavior.STATE_HALF_EXPANDED
                        else BottomSheetBehavior.STATE_HIDDEN
                    )
                    // キーボードを閉じる
                    currentFocus?.let { focusView ->
                        val inputMethodManager =
                            getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                        // Hides the soft keyboard of the focused view so it does not sit over the
                        // sheet. With no focused view, nothing happens.
                        inputMethodManager?.hideSoftInputFromWindow(
                            focusView.windowToken,
                            InputMethodManager.HIDE_NOT_ALWAYS
                        )
                    }
                }
            // 画像を選択
            findViewById<ImageView>(R.id.image_view_main).setOnLongClickListener {
                // Asks for storage-read permission and, once granted, opens the picker, whose
                // result arrives as PICK_IMAGE_CHOOSER_REQUEST_CODE. Returning true consumes the
                // long press.
                permissionManager.requestPermissions(
                    this,
                    PermissionHelper.PermissionGroups.PermissionGroup.PERMISSION_STORAGE_READ,
                    object : RepeatCallback {
                        override fun onGranted() {
                            CropImage.startPickImageActivity(this@MainActivity)
                        }

                        override fun onDenied() {}
                    })
                true
            }
            // 画像サイズを選択
            findViewById<ImageView>(R.id.image_view_header).setOnLongClickListener {
                // Opens the image-size dialog. The preview is re-rendered only when the dialog is
                // confirmed with OK.
                showImageSizeDialog(this) { updatePreviewImage(this) }
                true
            }
            // 設定読み込み
            isOnCreated = true
            // isOnCreated is set just before the stored settings are applied, so a font-list parse
            // that finishes from now on updates the switches itself. Settings are applied before
            // bindListeners, so filling the field and switches here neither stores values again
            // nor re-renders.
            refreshSettingsUi()
            bindListeners()

        } finally {
            splashDialog?.dismissDelayed(1500)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        var isConsume = false
        // バックキーでボトムシートを隠す
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
            // Back first closes a visible sheet and consumes the key. Default back handling runs
            // only when the sheet is already hidden.
            if (mBottomSheetBehavior.getState() !=
                BottomSheetBehavior.STATE_HIDDEN
            ) {
                mBottomSheetBehavior
                    .setState(BottomSheetBehavior.STATE_HIDDEN)
                isConsume = true
            }
        }
        return if (isConsume) {
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A new share intent reuses this instance. Its URI is stored and, after storage-read
        // permission is granted, cropped and then cleared, so onStart does not crop the same image
        // a second time.
        MyApplication.sharedImageUri = ImageCacheUtil.INSTANCE.getSharedImageUri(this, intent)
        if (MyApplication.sharedImageUri != null) {
            permissionManager.requestPermissions(
                this,
                PermissionHelper.PermissionGroups.PermissionGroup.PERMISSION_STORAGE_READ,
                object : RepeatCallback {
                    override fun onGranted() {
                        startCropImage(this@MainActivity, MyApplication.sharedImageUri)
                        MyApplication.sharedImageUri = null
                    }

                    override fun onDenied() {}
                })
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_transfer -> {
                // Transfer starts only when a preview has been rendered. The precheck then decides
                // whether the settings dialog must come first.
                if (MyApplication.previewBitmap != null) {
                    imageTransferPreviousStage()
                }
                true
            }
            R.id.action_transfer_setting -> {
                // Here the settings dialog gets a callback that starts Bluetooth device selection
                // with the pending flag set; the other two arguments are passed as given.
                TransferSettingsDialog(
                    { enableTransferAndCheckBluetooth(this) }, null, 2
                ).show(
                    supportFragmentManager
                )
                true
            }
            R.id.action_save -> {
                MyApplication.previewBitmap?.let {
                    permissionManager.requestPermissions(
                        this,
                        PermissionHelper.PermissionGroups.PermissionGroup.PERMISSION_STORAGE,
                        object : RepeatCallback {
                            override fun onGranted() {
                                // The suggested title is the current time formatted as
                                // yyyyMMdd_HHmmss in the default locale, plus .jpg. The chosen URI
                                // returns with request code 1001.
                                val date = Date()
                                val formatter = SimpleDateFormat(
                                    "yyyyMMdd_HHmmss",
                                    Locale.getDefault()
                                )
                                val fileName = formatter.format(date)

                                val intent =
                                    Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
                                        type = "image/*"
                                        putExtra(
                                            Intent.EXTRA_TITLE,
                                            "$fileName.jpg"
                                        )
                                        // On API 26 and later the last saved location is offered
                                        // as the picker's starting point. An empty stored string
                                        // leaves the picker's own default.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            val str = SettingKey.LastSaveUri.getString()
                                            var uri: Uri? = null
                                            if (str.isNotEmpty())
                                                uri = Uri.parse(str)
                                            if (uri != null)
                                                putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
                                        }
                                    }
                                startActivityForResult(intent, 1001)
                            }

                            override fun onDenied() {}
                        })
                }
                true
            }
            R.id.action_policy -> {
                // Opens the policy URL in whichever app handles ACTION_VIEW. If none can, the
                // exception is ignored and nothing is shown.
                try {
                    val uri = Uri.parse(getString(R.string.url_security_policy))
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (ignored: Exception) {
                }
                true
            }
            R.id.action_font_list -> {
                // Google Fonts リストをダウンロード
                launch(Dispatchers.Default) {
                    // Only refreshes and caches the list. Unlike fetchFontList, no font dialog
                    // opens afterwards.
                    updateFontList(this@MainActivity)
                }
                true
            }
            R.id.action_license -> {
                // timeoutJob and isShown are Ref holders shared with WebPageClient. Whichever
                // comes first, the page load or the timeout, shows the dialog and sets isShown, so
                // the other path does not show it again.
                val timeoutJob = Ref.ObjectRef<Job?>()
                val builder = AlertDialog.Builder(this)
                val isShown = Ref.BooleanRef()
                builder.setTitle(R.string.title_license)
                try {
                    DialogHelper.showProgressDialog(supportFragmentManager)
                    val webView = WebView(this)
                    // 読み込み完了後(またはリンクのタップ時)にダイアログを表示
                    webView.webViewClient = WebPageClient("MainActivity_WebView", this, isShown, builder, timeoutJob)
                    builder.setView(webView)
                    builder.setNegativeButton(R.string.button_close) { dialog, _ -> dialog.dismiss() }
                    // ライセンスファイルをWebViewに表示
                    webView.loadUrl("file:///android_asset/licenses.html")
                } catch (e: Exception) {
                    // 表示の失敗は無視する
                } finally {
                    try {
                        // 読み込みが終わらない場合は30秒後に表示する
                        timeoutJob.element = launch(Dispatchers.Main) {
                            // If the dialog has not appeared within 30000 ms, the progress dialog
                            // is dismissed and the dialog is shown anyway. The isShown check
                            // ensures it appears only once.
                            delay(30000)
                            DialogHelper.dialogState.dismiss()
                            if (!isShown.element) {
                                isShown.element = true
                                builder.showSafely(this@MainActivity)
                            }
                        }
                    } catch (e: Exception) {
                        // 終了処理の失敗は無視する
                    }
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    }

    /**
     * 外部アプリからの起動を受け付けるため
     * onStart でも読み込みを行う。
     */
    override fun onStart() {
        super.onStart()
        // Handles a share launch. onCreate stored sharedImageUri, and the crop starts here once
        // storage-read permission is granted. The URI is then cleared so later starts do not
        // repeat the crop.
        if (MyApplication.sharedImageUri != null) {
            permissionManager.requestPermissions(
                this,
                PermissionHelper.PermissionGroups.PermissionGroup.PERMISSION_STORAGE_READ,
                object : RepeatCallback {
                    override fun onGranted() {
                        startCropImage(this@MainActivity, MyApplication.sharedImageUri)
                        MyApplication.sharedImageUri = null
                    }

                    override fun onDenied() {}
                })
        }
    }

    // ------------------------------------------------------------
    // region 機能終了関連イベント
    // ------------------------------------------------------------
    override fun onDestroy() {
        // Clears the pending transfer and stops the fonts looper if getFontHandler ever created
        // one. quitSafely lets messages that are already due be handled first.
        isTransferPending = false
        fontHandler?.looper?.quitSafely()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * 権限要求結果
     *
     * @param requestCode       要求コード
     * @param permissions       要求した権限群
     * @param grantResults      承認結果
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        val manager = permissionManager
        // 要求コードに一致する権限種別を検索
        var type: PermissionHelper.PermissionGroups.PermissionGroup? = null
        // The request code is matched against each PermissionGroup's requestCode. A result for a
        // code no group owns is ignored.
        for (value in PermissionHelper.PermissionGroups.PermissionGroup.values()) {
            if (value.requestCode == requestCode) {
                type = value
                break
            }
        }
        if (type != null) {
            // Every entry must be granted. An empty grantResults array leaves isGranted true, so
            // onGranted is called.
            var isGranted = true
            for (result in grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false
                }
            }
            if (isGranted) {
                // The callback comes from permissionManager.listener. If that listener is null,
                // nobody is notified.
                manager.listener?.onGranted()
            } else {
                manager.listener?.onDenied()
                // 「今後表示しない」が選択された権限があるか
                var isNeverAsk = false
                // A denied permission for which no rationale should be shown is treated as
                // permanently refused. That case leads to the dialog that points to the app-info
                // screen.
                for (i in permissions.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])
                    ) {
                        isNeverAsk = true
                    }
                }
                if (isNeverAsk) {
                    // アプリ情報画面へ誘導するダイアログを表示
                    var message = getString(R.string.permission_dlg_message1) + "\n\n"
                    for (resId in type.messageIds) {
                        message = message + "  " + getString(resId) + "\n"
                    }
                    message = message + "\n" + getString(R.string.permission_dlg_message2)
                    val helper = DialogMessageHelper(this, windowManager)
                    helper.clickListener = OpenAppSettingsListener(this)
                    val title = getString(R.string.permission_dlg_title)
                    val positiveText: String? = getString(R.string.permission_dlg_app_info_button)
                    val negativeText: String? = getString(android.R.string.cancel)
                    var dialog: Dialog? = null
                    try {
                        // 画面サイズから表示倍率を算出
                        val bitmap = BitmapFactory.decodeResource(
                            helper.activity.resources,
                            R.drawable.stone
                        )
                        val metrics = DisplayMetrics()
                        helper.windowManager.defaultDisplay.getMetrics(metrics)
                        // The scale is the shorter screen side divided by the width of the stone
                        // drawable. For example, 1080 px over 540 px gives 2.0. The drawable is
                        // decoded only to read its width and is recycled straight away.
                        val min = Math.min(metrics.widthPixels, metrics.heightPixels)
                        val width = bitmap.width.toFloat()
                        bitmap.recycle()
                        helper.textSize = min / width
                        val dlgBuilder = AlertDialog.Builder(helper.activity)
                        val scaledDensity = helper.activity.resources.displayMetrics.scaledDensity
                        val titleText = SpannableStringBuilder(title)
                        // Title size in pixels = 28 × scale × scaledDensity; for example, 28 × 2.0
                        // × 3.0 = 168 px. It is applied as an absolute-size span over the whole
                        // title.
                        val titleSize = (28 * helper.textSize * scaledDensity).toInt()
                        titleText.setSpan(AbsoluteSizeSpan(titleSize), 0, title.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                        dlgBuilder.setTitle(titleText)
                        helper.applyMessage(dlgBuilder, message)
                        // The null checks fall back to the platform OK and Cancel labels. The
                        // positive button opens app settings through OpenAppSettingsListener, and
                        // Cancel only closes the dialog.
                        if (positiveText != null) {
                            dlgBuilder.setPositiveButton(positiveText, helper.clickListener)
                        } else {
                            dlgBuilder.setPositiveButton(android.R.string.ok, helper.clickListener)
                        }
                        if (negativeText != null) {
                            dlgBuilder.setNegativeButton(negativeText, null)
                        } else {
                            dlgBuilder.setNegativeButton(android.R.string.cancel, null)
                        }
                        dlgBuilder.setCancelable(true)
                        val created = dlgBuilder.create()
                        // ButtonSizeListener runs when the dialog is shown and receives the helper
                        // that carries textSize. If anything throws while building, dialog stays
                        // null and nothing is shown.
                        created.setOnShowListener(ButtonSizeListener(helper))
                        dialog = created
                    } catch (e: Exception) {
                        // ダイアログ生成の失敗は無視する
                    }
                    dialog?.show()
                }
            }
        }
    }

    /**
     * ビューを再描画後に呼び出す
     *
     * @param hasFocus
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        try {
            // Runs on every focus change and uses the views' current sizes. With no preview yet,
            // the main view gets a selection bitmap sized to it and the header is cleared.
            // Otherwise the preview goes into the main view and the header gets a placeholder. Any
            // failure is ignored.
            if (MyApplication.previewBitmap == null) {    // 初期状態はCanvasだけ
                findViewById<ImageView>(R.id.image_view_main).setImageBitmap(
                    BitmapUtils.createSelectBitmap(
                        applicationContext,
                        findViewById<ImageView>(R.id.image_view_main).width,
                        findViewById<ImageView>(R.id.image_view_main).height
                    )
                )
                findViewById<ImageView>(R.id.image_view_header).setImageBitmap(null)

            } else {
                findViewById<ImageView>(R.id.image_view_main).setImageBitmap(MyApplication.previewBitmap)
                findViewById<ImageView>(R.id.image_view_header).setImageBitmap(
                    BitmapUtils.createPlaceholderBitmap(
                        applicationContext,
                        findViewById<ImageView>(R.id.image_view_header).width,
                        findViewById<ImageView>(R.id.image_view_header).height
                    )
                )
            }
        } catch (e: Exception) {
            // 描画の失敗は無視する
        }
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * 外部アプリのクロップ要求
     *
     * @param activity MainActivity
     * @param uri Image Uri
     */
    private fun startCropImage(activity: MainActivity, uri: Uri?) {
        // A null URI, such as a picked image that never loaded, ends here without opening the crop
        // screen.
        if (uri == null) return
        val options = CropImageOptions()

        with(options) {
            // The crop is locked to 4:3, matching the 640×480 preview, with guidelines on and the
            // initial window at the image edges. Output is PNG at quality 100. validate() runs on
            // the options before they are bundled.
            initialCropWindowPaddingRatio = 0f
            guidelines = CropImageView.Guidelines.ON
            aspectRatioX = 4
            aspectRatioY = 3
            fixAspectRatio = true
            outputCompressQuality = 100
            outputCompressFormat = Bitmap.CompressFormat.PNG
            validate()
        }

        // Source and options travel in a nested bundle under CROP_IMAGE_EXTRA_BUNDLE. The result
        // comes back to onActivityResult with CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        val intent = Intent()
        intent.setClass(activity, CropImageActivity::class.java)
        val bundle = Bundle().apply {
            putParcelable(CropImage.CROP_IMAGE_EXTRA_SOURCE, uri)
            putParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS, options)
        }
        intent.putExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE, bundle)
        activity.startActivityForResult(intent, CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE)
    }

    /**
     * 設定値から UI を描画
     */
    private fun refreshSettingsUi() {
        // Every setter is called with saveDatabase false, so restoring the UI does not rewrite the
        // values just read. When called from onCreate, no listeners are bound yet, so these
        // changes do not store values or re-render the preview.
        val text = SettingKey.Text.getString()
        val txtForm = findViewById<TextInputEditText>(R.id.text_input_edit)
        txtForm.setText(text)
        setAlign(SettingKey.getAlign().code, false)
        setFont(SettingKey.getFont(), false)
        setFontSize(SettingKey.getFontSize(), false)
        setFontColor(
            SettingKey.getFontColor(),
            false
        )
        setFontBold(SettingKey.isFontBold(), false)
        setFontItalic(SettingKey.isFontItalic(), false)
        setOutlineSize(SettingKey.getOutlineSize(), false)
        setOutlineColor(
            SettingKey.getOutlineColor(),
            false
        )
    }

    /**
     * イベントを紐付け
     */
    private fun bindListeners() {
        // テキストが変更された時の処理
        val txtText = findViewById<TextInputEditText>(R.id.text_input_edit)
        txtText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Both onTextChanged and afterTextChanged store the text and re-render. Each edit
            // therefore renders the preview twice with the same text.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    applyFontText(
                        this@MainActivity, s.toString(),
                        false, true
                    )
                    updatePreviewImage(this@MainActivity)
                }
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    applyFontText(
                        this@MainActivity, s.toString(),
                        false, true
                    )
                    updatePreviewImage(this@MainActivity)
                }
            }
        })

        // 配置
        findViewById<FrameLayout>(R.id.set_align).setOnClickListener {
            // 選択肢の配列
            val optionIds =
                SettingKey.Alignment.values()
            // 選択肢のテキストの配列を生成
            val optionTexts =
                Array(optionIds.size) { i: Int ->
                    getText(optionIds[i].labelRes).toString()
                }
            // ダイアログを表示
            val builder = AlertDialog.Builder(this)
            // The tapped row's index picks the Alignment value. setAlign stores its code, and then
            // the preview is redrawn.
            builder.setTitle(R.string.set_align)
            // アイテムを設定
            builder.setItems(optionTexts) { _, which ->
                setAlign(optionIds[which].code)
                updatePreviewImage(this)
            }

            // ダイアログを生成
            val dialog = builder.create()
            dialog.show()
        }

        // 書体
        findViewById<FrameLayout>(R.id.set_font)
            .setOnClickListener {
                // ShowFontDialogCoroutine is run directly through invokeSuspend inside a coroutine
                // on the default dispatcher.
                launch(Dispatchers.Default) { ShowFontDialogCoroutine(this@MainActivity, this@MainActivity).invokeSuspend() }
            }
        // 文字サイズ
        findViewById<FrameLayout>(R.id.set_font_size)
            .setOnLongClickListener {
                showFontSizeDialog()
                true
            }
        // 文字サイズ変更
        findViewById<TintButton>(R.id.button_font_size_up).setOnTouchListener(
            RepeatTouchListener(400, 100, View.OnClickListener {
                // Each repeat reads the stored size and adds one. At 200 the result 201 is
                // rejected by setFontSize, so holding the button stops at the limit, although the
                // preview is still re-rendered.
                setFontSize(SettingKey.getFontSize() + 1)
                updatePreviewImage(this)
            }))
        findViewById<TintButton>(R.id.button_font_size_down).setOnTouchListener(
            RepeatTouchListener(400, 100, View.OnClickListener {
                // Decreasing works the same way. At size 1 the result 0 is rejected and the size
                // stays at 1.
                setFontSize(SettingKey.getFontSize() - 1)
                updatePreviewImage(this)
            }))
        // 文字色
        findViewById<FrameLayout>(R.id.set_font_color).setOnClickListener {
            // The tag matches the preference name seeded in onCreate. The chosen color is stored,
            // and then the preview is redrawn.
            showColorPicker("FontColorPickerDialog") { color ->
                setFontColor(color)
                updatePreviewImage(this)
            }
        }
        // 太字
        findViewById<FrameLayout>(R.id.set_font_bold).setOnClickListener {
            // Tapping the row flips the stored flag through the switch. The switch's own listener
            // then stores the value again and re-renders, so this handler needs no explicit
            // preview update. A row disabled by updateFontStyleEnabled receives no clicks.
            setFontBold(!(SettingKey.isFontBold()), true)
        }
        // Fires on every isChecked change after binding, including the programmatic ones in
        // updateFontStyleEnabled. Each such change stores the switch state and re-renders the
        // preview.
        findViewById<Switch>(R.id.toggle_switch_font_bold)
            .setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                setFontBold(isChecked, true)
                updatePreviewImage(this)
            }
        // 斜体
        findViewById<FrameLayout>(R.id.set_font_italic).setOnClickListener {
            // Mirrors the bold row: the switch listener below stores the flag again and
            // re-renders.
            setFontItalic(!(SettingKey.isFontItalic()), true)
        }
        findViewById<Switch>(R.id.toggle_switch_font_italic)
            .setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
                setFontItalic(isChecked, true)
                updatePreviewImage(this)
            }

        // 縁取り幅
        findViewById<FrameLayout>(R.id.set_outline)
            .setOnLongClickListener {
                // Long press opens the outline-width list, 0 to 20. A plain tap does nothing here.
                showOutlineSizeDialog()
                true
            }
        // 外枠幅変更
        findViewById<TintButton>(R.id.button_outline_size_up).setOnTouchListener(
            RepeatTouchListener(400, 100, View.OnClickListener {
                // Width steps by one within 0..20. setOutlineSize rejects anything outside that
                // range, so holding the button stops at either end.
                setOutlineSize(SettingKey.getOutlineSize() + 1)
                updatePreviewImage(this)
            }))
        findViewById<TintButton>(R.id.button_outline_size_down).setOnTouchListener(
            RepeatTouchListener(400, 100, View.OnClickListener {
                setOutlineSize(SettingKey.getOutlineSize() - 1)
                updatePreviewImage(this)
            }))

        // 縁取り色
        findViewById<FrameLayout>(R.id.set_outline_color).setOnClickListener(
            {
                // Uses the outline preference name, so the picker opens on the current outline
                // color.
                showColorPicker("OutlineColorPickerDialog") { color ->
                    setOutlineColor(color)
                    updatePreviewImage(this)
                }
            })
    }

    /**
     * AlertDialog for showing Font List
     */
    private fun showFontDialog() {
        // Without a loaded list no dialog appears. Row 0 is the localized default label and the
        // following rows are family names in list order, so a family's row index is its list index
        // plus one.
        val value: FontFamilyList = fontList ?: return
        val fonts = arrayOf(getString(R.string.font_default)) +
                Array(value.fonts.size) { (value.fonts[it].family) }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.set_font)
        builder.setItems(fonts) { _, which ->
            setFont(fonts[which])
            updatePreviewImage(this@MainActivity)
        }

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * AlertDialog for showing Font size selection
     */
    private fun showFontSizeDialog() {
        // Options are the strings 1 to 200, so index = size − 1; a stored size of 24 is found at
        // index 23. A size not in the list leaves index 0. setSelection is posted so it runs after
        // the shown dialog's list has been laid out.
        val fontSizeOptions = Array(200) { (it + 1).toString() }
        // 現在のサイズの位置
        var selected = 0
        val current = SettingKey.getFontSize().toString()
        for (i in 0 until 200) {
            if (current == fontSizeOptions[i]) {
                selected = i
                break
            }
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.set_font_size)
        // The chosen row index plus one is the new size; for example, row 23 sets 24.
        builder.setItems(fontSizeOptions) { _, which ->
            val defFontSize = which + 1
            setFontSize(defFontSize)
            updatePreviewImage(this)
        }
        val dialog = builder.create()
        dialog.show()
        dialog.listView.post { dialog.listView.setSelection(selected) }
    }

    /**
     * AlertDialog for showing Outline Size selection
     */
    private fun showOutlineSizeDialog() {
        // Options are 0 to 20, so the index equals the width itself; a stored width of 5 sits at
        // index 5.
        val outlineOptions = Array(21) { (it).toString() }
        // 現在の幅の位置
        var selected = 0
        val current = SettingKey.getOutlineSize().toString()
        for (i in 0 until 21) {
            if (current == outlineOptions[i]) {
                selected = i
                break
            }
        }
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.set_outline)
        builder.setItems(outlineOptions) { _, which ->
            val outlineSize = which
            setOutlineSize(outlineSize)
            updatePreviewImage(this)
        }
        val dialog = builder.create()
        dialog.show()
        dialog.listView.post { dialog.listView.setSelection(selected) }
    }

    /**
     * ColorPickerDialogを表示
     *
     * @param tag ColorPicker設定の保存名
     */
    private inline fun showColorPicker(tag: String, crossinline listener: (Int) -> Unit) {
        // preferenceName links the picker to the color stored for this tag, so it opens on the
        // last chosen or seeded color. With the alpha slider attached, the reported color includes
        // alpha. The listener is crossinline because it is called from inside the
        // ColorEnvelopeListener lambda, not directly in this inline body.
        val builder = ColorPickerDialog.Builder(this)
        builder.colorPickerView?.preferenceName = tag
        builder.attachAlphaSlideBar(true)
        builder.attachBrightnessSlideBar(true)
        builder.setPositiveButton(R.string.button_positive, ColorEnvelopeListener { envelope, _ ->
            listener(envelope.color)
        })
        builder.show()
    }

    /**
     * フォントを変更
     *
     * @param fontName フォント名
     * @param saveDatabase データベース保存有無
     */
    fun setFont(fontName: String, saveDatabase: Boolean = true) {
        // The label always shows the name, and the name is stored only when saveDatabase is true.
        // In both cases the bold and italic switches are then re-evaluated for that font.
        findViewById<TextView>(R.id.text_view_font).text = fontName
        if (saveDatabase) {
            SettingKey.Font.set(fontName)
        }
        updateFontStyleEnabled(fontName)
    }

    /**
     * 配置を変更
     *
     * @param alignValue 配置
     * @param saveDatabase データベース保存有無
     */
    private fun setAlign(alignValue: Int, saveDatabase: Boolean = true) {
        // An unknown code falls back to SettingKey.defaultAlign. The resolved value, not the raw
        // argument, is the one shown and stored.
        var align =
            SettingKey.Alignment
                .valuesByCode[alignValue]
        if (align == null) align = SettingKey.defaultAlign
        findViewById<TextView>(R.id.text_view_align).text = getText(align.labelRes)
        if (saveDatabase) {
            SettingKey.Align.set(align.code)
        }
    }

    /**
     * フォントサイズを変更
     *
     * @param fontSize フォントサイズ
     * @param saveDatabase データベース保存有無
     */
    fun setFontSize(fontSize: Int, saveDatabase: Boolean = true) {
        // Sizes outside 1..200 are ignored completely. For example, 0 or 201 leaves both the label
        // and the stored value unchanged.
        if (fontSize in 1..200) {
            findViewById<TextView>(R.id.text_view_font_size).text = fontSize.toString()
            if (saveDatabase) {
                SettingKey.FontSize.set(fontSize)
            }
        }
    }

    /**
     * 外枠幅を変更
     *
     * @param outlineSize 設定する外枠幅
     * @param saveDatabase データベース保存有無
     */
    fun setOutlineSize(outlineSize: Int, saveDatabase: Boolean = true) {
        // Widths outside 0..20 are ignored, leaving the label and the stored value unchanged.
        if (outlineSize in 0..20) {
            findViewById<TextView>(R.id.text_view_outline).text = outlineSize.toString()
            if (saveDatabase) {
                SettingKey.OutlineSize.set(outlineSize)
            }
        }
    }

    /**
     * 文字色を変更
     *
     * @param fontColor フォント色
     * @param saveDatabase データベース保存有無
     */
    private fun setFontColor(fontColor: Int, saveDatabase: Boolean = true) {
        // 文字色の表示を更新
        findViewById<TextView>(R.id.text_view_font_color).background = GradientDrawable().apply {
            // The swatch is a new drawable filled with the color and given a one-pixel gray
            // border, so even a white or transparent choice keeps a visible outline.
            mutate()
            setStroke(1, Color.GRAY)
            setColor(fontColor)
        }
        if (saveDatabase) {
            SettingKey.FontColor.set(fontColor)
        }
    }

    /**
     * 縁取り色を変更
     *
     * @param outlineColor 設定する縁取り色
     * @param saveDatabase データベース保存有無
     */
    private fun setOutlineColor(outlineColor: Int, saveDatabase: Boolean = true) {
        // 縁取り色の表示を更新
        val textView = findViewById<TextView>(R.id.text_view_outline_color)
        // Builds the same kind of swatch as the font color: a new drawable, a one-pixel gray
        // stroke, and the outline color as the fill.
        val background = GradientDrawable()
        background.mutate()
        background.setStroke(1, Color.GRAY)
        background.setColor(outlineColor)
        textView.background = background
        if (saveDatabase) {
            SettingKey.OutlineColor.set(outlineColor)
        }
    }

    /**
     * 太字を変更
     *
     * @param isBold 太字有無
     * @param saveDatabase データベース保存有無
     */
    fun setFontBold(isBold: Boolean, saveDatabase: Boolean = true) {
        // すでに同じ状態であれば無視
        if (findViewById<Switch>(R.id.toggle_switch_font_bold).isChecked != isBold) {
            // The switch is written only when its state differs. When the switch's listener calls
            // back with the same value, no further change fires and the chain ends after storing.
            findViewById<Switch>(R.id.toggle_switch_font_bold).isChecked = isBold
        }
        if (saveDatabase) {
            SettingKey.FontBold.set(isBold)
        }
    }

    /**
     * 斜体を変更
     *
     * @param isItalic 斜体有無
     * @param saveDatabase データベース保存有無
     */
    fun setFontItalic(isItalic: Boolean, saveDatabase: Boolean = true) {
        // すでに同じ状態であれば無視
        if (findViewById<Switch>(R.id.toggle_switch_font_italic).isChecked != isItalic) {
            // Same guard as for bold. It stops the italic switch listener's call-back from
            // changing the switch again.
            findViewById<Switch>(R.id.toggle_switch_font_italic).isChecked = isItalic
        }
        if (saveDatabase) {
            SettingKey.FontItalic.set(isItalic)
        }
    }

    /**
     * 表示中のフォントが太字・斜体に対応しているかどうかをUIに反映
     *
     * @param fontName フォント名
     */
    private fun updateFontStyleEnabled(fontName: String) {
        // The default font supports both styles, so every control is enabled and the switches show
        // the stored flags.
        if (fontName == getText(R.string.font_default)) {
            findViewById<Switch>(R.id.toggle_switch_font_italic).isEnabled = true
            findViewById<Switch>(R.id.toggle_switch_font_bold).isEnabled = true
            findViewById<FrameLayout>(R.id.set_font_italic).isEnabled = true
            findViewById<FrameLayout>(R.id.set_font_bold).isEnabled = true

            val toggleFontItalic = findViewById<Switch>(R.id.toggle_switch_font_italic)
            val itemF = SettingKey.isFontItalic()
            toggleFontItalic.isChecked = itemF
            val toggleFontBold = findViewById<Switch>(R.id.toggle_switch_font_bold)
            val itemB = SettingKey.isFontBold()
            toggleFontBold.isChecked = itemB
            return
        }
        // For a named font with no list loaded, nothing changes and the controls keep their
        // previous state.
        val fontList = fontList ?: return
        // Variants are lowercased before matching. Italic is supported if any variant contains
        // "italic"; bold is supported if any variant consists only of digits. For example,
        // "regular", "700" and "700italic" give italic true and bold true, while "regular" and
        // "italic" alone give bold false.
        val italic: Pattern = Pattern.compile("italic")
        val bold: Pattern = Pattern.compile("^[0-9]*$")
        var isItalicSupported = false
        var isBoldSupported = false
        val fonts = ArrayList<FontFamilyItem>()
        // Every entry whose family equals the name is collected, so duplicate entries are merged.
        // Null variants are skipped.
        for (f: FontFamilyItem in fontList.fonts) {
            if (f.family == fontName) {
                fonts.add(f)
            }
        }
        for (f: FontFamilyItem in fonts) {
            for (v in f.variants) {
                val variant: String
                if (v != null) {
                    variant = v.lowercase(Locale.US)
                    if (!isItalicSupported) {
                        isItalicSupported = italic.matcher(variant).find()
                    }
                    if (!isBoldSupported) {
                        isBoldSupported = bold.matcher(variant).find()
                    }
                }
            }
        }
        // UIにDBの値を適用
        val italicFlag = SettingKey.isFontItalic()
        // The stored flags are captured before the switches change, because turning a switch off
        // fires its listener, which stores false. Writing the captured value back afterwards keeps
        // the user's choice for when a font that supports the style is selected.
        val boldFlag = SettingKey.isFontBold()

        findViewById<Switch>(R.id.toggle_switch_font_italic).isEnabled = isItalicSupported
        findViewById<Switch>(R.id.toggle_switch_font_bold).isEnabled = isBoldSupported
        findViewById<FrameLayout>(R.id.set_font_italic).isEnabled = isItalicSupported
        findViewById<FrameLayout>(R.id.set_font_bold).isEnabled = isBoldSupported
        val toggleFontItalic = findViewById<Switch>(R.id.toggle_switch_font_italic)
        // A supported style shows the stored flag. An unsupported one is disabled and shown as
        // off.
        when {
            isItalicSupported -> toggleFontItalic.isChecked =
                SettingKey.isFontItalic()
            else -> {
                toggleFontItalic.isChecked = false
                SettingKey.FontItalic.set(italicFlag)
            }
        }
        val toggleFontBold = findViewById<Switch>(R.id.toggle_switch_font_bold)
        when {
            isBoldSupported -> toggleFontBold.isChecked = SettingKey.isFontBold()
            else -> {
                toggleFontBold.isChecked = false
                SettingKey.FontBold.set(boldFlag)
            }
        }

    }

    /**
     * Bluetooth機能のON/OFFをチェックし、有効な場合にリスナーを呼び出す
     *
     * @param listener Bluetooth有効時の処理
     */
    fun checkBluetooth(listener: (BluetoothConnector) -> Unit) {
        // The progress dialog is posted because this method is also called from a background
        // coroutine in imageTransferPreviousStage. The state stays NotSupport when the device
        // lacks the Bluetooth feature or has no adapter. The connector receives the adapter,
        // possibly null, only when the feature exists.
        val result = BluetoothConnector()
        runOnUiThread { DialogHelper.showProgressDialog(supportFragmentManager) }
        var targetResult = BluetoothState.NotSupport
        if (packageManager
                .hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)
        ) {
            val bluetoothManager = getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val adapter = bluetoothManager.adapter
            if (adapter != null) {
                targetResult = if (adapter.isEnabled) {
                    BluetoothState.Enable
                } else {
                    BluetoothState.Disable
                }
            }
            result.adapter = adapter
        }
        when (targetResult) {
            BluetoothState.NotSupport -> {
                // With no Bluetooth support, DialogRunnable is posted to the UI thread and the
                // listener is never called.
                runOnUiThread(DialogRunnable(1, this))
            }
            // With Bluetooth disabled, the progress dialog is dismissed and the system enable
            // prompt starts. Its result returns as request code 1010 in onActivityResult, where
            // isTransferPending chooses the next step.
            BluetoothState.Disable -> {
                runOnUiThread { DialogHelper.dialogState.dismiss() }
                // Bluetooth ON要求の結果はonActivityResultへ送る
                startActivityForResult(
                    Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
                    1010
                )
            }
            BluetoothState.Enable -> {
                runOnUiThread { DialogHelper.dialogState.dismiss() }
                // Only an enabled adapter reaches the listener, which receives the connector
                // holding that adapter.
                listener(result)

            }
        }
    }

    /**
     * 転送設定を確認し、未設定なら転送設定ダイアログを表示してから転送する
     */
    private fun imageTransferPreviousStage() {
        // Clearing the flag means a later Bluetooth-enable result re-enters this precheck instead
        // of device selection, unless the settings dialog's callback sets the flag again.
        isTransferPending = false
        launch(Dispatchers.Default) {
            // Suspends until the settings are judged. For a network connection, a blank stored
            // address means settings are needed. For Bluetooth, BluetoothTransferCheck resumes the
            // continuation from checkBluetooth's enabled path. Cancellation is passed to
            // TransferFailureHandler.
            val needsSetting = suspendCancellableCoroutine<Boolean> { continuation ->
                if (SettingKey.getTransferType() == SettingKey.ConnectionType.Network) {
                    // ネットワークの場合はIPアドレスの設定有無で判定
                    val ip = SettingKey.getTransferAddress()
                    continuation.resume(ip.isBlank())
                } else {
                    checkBluetooth(BluetoothTransferCheck(continuation))
                }
                continuation.invokeOnCancellation(TransferFailureHandler(continuation))
            }
            // When settings are missing, the dialog's first callback starts Bluetooth device
            // selection with the pending flag set, and the second starts the transfer. Otherwise
            // the transfer starts at once with the stored settings.
            if (needsSetting) {
                TransferSettingsDialog({ _ ->
                    isTransferPending = true
                    checkBluetooth(BluetoothDeviceDialog(this@MainActivity))
                }, { _ ->
                    startTransfer(this@MainActivity)
                }).show(supportFragmentManager)
            } else {
                startTransfer(this@MainActivity)
            }
        }
    }

    /**
     * JSONフォーマットのフォントリストをリクエスト
     *
     * @param context Context
     */
    suspend fun updateFontList(context: Context) {
        try {
            // The progress dialog is shown on the UI thread at the start and dismissed in the
            // outer finally, whether the download succeeds, fails or throws.
            runOnUiThread { DialogHelper.showProgressDialog(supportFragmentManager) }
            withContext(Dispatchers.IO) {
                // The key from getApiKey is appended as a query parameter to the web-fonts
                // endpoint. json stays empty unless a 200 response is read.
                var json = ""
                // JSON output
                val url = "https://www.googleapis.com/webfonts/v1/webfonts?key=${getApiKey()}"
                // Build header
                val header: MutableMap<String, String> = HashMap()
                // Security
                val packageName = context.packageName
                // The package name and the digest of the first signing certificate are sent as the
                // X-Android-Package and X-Android-Cert headers. These let an app-restricted Google
                // API key be matched to this app. API 28 and later read
                // signingInfo.apkContentsSigners, and older versions read the signatures array.
                // Any failure or empty list sends an empty digest.
                val certificate = try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val packageInfo = context.packageManager.getPackageInfo(
                            packageName, PackageManager.GET_SIGNING_CERTIFICATES
                        )
                        val signingInfo = packageInfo.signingInfo
                        val signatures = signingInfo.apkContentsSigners
                        if (signatures.isNullOrEmpty().not()) {
                            SignatureHelper.INSTANCE.getSignatureDigest(signatures[0]) ?: ""
                        } else ""
                    } else {
                        val packageInfo = context.packageManager.getPackageInfo(
                            packageName,
                            PackageManager.GET_SIGNATURES
                        )
                        val signatures = packageInfo.signatures
                        if (signatures.isNullOrEmpty().not()) {
                            SignatureHelper.INSTANCE.getSignatureDigest(signatures[0]) ?: ""
                        } else ""
                    }
                } catch (e: Exception) {
                    ""
                }

                header["X-Android-Package"] = packageName
                header["X-Android-Cert"] = certificate
                // Http connection
                var connection: HttpURLConnection? = null
                try {
                    connection = URL(url).openConnection() as HttpURLConnection
                    with(connection) {
                        // Five-second connect and read timeouts bound the request. Only a 200
                        // status has its body read, as UTF-8 through an 8192-character buffer. Any
                        // other status or any exception leaves json empty.
                        connectTimeout = 5000
                        readTimeout = 5000
                        requestMethod = "GET"
                        useCaches = false
                        doOutput = false
                        doInput = true
                        for (k in header.keys) {
                            setRequestProperty(k, header[k])
                        }
                        connect()
                        val status = responseCode
                        if (status == 200) {
                            val input = inputStream
                            json = BufferedReader(InputStreamReader(input, Charsets.UTF_8), 8192)
                                .use { it.readText() }
                        }
                    }
                } catch (e: Exception) {
                    // 取得失敗時は空データとする
                } finally {
                    // The connection is released in every case, including when connecting or
                    // reading throws.
                    connection?.disconnect()
                }
                // A non-empty body is stored in SettingKey.FontList, which onCreate parses on the
                // next start, and is also parsed into the shared fontList at once. An empty result
                // keeps the previous list and shows the error toast.
                if (json.isNotEmpty()) {
                    // ロードされたフォント一覧をDBにセットしパース
                    SettingKey.FontList.set(json)
                    fontList = FontListParser.parseFontList(json)
                } else {
                    runOnUiThread {
                        Toast.makeText(
                            applicationContext,
                            R.string.txt_get_font_list_error, Toast.LENGTH_LONG
                        )
                            .show()
                    }
                }
            }
        } catch (e: Exception) {
            runOnUiThread {
                Toast.makeText(
                    applicationContext,
                    R.string.txt_get_font_list_error, Toast.LENGTH_LONG
                )
                    .show()
            }
        } finally {
            runOnUiThread { DialogHelper.dialogState.dismiss() }
        }
    }

    /**
     * ハンドラーを取得
     *
     * @return ハンドラーのインスタンス
     */
    fun getFontHandler(): Handler {
        val handler: Handler?
        val handlerThread: HandlerThread
        // The HandlerThread named fonts is started on the first call, and its Handler is reused on
        // later calls; onDestroy quits its looper. If the field reads null just after assignment,
        // an AssertionError is thrown.
        if (fontHandler == null) {
            handlerThread = HandlerThread("fonts")
            handlerThread.start()
            fontHandler = Handler(handlerThread.looper)
        }
        handler = fontHandler
        if (handler != null) {
            return handler
        }
        throw AssertionError("Set to null by another thread")
    }

    /**
     * APIキーを取得
     *
     * @return APIキー
     */
    fun getApiKey(): String {
        // Each literal is cut at its first $$ marker and only the text before it is kept. The
        // three pieces are joined in order into the key that updateFontList puts in the request
        // URL.
        val apiKey1 = "API_KEY_PART_1\$\$PLACEHOLDER".split("\$\$")[0]
        val apiKey2 = "API_KEY_PART_2\$\$PLACEHOLDER".split("\$\$")[0]
        val apiKey3 = "API_KEY_PART_3\$\$PLACEHOLDER".split("\$\$")[0]
        return apiKey1.plus(apiKey2).plus(apiKey3)
    }
}
