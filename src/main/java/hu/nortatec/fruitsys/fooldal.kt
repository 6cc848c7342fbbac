package hu.nortatec.fruitsys

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Főoldal: a felhasználó jogai szerint engedélyezett menüsorok és a kilépés.
class fooldal : FruitForm() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (belepes.user_id == -1L) { (application as App).loginra(""); return }
        setContent { fooldalfelulet() }
    }

    @Composable
    private fun fooldalfelulet() {
        Box(Modifier.fillMaxSize().background(fruitszin.sotetszurke)) {
            Column(Modifier.fillMaxSize().padding(12.dp)) {
                Text("FruitSupport", modifier = Modifier.fillMaxWidth().padding(top = 20.dp),
                    color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
                Text(belepes.user_name, modifier = Modifier.fillMaxWidth().padding(bottom = 10.dp),
                    color = Color.White, fontSize = 16.sp, textAlign = TextAlign.Center)
                Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(5.dp)).background(Color.White)
                    .border(1.dp, Color.Black, RoundedCornerShape(5.dp))) {
                    menusor("Párosítás", "parositas" in belepes.jogok) {
                        startActivity(Intent(this@fooldal, parositas::class.java)) }
                    menusor("Terminál törlése", "terminaltorles" in belepes.jogok) {
                        startActivity(Intent(this@fooldal, terminaltorles::class.java)) }
                    menusor("Kilépés", true, piros = true) { (application as App).kileptet("") }
                }
            }
        }
    }
}
