/*
 * Robolectric tests that drive the launched app through its real views and dialogs. launch starts
 * the launcher activity with the camera feature set. tap clicks a view and then drains the main
 * looper. Results of started activities, such as the picker, camera, permission prompt and
 * settings, are faked by answering the activity's next started intent. The tests cover the date
 * text, photo capture, the denial path to settings, gallery copy and errors, deletion, and free
 * items.
 */
package com.norneno.app

import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager.FEATURE_CAMERA_ANY
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.provider.Settings
import android.text.format.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.norneno.domain.managers.DateMapper
import java.io.File
import java.util.Calendar
import java.util.Date
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import ru.NorneNo.BelgorodEpicPizza.R

@RunWith(RobolectricTestRunner::class)
class ScreenTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var activity: Activity

    /**
     * The camera feature must be set before launch because the screen checks it when offering
     * "Take a photo".
     */
    private fun launch(camera: Boolean = true) {
        shadowOf(app.packageManager).setSystemFeature(FEATURE_CAMERA_ANY, camera)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // Using the launcher intent runs whatever activity the manifest declares, and setup()
        // drives it through create, start and resume.
        activity = Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * This is the most recent AlertDialog shown anywhere, not just one from this test's last tap.
     */
    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog()

    private fun message(id: Int) = assertEquals(app.getString(id), shadowOf(dialog()).message)

    /**
     * Lists the views in the latest dialog's window whose text matches the given text.
     */
    private fun buttons(text: String) = ArrayList<View>()
        .also { dialog().window!!.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    /**
     * Idling after the click lets posted work, such as showing dialogs, finish before the
     * assertions.
     */
    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tap(id: Int) = tap(activity.requireViewById(id))

    private fun tap(text: String) = tap(buttons(text)[0])

    private fun tapOk() = tap(dialog().getButton(AlertDialog.BUTTON_POSITIVE))

    private fun image() = activity.requireViewById<ImageView>(R.id.image).drawable

    /**
     * A real 4×4 PNG is written so that Drawable.createFromPath can decode it and the ImageView
     * gets a non-null drawable.
     */
    private fun png(file: File) = file.outputStream().use {
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    /**
     * By default the test picks a fresh PNG in the cache. It taps attach and then the gallery
     * button, and answers the launched picker with the given uri.
     */
    private fun pick(uri: Uri = Uri.fromFile(File(app.cacheDir, "picked.png").also(::png))) {
        tap(R.id.attach)
        tap("Choose from gallery")
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        shadowOf(activity).receiveResult(picker, RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun launcherShowsTheScreenWithTodaysDate() {
        // Aligns Robolectric's clock with real time so that "now" counts as today.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        launch(camera = false)
        val date = activity.requireViewById<TextView>(R.id.date).text.toString()
        assertTrue(date, date.matches(Regex("Today, \\d\\d:\\d\\d")))
        assertNull(image())
        tap(R.id.attach)
        // Without a camera only the gallery is offered, so the counts are 1 and 0.
        assertEquals(listOf(1, 0), listOf("Choose from gallery", "Take a photo").map { buttons(it).size })
    }

    @Test
    fun datesOfTodayThisYearAndOtherYears() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        fun at(year: Int, day: Int = 5) = Calendar.getInstance().apply { set(year, Calendar.MARCH, day, 14, 5) }.time
        val year = Calendar.getInstance()[Calendar.YEAR]
        // If 5 March is today, 6 March is used instead, so the this-year case doesn't print
        // "Today" and is expected as "6 March, 14:05".
        val day = if (DateUtils.isToday(at(year).time)) 6 else 5
        assertEquals("$day March, 14:05", DateMapper.getFormattedDate(at(year, day)))
        assertEquals("5 March 2020, 14:05", DateMapper.getFormattedDate(at(2020)))
        assertEquals("Today", DateMapper.getFormattedDateShort(Date()))
        assertEquals("5 March 2020", DateMapper.getFormattedDateShort(at(2020)))
        assertEquals("14:05", DateMapper.getFormattedTime(at(2020)))
    }

    @Test
    fun grantedCameraShowsTheCapturedPhoto() {
        // Granting before launch lets the capture start without a permission prompt.
        shadowOf(app).grantPermissions(CAMERA)
        launch()
        tap(R.id.attach)
        tap("Take a photo")
        val capture = shadowOf(activity).nextStartedActivityForResult.intent
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.example.app.fileprovider", output.authority)
        // The FileProvider path is resolved under cacheDir, and a PNG is written there before the
        // camera result is faked.
        png(File(app.cacheDir, output.path!!))
        // The data is null because the photo is expected at the EXTRA_OUTPUT uri.
        shadowOf(activity).receiveResult(capture, RESULT_OK, null)
        assertNotNull(image())
    }

    @Test
    fun deniedCameraAsksAgainThenSendsToSettings() {
        launch()
        // Fakes the system permission screen's answer with the extras RequestMultiplePermissions
        // reads. The rationale flag decides between RATIONALE and DENIED.
        fun deny(rationale: Boolean) {
            shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(CAMERA, rationale)
            val request = shadowOf(activity).nextStartedActivityForResult.intent
            shadowOf(activity).receiveResult(request, RESULT_OK, Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(CAMERA))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PERMISSION_DENIED)))
        }
        tap(R.id.attach)
        tap("Take a photo")
        // The first refusal, with rationale, should show the camera explanation, and its OK asks
        // again.
        deny(rationale = true)
        message(R.string.permission_camera)
        tapOk()
        // The second refusal, without rationale, should show the settings message, and its OK
        // opens the app details page.
        deny(rationale = false)
        message(R.string.permission_camera_settings)
        tapOk()
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // "package:" plus the name is how Uri.fromParts("package", name, null) prints.
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun galleryPickIsCopiedAndShownAndAnUnreadableOneShowsAnError() {
        launch()
        pick()
        val shown = image()
        assertNotNull(shown)
        // Nothing can be read from this uri, so the copy fails, an error shows, and the old
        // drawable must stay.
        pick(Uri.parse("content://nowhere/image"))
        message(R.string.error_adding_image)
        assertSame(shown, image())
        // Storage denied
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        // With SDK_INT forced to S_V2, the pick is expected to end in the storage-settings
        // message.
        pick()
        message(R.string.permission_read_external_storage_gallery_settings)
    }

    @Test
    fun deleteClearsTheImageAndIsOfferedOnlyWithOne() {
        launch()
        pick()
        tap(R.id.attach)
        tap("Delete image")
        assertNull(image())
        tap(R.id.attach)
        // With no image shown, the attach dialog should offer no delete button.
        assertEquals(0, buttons("Delete image").size)
    }

    @Test
    fun freeItemIsAddedOnAddAndNotOnCancel() {
        launch()
        // Types a name, opens the free-item dialog and taps whichever button the lambda finds in
        // its window.
        fun offer(name: String, button: View.() -> View) {
            activity.requireViewById<TextView>(R.id.free_item_name).text = name
            tap(R.id.free_item)
            tap(dialog().window!!.decorView.button())
        }
        // The "add" tag matches the one ScreenFragment passes to FreeItemsBottomDialog.
        offer("Cola") { findViewWithTag("add") }
        offer("Garlic sauce") { findViewWithTag("add") }
        // Cancel must close the dialog without adding "Pepsi".
        offer("Pepsi") { buttons("Cancel")[0] }
        assertFalse(dialog().isShowing)
        // Only the added items appear, in the order added, one per line.
        assertEquals("Cola\nGarlic sauce", activity.requireViewById<TextView>(R.id.free_items).text.toString())
    }
}
