package hu.nortatec.fruitsys

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor

// Az alkalmazás színei; a sotetszurke a res color sotetszurke értéke.
object fruitszin {
    val sotetszurke = Color(0xff333333)
    val piros = Color(0xffd32f2f)
    val zold = Color(0xff2e7d32)
    val kijelolt = Color(0xff1565c0)

    // FeketeGomb: nyugalmi és lenyomott állapot, fekete és piros gomb, tiltott gomb
    val feketeGombBrush1 = Brush.verticalGradient(listOf(Color(0xff555555), Color(0xff000000)))
    val feketeGombBrush2 = Brush.verticalGradient(listOf(Color(0xff0d2a4d), Color(0xff1f5fa8)))
    val feketeGombPiros1 = Brush.verticalGradient(listOf(Color(0xffe53935), Color(0xff8e0000)))
    val feketeGombPiros2 = Brush.verticalGradient(listOf(Color(0xff4a0000), Color(0xff9a1010)))
    val feketeGombDisabled = SolidColor(Color(0xff757575))
}
