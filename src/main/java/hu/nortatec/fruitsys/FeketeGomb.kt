/*
 * Provides shared Compose building blocks for the screens: list rows, menu rows, checkboxes, a
 * gradient push button, a labelled text field and a wait overlay. Clicks on rows, menu lines and
 * checkboxes pass through nemvillanokatt for a ripple-free click, then through egykatt, which asks
 * kattintasvedo before running the action inside vedett. vedett catches exceptions thrown by
 * callbacks and reports them through globals.hiba, so a failing handler does not propagate out of
 * the click or edit. Values such as the text, the checked state and the selection are owned by the
 * caller, which passes them in and must recompose with what the callbacks report. FeketeGomb
 * handles presses itself through nyomasKezeles instead of egykatt.
 */
package hu.nortatec.fruitsys

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun listasor(szoveg: String, kijelolt: Boolean, megjegyzes: String = "", katt: () -> Unit) {
    // Each row draws its own 0.5dp border, so stacked rows show a line between them; the click
    // goes through the guard in egykatt.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(if (megjegyzes != "") 52.dp else 44.dp)
            .then(
                if (kijelolt) Modifier.background(fruitszin.kijelolt)
                else Modifier.background(Color.White),
            )
            .border(
                width = 0.5.dp,
                color = Color(0xffcccccc),
            )
            .nemvillanokatt { egykatt(katt) }
            .padding(horizontal = 10.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = szoveg,
                color = if (kijelolt) Color.White else fruitszin.sotetszurke,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
            )
            // Same empty-string test as the height choice, so the second line appears only when
            // the extra 8dp was reserved.
            if (megjegyzes != "") {
                Text(
                    text = megjegyzes,
                    color = Color(if (kijelolt) 0xffdddddd else 0xff777777),
                    fontSize = 12.sp,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Emits two siblings into the caller's layout: the 64dp row and a 1dp divider below it.
 */
@Composable
fun menusor(szoveg: String, enabled: Boolean, piros: Boolean = false, katt: () -> Unit) {
    // Disabled wins over red: with enabled=false and piros=true the text is still gray.
    val szin = if (!enabled) Color(0xffaaaaaa) else if (piros) fruitszin.piros else fruitszin.sotetszurke
    // When disabled, no click modifier is attached at all, so taps are ignored rather than
    // filtered.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(64.dp)
            .background(Color.White)
            .then(if (enabled) Modifier.nemvillanokatt { egykatt(katt) } else Modifier)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(szoveg,
            Modifier.weight(1f),
            color = szin,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1)
        // Red rows, used for the highlighted variant, omit the trailing glyph.
        if (!piros) {
            Text(
                text = "\u203A",
                color = szin,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
    // Divider line drawn after every menu row, including the last one.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(Color(0xffdddddd))
    )
}

/**
 * Does not toggle any state itself; a tap reports the negation of the passed-in ertek, so the
 * caller must store it and pass it back for the box to change.
 */
@Composable
fun jelolonegyzet(szoveg: String, ertek: Boolean, enabled: Boolean = true, valtozas: (Boolean) -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(44.dp)
            .then(if (enabled) Modifier.nemvillanokatt { egykatt { valtozas(!ertek) } } else Modifier),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(Color.White)
                .border(2.dp, if (enabled) Color.Black else Color(0xffaaaaaa)),
            contentAlignment = Alignment.Center,
        ) {
            // The mark is shown only for true; a disabled checked box keeps the mark but grays it.
            if (ertek) {
                Text(
                    text = "\u2713",
                    color = if (enabled) fruitszin.zold else Color(0xffaaaaaa),
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
        Text(modifier = Modifier.padding(start = 10.dp),
            text = szoveg,
            color = if (enabled) fruitszin.sotetszurke else Color(0xffaaaaaa),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold)
    }
}

/**
 * Button whose brush depends on enabled, piros and the pressed flag; szelesseg of zero or less
 * means fill the available width, e.g. szelesseg=0 fills while szelesseg=120 gives 120dp.
 */
@Composable
fun FeketeGomb(
    szoveg: String, enabled: Boolean, szelesseg: Int, magassag: Int = 50, betumeret: Int = 18,
    piros: Boolean = false, katt: () -> Unit,
) {
    // Pressed flag local to this button; reading it in the brush choice means any change
    // recomposes with the other brush.
    val lenyomva = remember { mutableStateOf(false) }
    // pointerInput below is keyed only on enabled, so its gesture coroutine survives
    // recompositions; this holder lets it call the latest katt instead of the one captured when it
    // started.
    val aktkatt = rememberUpdatedState(katt)
    val brush = if (!enabled) {
        fruitszin.feketeGombDisabled
    } else if (piros) {
        if (lenyomva.value) fruitszin.feketeGombPiros2 else fruitszin.feketeGombPiros1
    } else {
        if (lenyomva.value) fruitszin.feketeGombBrush2 else fruitszin.feketeGombBrush1
    }

    // Clipping before the background keeps the gradient inside the rounded corners, and the border
    // uses the same 5dp shape.
    Box(
        modifier = Modifier
            .then(if (szelesseg > 0) Modifier.width(szelesseg.dp) else Modifier.fillMaxWidth())
            .height(magassag.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(brush = brush)
            .border(
                width = 1.dp,
                color = Color.Black,
                shape = RoundedCornerShape(5.dp),
            )
            .pointerInput(enabled) {
                // Passes enabled, the pressed flag, the latest click lambda and the press scope to
                // nyomasKezeles; changing enabled restarts this block with the new value.
                detectTapGestures(
                    onPress = { nyomasKezeles(enabled, lenyomva, aktkatt, it) },
                )
            }
            .padding(horizontal = 4.dp),
        contentAlignment = Alignment.Center,
    ) {
        // Up to two lines let longer labels wrap within the button.
        Text(
            text = szoveg,
            color = Color.White,
            fontSize = betumeret.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            maxLines = 2,
        )
    }
}

/**
 * Controlled single-line field: it always displays ertek, so edits show only after the caller
 * feeds back the value reported to valtozas.
 */
@Composable
fun bevitelimezo(cimke: String, ertek: String, modifier: Modifier, tipus: KeyboardType = KeyboardType.Text,
                 enabled: Boolean = true, jelszo: Boolean = false, rendez: TextAlign = TextAlign.Start,
                 kovetkezo: Boolean = false, kesz: (() -> Unit)? = null,
                 valtozas: (String) -> Unit) {
    // May be null when no software keyboard controller is available, hence the safe call in
    // onDone.
    val billentyuzet = LocalSoftwareKeyboardController.current
    val fokusz = LocalFocusManager.current

    Row(modifier = modifier.height(56.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start) {
        // An empty cimke drops the label and lets the field take the whole row.
        if (cimke != "") {
            Text(
                modifier = Modifier.padding(end = 5.dp),
                text = cimke,
                color = fruitszin.sotetszurke,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // Edits are wrapped in vedett so an exception in the caller's handler is reported instead
        // of thrown from the text field.
        BasicTextField(
            value = ertek,
            onValueChange = { vedett { valtozas(it) } },
            modifier = Modifier
                .weight(1f)
                .height(44.dp)
                .background(Color.White)
                .border(width = 1.dp, color = Color.Black),
            enabled = enabled,
            readOnly = false,
            textStyle = TextStyle(
                color = fruitszin.sotetszurke,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = rendez),
            keyboardOptions = KeyboardOptions(autoCorrect = false, keyboardType = tipus, imeAction = if (kovetkezo) ImeAction.Next else ImeAction.Done),
            keyboardActions = KeyboardActions(
                onDone = {
                    billentyuzet?.hide()
                    fokusz.clearFocus()
                    kesz?.let { it() }
                },
                onNext = {
                    fokusz.moveFocus(FocusDirection.Down)
                }
            ),
            singleLine = true,
            visualTransformation = if (jelszo) PasswordVisualTransformation() else VisualTransformation.None,
            decorationBox = { innerTextField ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 5.dp),
                    contentAlignment = Alignment.CenterStart,
                ) {
                    // The inner field is placed once inside a padded, vertically centred box, as
                    // BasicTextField requires.
                    innerTextField()
                }
            })
    }
}

// Click handler without ripple indication
fun Modifier.nemvillanokatt(katt: () -> Unit = {}) = composed {
    // composed makes remember legal here, giving each use site its own interaction source that
    // survives recomposition.
    Modifier.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = { katt() })
}

// Runs the action only if the click guard lets it through
fun egykatt(munka: () -> Unit) {
    // The guard is consulted before any work, so a rejected click runs nothing; an accepted one
    // still has its exceptions caught.
    if (kattintasvedo.mehet()) vedett { munka() }
}

/**
 * Catches Exception only, so Errors still propagate; a null message is concatenated as the text
 * null before the stack trace.
 */
fun vedett(munka: () -> Unit) {
    try {
        munka()
    } catch (e: Exception) {
        globals.hiba(e.message + globals.stacktrace(e))
    }
}

/**
 * Overlay shown while lathato is true, fading in and out over 100 ms each.
 */
@Composable
fun keremvarjon(lathato: Boolean) {
    AnimatedVisibility(
        visible = lathato,
        enter = fadeIn(animationSpec = tween(100)),
        exit = fadeOut(animationSpec = tween(100)),
    ) {
        // Fills the parent with a translucent black layer behind a centred 200dp white card.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.3f))
                .pointerInput(Unit) {},
            contentAlignment = Alignment.Center,
        ) {
            Box(
                modifier = Modifier
                    .width(200.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(Color.White),
                contentAlignment = Alignment.Center,
            ) {
                // Vertical padding and 10dp spacing set the card's height around the spinner and
                // text.
                Column(
                    modifier = Modifier.padding(vertical = 20.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    CircularProgressIndicator(
                        color = Color.Black,
                        strokeWidth = 3.dp,
                        modifier = Modifier.size(20.dp),
                    )
                    Text("Kérem várjon...", color = Color.Black)
                    Spacer(modifier = Modifier.width(5.dp))
                }
            }
        }
    }
}
