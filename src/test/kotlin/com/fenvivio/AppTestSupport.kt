package com.fenvivio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.fenvivio.database.ExtractionItem
import com.fenvivio.state.AudioViewModel
import java.io.File
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

typealias AppRule = AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

/** Runs the app through MainActivity, one launch a test. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val app = createAndroidComposeRule<MainActivity>()

    /**
     * AndroidViewModelFactory keeps the Application it was first made with in a static, and
     * Robolectric makes a new one for each test: without this, every later test's view model
     * would open the first test's database.
     */
    @After
    fun forgetThisTestsApplication() {
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }
            .set(null, null)
    }
}

/** Lets the 2-second splash pass; its endless pulse never lets Compose go idle on its own. */
fun AppRule.passSplash() {
    mainClock.autoAdvance = false
    mainClock.advanceTimeBy(2_500)
    mainClock.advanceTimeBy(1_500)
    mainClock.autoAdvance = true
    waitForIdle()
}

fun AppRule.openDashboard() {
    shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
    passSplash()
}

val AppRule.model: AudioViewModel get() = ViewModelProvider(activity)[AudioViewModel::class.java]

/** Answers the dashboard's system picker with the given video. */
fun AppRule.pickVideo(video: Uri) {
    onNodeWithText("Select Video & Extract").performClick()
    val shadow = shadowOf(activity)
    shadow.receiveResult(shadow.peekNextStartedActivityForResult().intent, Activity.RESULT_OK, Intent().setData(video))
    waitForIdle()
}

/** Clicks "Extract Audio" and runs the processing screen's clock, whose spinners never idle. */
fun AppRule.extract(runMillis: Long) {
    mainClock.autoAdvance = false
    onNodeWithText("Extract Audio").performClick()
    mainClock.advanceTimeBy(runMillis)
}

/** Runs the main looper until done holds: the app's coroutines resume there, after their I/O. */
fun awaitMainThread(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        check(System.currentTimeMillis() < deadline) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** Keeps allExtractions collected (it loads only while collected) until the library passes check. */
fun awaitLibrary(model: AudioViewModel, check: (List<ExtractionItem>) -> Boolean): List<ExtractionItem> {
    val collector = model.viewModelScope.launch { model.allExtractions.collect {} }
    try {
        awaitMainThread { check(model.allExtractions.value) }
    } finally {
        collector.cancel()
    }
    return model.allExtractions.value
}

fun AppRule.screenTexts(): List<String> {
    val texts = mutableListOf<String>()
    fun visit(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { texts += it.text }
        node.children.forEach(::visit)
    }
    visit(onRoot(useUnmergedTree = true).fetchSemanticsNode())
    return texts
}

/** Draws the window into target/<name>.png (needs native graphics). */
fun AppRule.savePicture(name: String): File {
    val file = File("target/$name.png").absoluteFile
    runOnUiThread {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
    return file
}
