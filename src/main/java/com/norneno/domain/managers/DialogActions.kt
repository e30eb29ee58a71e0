/*
 * Holds the actions attached to dialog buttons. The empty ones only let the dialog close. The
 * DialogBuilder blocks add OK/Cancel buttons. The manager-taking functions return a callback bound
 * to that manager and run nothing until it is tapped.
 */
package com.norneno.domain.managers

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import e5.SpecialOfferView
import v1.DialogBuilder
import v1.negativeAction
import v1.positiveAction

val cameraDismissAction = {}
val fileDismissAction = {}
val dialogCancelAction = {}
val freeItemCancelAction = {}

val noCameraAction: DialogBuilder.() -> Unit = { positiveAction {} }
val addImageErrorAction = noCameraAction

fun loadCameraAction(manager: CameraGalleryManager) = manager::checkCameraPermissions

fun openGalleryAction(manager: CameraGalleryManager) = manager::checkExternalPermissions

/**
 * Passing null to changeImageListener, which ScreenFragment points at showImage, clears the image.
 */
fun deleteImageAction(manager: CameraGalleryManager): () -> Unit = { manager.changeImageListener?.invoke(null) }

/**
 * OK asks for the camera permission again, and Cancel only closes.
 */
fun cameraRationaleAction(manager: CameraGalleryManager): DialogBuilder.() -> Unit = {
    positiveAction(onClick = manager::checkCameraPermissions)
    negativeAction(onClick = cameraDismissAction)
}

/** Opens this app's details page in the system settings. */
fun openAppSettingsAction(manager: CameraGalleryManager) = {
    val context = manager.context
    context.startActivity(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
    )
}

fun openStorageSettingsAction(manager: CameraGalleryManager) = openAppSettingsAction(manager)

/**
 * The text field is read at tap time, and duplicates are appended as well.
 */
fun freeItemAddAction(view: SpecialOfferView, manager: SpecialOfferManager) = {
    manager.freeItems += view.pickedFreeItem()
    view.showFreeItems(manager.freeItems)
}
