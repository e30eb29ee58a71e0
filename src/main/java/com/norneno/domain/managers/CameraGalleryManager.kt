/*
 * Lets a fragment attach an image, either by taking a photo or by picking one from the gallery,
 * and handles the runtime permissions each path needs. The camera intent, and the gallery intent
 * up to Android 12L, are not started here. They go to forResultListener with a request code, and
 * the host passes the outcome back to getImage, which turns it into a File. From Android 13 the
 * gallery uses galleryLauncher instead, so its result reaches the callback registered with that
 * launcher rather than getImage.
 */
package com.norneno.domain.managers

import a1.PermissionBuilder
import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.norneno.domain.utility.DomainUtils
import java.io.File
import o5.FileUtils
import p1.getString
import p1.showAlertDialog
import ru.NorneNo.BelgorodEpicPizza.R
import v1.negativeAction
import v1.neutralButton
import v1.positiveAction
import x0.PermissionChecks

/**
 * galleryLauncher is used only from Android 13 on; if it is null there, choosing the gallery
 * launches nothing.
 */
class CameraGalleryManager(
    val context: Context,
    private val cameraBuilder: PermissionBuilder,
    private val fragment: Fragment,
    val galleryLauncher: ActivityResultLauncher<PickVisualMediaRequest>? = null
) {

    companion object {
        const val TYPE_IMAGE = "image/*"
        /**
         * These request codes are handed to forResultListener and matched again in getImage, so
         * the host must pass them back unchanged.
         */
        const val ATTACH_IMAGE_GALLERY_REQUEST_CODE = 146
        const val ATTACH_IMAGE_CAMERA_REQUEST_CODE = 147
    }

    /**
     * Receives each intent to start together with its request code; while it is unset, camera and
     * pre-13 gallery requests are not launched.
     */
    var forResultListener: ((Intent, Int) -> Unit)? = null
    var changeImageListener: ((File?) -> Unit)? = null

    /**
     * Holds the file the camera should write to. It is set just before the capture intent is sent,
     * and getImage returns it on a successful camera result without clearing it.
     */
    private var tempCameraImageFile: File? = null

    /**
     * This is registered during construction because registerForActivityResult must be called
     * before the fragment is started, so the manager has to be created early in the fragment's
     * lifecycle.
     */
    private val permissionLauncher = fragment.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) {
        // Up to Android 12L the result map is ignored and the storage permission is re-read from
        // the system; a denial shows the storage-settings dialog.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2 && ContextCompat.checkSelfPermission(
                context, Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            showFileChooser()
        } else {
            filePermissionDenied()
        }
    }

    fun cameraPermissionDenied() {
        context.showAlertDialog(R.string.permission_camera_settings) {
            positiveAction(onClick = openAppSettingsAction(this@CameraGalleryManager))
            negativeAction(onClick = cameraDismissAction)
        }
    }

    fun checkCameraPermissions() {
        when {
            PermissionChecks.allGranted(cameraBuilder.statuses()) -> {
                loadImageFromCamera()
            }

            else -> {
                // The callback is registered before cameraBuilder.request() so the grant result is
                // handled when it arrives.
                cameraBuilder.setListener { permissions ->
                    when {
                        PermissionChecks.allGranted(permissions) -> {
                            loadImageFromCamera()
                        }

                        // Permanent denial sends the user to settings through the camera-settings
                        // dialog.
                        PermissionChecks.anyDenied(permissions) || PermissionChecks.anyRequestRequired(permissions) -> {
                            cameraPermissionDenied()
                        }

                        // Reached only when neither denial check matched; if no branch matches, no
                        // dialog is shown at all.
                        PermissionChecks.anyRationale(permissions) -> {
                            context.showAlertDialog(
                                R.string.permission_camera,
                                builder = cameraRationaleAction(this@CameraGalleryManager)
                            )
                        }
                    }
                }
                cameraBuilder.request()
            }
        }
    }

    // Up to Android 12L the storage permission is requested; newer versions use the photo picker
    fun checkExternalPermissions() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            permissionLauncher.launch(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE))
        } else {
            showFileChooser()
        }
    }

    private fun filePermissionDenied() {
        context.showAlertDialog(
            R.string.permission_read_external_storage_gallery_settings,
        ) {
            positiveAction(onClick = openStorageSettingsAction(this@CameraGalleryManager))
            negativeAction(onClick = fileDismissAction)
        }
    }

    private fun loadImageFromCamera() {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // The feature check runs before the file is created, so no temporary file is made on
        // devices without a camera.
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            context.showAlertDialog(R.string.error_no_camera,
                builder = noCameraAction)
            return
        }
        tempCameraImageFile = FileUtils.createImageFile(context)
        // The camera app writes the full picture to this content URI, which is why getImage
        // returns the temp file and ignores the result intent.
        intent.putExtra(
            MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(
                context, "com.example.app.fileprovider", tempCameraImageFile!!
            )
        )
        forResultListener?.invoke(intent, ATTACH_IMAGE_CAMERA_REQUEST_CODE)
    }

    @Suppress("DEPRECATION")
    private fun showFileChooser() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            // On Android 12L and older, the pick intent is limited to images in shared storage,
            // and its result comes back under the gallery request code.
            val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = TYPE_IMAGE
            forResultListener?.invoke(intent, ATTACH_IMAGE_GALLERY_REQUEST_CODE)
        } else {
            galleryLauncher?.launch(
                PickVisualMediaRequest(
                    ActivityResultContracts.PickVisualMedia.SingleMimeType(
                        TYPE_IMAGE
                    )
                )
            )
        }

    }

    /**
     * A file is produced only for RESULT_OK with one of the two request codes; cancelled results
     * and other codes give null.
     */
    fun getImage(requestCode: Int, resultCode: Int, data: Intent?): File? {
        when {
            requestCode == ATTACH_IMAGE_GALLERY_REQUEST_CODE && resultCode == RESULT_OK -> {
                // A gallery result without a data URI yields null and shows no dialog.
                val uri = data?.data ?: return null
                val file = FileUtils.copyFromUri(context, uri)
                // A copy that is missing or is not a regular file counts as failure, so the user
                // sees the add-image error dialog.
                return if (file?.isFile == true) {
                    file
                } else {
                    context.showAlertDialog(
                        R.string.error_adding_image,
                        builder = addImageErrorAction
                    )
                    null
                }
            }

            // The null check covers a camera result arriving when loadImageFromCamera never set
            // the file.
            requestCode == ATTACH_IMAGE_CAMERA_REQUEST_CODE && resultCode == RESULT_OK && tempCameraImageFile != null -> {
                return tempCameraImageFile
            }

            else -> return null
        }
    }

    /**
     * The camera button appears only when DomainUtils.isHaveCamera() is true, and the gallery
     * button always appears. The delete button appears only when hasFile is exactly true, so both
     * null and false hide it.
     */
    fun openDialog(hasFile: Boolean? = null) {
        context.showAlertDialog {
            if (DomainUtils.isHaveCamera()) {
                neutralButton(
                    getString(R.string.feedback_load_image_camera),
                    onClick = loadCameraAction(this@CameraGalleryManager)
                )
            }
            neutralButton(
                getString(R.string.open_galery),
                onClick = openGalleryAction(this@CameraGalleryManager)
            )
            if (hasFile == true) {
                neutralButton(
                    getString(R.string.feedback_delete_image),
                    onClick = deleteImageAction(this@CameraGalleryManager)
                )
            }
            negativeAction(onClick = dialogCancelAction)
        }
    }
}
