/*
 * Runs the app's one screen, which shows today's formatted date, an attached image and a free-item
 * list. Image attach, replace and delete go through CameraGalleryManager. Its results come back
 * either through onActivityResult or through its changeImageListener, and both end in showImage.
 * Free items are typed into a field and added through a dialog that writes to the shared
 * SpecialOfferManager.
 */
package com.norneno.app

import a1.PermissionBuilder
import android.Manifest
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.norneno.domain.managers.CameraGalleryManager
import com.norneno.domain.managers.DateMapper
import com.norneno.domain.managers.FreeItemsBottomDialog
import com.norneno.domain.managers.SpecialOfferManager
import e5.SpecialOfferView
import java.io.File
import java.util.Date
import p1.showAlertDialog
import ru.NorneNo.BelgorodEpicPizza.R

/** The app's screen: the date, an attached image and an offer's free items. */
class ScreenFragment : Fragment(R.layout.screen), SpecialOfferView {

    private lateinit var manager: CameraGalleryManager
    private val offerManager = SpecialOfferManager()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is registered in onCreate because registration must happen before the fragment
        // starts. The picked uri, which is null on cancel, is rewrapped as a gallery result so
        // gallery picks and older activity results share one path.
        val gallery = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            onActivityResult(CameraGalleryManager.ATTACH_IMAGE_GALLERY_REQUEST_CODE, RESULT_OK, Intent().setData(uri))
        }
        // The PermissionBuilder is also built here so that its own launcher registers before
        // start.
        manager = CameraGalleryManager(
            requireContext(), PermissionBuilder(this, Manifest.permission.CAMERA), this, gallery
        )
        manager.forResultListener = ::startActivityForResult
        manager.changeImageListener = ::showImage
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.find<TextView>(R.id.date).text = DateMapper.getFormattedDate(Date())
        view.find<View>(R.id.attach).setOnClickListener {
            // The manager is told whether an image is shown, and the tests expect "Delete image"
            // to be offered only in that case.
            manager.openDialog(hasFile = view.find<ImageView>(R.id.image).drawable != null)
        }
        view.find<View>(R.id.free_item).setOnClickListener {
            requireContext().showAlertDialog(builder = FreeItemsBottomDialog("add", this, offerManager))
        }
    }

    @Deprecated("Results for CameraGalleryManager")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A null result leaves the current image as it is, which is why an unreadable pick keeps
        // the old picture.
        manager.getImage(requestCode, resultCode, data)?.let(::showImage)
    }

    /**
     * A null file, or a path that can't be decoded, sets a null drawable and so clears the image.
     */
    private fun showImage(file: File?) = requireView().find<ImageView>(R.id.image)
        .setImageDrawable(file?.let { Drawable.createFromPath(it.path) })

    override fun pickedFreeItem() = requireView().find<EditText>(R.id.free_item_name).text.toString()

    override fun showFreeItems(items: List<String>) {
        requireView().find<TextView>(R.id.free_items).text = items.joinToString("\n")
    }

    /**
     * The !! makes a missing view id fail at once rather than later.
     */
    private fun <T : View> View.find(id: Int): T = findViewById(id)!!
}
