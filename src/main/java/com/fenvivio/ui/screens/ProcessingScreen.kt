/*
 * Shows a timed progress screen for an audio extraction job and, once it runs to the end, saves a
 * history record through the view model and reports completion. One launched effect first copies
 * the selected video into app storage on the IO dispatcher, then advances a progress value and a
 * step index on a fixed tick; progress comes from elapsed ticks, not from measured work. The
 * composable body only reads those two states to draw a circular gauge, a percentage and a step
 * list built from ProcessingStep rows. Cancelling goes through a confirmation dialog before the
 * caller's onCancel runs.
 */
package com.fenvivio.ui.screens

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.HourglassEmpty
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenvivio.database.ExtractionItem
import com.fenvivio.state.AudioViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

@Composable
fun ProcessingScreen(
    viewModel: AudioViewModel,
    onProcessComplete: () -> Unit,
    onCancel: () -> Unit
) {
    BackHandler(enabled = false) { onCancel() }
    var progress by remember { mutableFloatStateOf(0f) }
    var currentStep by remember { mutableIntStateOf(0) } // 0: reading, 1: extracting, 2: AI processing, 3: finalizing
    var showDialog by remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Keyed on Unit, so it runs once while the screen stays in composition. If the screen leaves
    // composition first, for example after Stop, the coroutine is cancelled at its next suspension
    // point. Nothing is inserted then, and onProcessComplete is never called.
    LaunchedEffect(Unit) {
        // The AI option doubles the fake duration, so the extra noise-reduction row has time to
        // show as active.
        val totalDurationMs = if (viewModel.aiNoiseReductionEnabled) 4000L else 2000L
        val tickMs = 50L
        // Progress per tick so the bar reaches 1 in about totalDurationMs: with AI on, 50 / 4000 =
        // 0.0125 per tick, so 80 ticks; with it off, 0.025 per tick, so 40 ticks.
        val increment = tickMs.toFloat() / totalDurationMs
        // Copy the selected video into app storage and use the local copy
        var safeUri = viewModel.selectedVideoUri
        // The copy runs before the tick loop, so the gauge stays at 0% for as long as the copy
        // takes. Any exception is only printed, and safeUri keeps the original selected URI.
        try {
            // withContext yields the Long from copyTo, or null when openInputStream returns null.
            // In that case return@let skips both assignments below, and the original URI is kept.
            viewModel.selectedVideoUri?.let { sourceUri ->
                val copyFile = File(context.filesDir, "extracted_${System.currentTimeMillis()}.mp4")
                withContext(Dispatchers.IO) {
                    context.contentResolver.openInputStream(sourceUri)?.use { input ->
                        copyFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                } ?: return@let
                safeUri = Uri.fromFile(copyFile)
                // Writing the local file URI back to the view model means later readers of
                // selectedVideoUri see the copy, not the source the user picked.
                viewModel.selectedVideoUri = safeUri
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Float steps of 0.025 or 0.0125 are not exact, so the loop ends on the first tick where
        // progress is at least 1. That is roughly 40 or 80 ticks, plus scheduling delay. Each
        // check needs the previous step, so the index only moves 0→1→2→3 and never goes back. It
        // reaches 3 even with AI off, which the step rows below take into account.
        while (progress < 1f) {
            delay(tickMs)
            progress += increment
            if (progress > 0.3f && currentStep == 0) currentStep = 1
            if (progress > 0.6f && currentStep == 1) currentStep = 2
            if (progress > 0.9f && currentStep == 2) currentStep = 3
        }
        
        // Save to the database on success
        ExtractionItem(
            title = viewModel.extractedAudioTitle,
            date = System.currentTimeMillis(),
            format = viewModel.selectedFormat,
            duration = "Ready",
            size = "Ready",
            filePath = "",
            uriString = safeUri?.toString()
        ).let { viewModel.insertExtraction(it) }

        // Runs only after insertExtraction has been called, so the caller is notified after the
        // record is handed to the view model.
        onProcessComplete()
    }

    // The 100 ms tween is longer than the 50 ms tick, so the displayed value trails the real
    // progress slightly and glides between ticks instead of jumping.
    val animatedProgress by animateFloatAsState(
        targetValue = progress,
        animationSpec = tween(100, easing = LinearEasing)
    )

    // The launched effect is not paused while this dialog is open. Progress keeps ticking, and
    // onProcessComplete can still fire if the user waits long enough before choosing.
    if (showDialog) {
        AlertDialog(
            onDismissRequest = { showDialog = false },
            containerColor = MaterialTheme.colorScheme.surfaceVariant,
            title = { Text("Stop Processing?", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge) },
            text = { Text("The current audio extraction will be discarded. You will be returned to the main screen.", style = MaterialTheme.typography.bodyMedium) },
            confirmButton = {
                Button(
                    onClick = {
                        showDialog = false
                        onCancel()
                    },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.errorContainer,
                        contentColor = MaterialTheme.colorScheme.onErrorContainer
                    )
                ) { Text("Stop") }
            },
            dismissButton = {
                Button(
                    onClick = { showDialog = false }
                ) { Text("Continue") }
            }
        )
    }

    Scaffold(
        bottomBar = {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                // Only opens the confirmation dialog. onCancel is reached solely through the
                // dialog's Stop button.
                OutlinedButton(
                    onClick = { showDialog = true },
                    colors = ButtonDefaults.outlinedButtonColors(
                        contentColor = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                ) {
                    Text("Cancel Process", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyMedium)
                }
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(20.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Box stacks its children in order: the blurred glow is drawn first, then the ring
            // canvas, then the centred percentage text on top.
            Box(
                modifier = Modifier
                    .size(256.dp),
                contentAlignment = Alignment.Center
            ) {
                // Outer Glow
                Box(
                    modifier = Modifier
                        .size(200.dp)
                        .background(MaterialTheme.colorScheme.secondaryContainer, CircleShape)
                        .blur(40.dp)
                        .padding(20.dp)
                )

                // MaterialTheme.colorScheme can only be read in composable code. The colours are
                // captured here because the Canvas draw lambda is a DrawScope, not a composable
                // context.
                val surfaceVariant = MaterialTheme.colorScheme.surfaceVariant
                val primary = MaterialTheme.colorScheme.primary

                // Canvas drawn circle progress
                Canvas(
                    modifier = Modifier
                        .size(220.dp)
                        .rotate(-90f)
                ) {
                    // Full-circle track behind the progress arc. It is 2 dp thinner, so the
                    // rounded progress stroke fully covers it.
                    drawArc(
                        color = surfaceVariant,
                        startAngle = 0f,
                        sweepAngle = 360f,
                        useCenter = false,
                        style = Stroke(width = 8.dp.toPx())
                    )
                    // Sweep scales with the animated value: at 0.5 it is 180°, running clockwise
                    // from the top to the bottom.
                    drawArc(
                        color = primary,
                        startAngle = 0f,
                        sweepAngle = 360f * animatedProgress,
                        useCenter = false,
                        style = Stroke(
                            width = 10.dp.toPx(),
                            cap = StrokeCap.Round
                        )
                    )
                }

                // Inside Content
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // toInt truncates, so 0.999 shows as 99% rather than rounding up.
                    Text(
                        text = "${(animatedProgress * 100).toInt()}%",
                        color = MaterialTheme.colorScheme.primary,
                        style = MaterialTheme.typography.displayMedium,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        text = "PROCESSING",
                        color = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f),
                        style = MaterialTheme.typography.labelMedium
                    )
                }
            }

            Spacer(modifier = Modifier.height(48.dp))

            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(12.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
                border = BorderStroke(1.dp, MaterialTheme.colorScheme.outline.copy(alpha = 0.3f))
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // A row is done once the index has passed its number and active while the
                    // index equals it. Reading is 0, extracting 1, AI 2 and finalizing 3.
                    ProcessingStep(
                        text = "Reading source video...",
                        isDone = currentStep > 0,
                        isActive = currentStep == 0
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    ProcessingStep(
                        text = "Extracting ${viewModel.selectedFormat} audio...",
                        isDone = currentStep > 1,
                        isActive = currentStep == 1
                    )
                    Spacer(modifier = Modifier.height(12.dp))

                    // This row and its spacer appear only with AI enabled. The step index still
                    // passes through 2 when AI is off.
                    if (viewModel.aiNoiseReductionEnabled) {
                        ProcessingStep(
                            text = "Applying AI noise reduction...",
                            isDone = currentStep > 2,
                            isActive = currentStep == 2,
                            detail = "Neural engine processing..."
                        )
                        Spacer(modifier = Modifier.height(12.dp))
                    }

                    // With AI off there is no row for step 2, so finalizing becomes active from
                    // index 2 onward. The index tops out at 3, so this row never shows as done
                    // while the screen is visible.
                    ProcessingStep(
                        text = "Finalizing output...",
                        isDone = currentStep > 3,
                        isActive = if (viewModel.aiNoiseReductionEnabled) currentStep == 3 else currentStep >= 2
                    )
                }
            }
        }
    }
}

/**
 * Draws one status row: a check icon when done, a spinning refresh icon when active, an hourglass
 * otherwise. The row is highlighted while active.
 */
@Composable
fun ProcessingStep(
    text: String,
    isDone: Boolean,
    isActive: Boolean,
    detail: String? = null
) {
    // The transition runs for every row whatever its state, turning once per 1000 ms. Only an
    // active, not-done row applies the angle to its icon.
    val infiniteTransition = rememberInfiniteTransition()
    val rotation by infiniteTransition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(
            animation = tween(1000, easing = LinearEasing)
        )
    )

    // Inactive rows get a 0 dp transparent border, so the border adds nothing visible and the
    // padding stays the same in every state.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (isActive) MaterialTheme.colorScheme.primary.copy(alpha = 0.1f) else Color.Transparent)
            .border(if (isActive) 1.dp else 0.dp, if (isActive) MaterialTheme.colorScheme.primary else Color.Transparent, RoundedCornerShape(4.dp))
            .padding(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        // isDone is checked first, so a row flagged both done and active shows the check icon.
        val icon: ImageVector = when {
            isDone -> Icons.Default.CheckCircle
            isActive -> Icons.Default.Refresh
            else -> Icons.Default.HourglassEmpty
        }

        // Done and active rows share the primary tint. Pending rows use a half-transparent
        // variant.
        val iconTint = when {
            isDone -> MaterialTheme.colorScheme.primary
            isActive -> MaterialTheme.colorScheme.primary
            else -> MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
        }

        Icon(
            imageVector = icon,
            contentDescription = null,
            modifier = Modifier
                .size(20.dp)
                .rotate(if (isActive && !isDone) rotation else 0f),
            tint = iconTint
        )
        Spacer(modifier = Modifier.width(12.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Colour priority is active, then done, then pending, so an active row stays primary
            // even if it is also flagged done.
            Text(
                text = text,
                color = if (isActive) MaterialTheme.colorScheme.primary else if (isDone) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f),
                style = MaterialTheme.typography.bodyMedium
            )
            // The detail line appears only while the row is active and a detail was passed, as
            // with the AI row's extra text.
            if (isActive && detail != null) {
                Text(
                    text = detail,
                    color = MaterialTheme.colorScheme.primary.copy(alpha = 0.7f),
                    style = MaterialTheme.typography.labelSmall
                )
            }
        }
    }
}
