/*
 * Shows a login screen whose user name, password, error text and busy flag are Compose state, so
 * assigning them in code redraws the form. Credentials reach belep in two ways: from the form, by
 * the button or the password field's done action, which saves them on success; or, in onCreate,
 * from belepes.betolt for an automatic attempt that does not save them again. belep checks them on
 * a background thread. Back on the UI thread it either stores the returned user data in belepes
 * and opens fooldal, or shows the returned error. A message passed in the intent extra "uzenet" is
 * shown on first start and again whenever the activity receives a new intent.
 */
package hu.nortatec.fruitsys

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class login : FruitForm() {
    private var user     by mutableStateOf("")
    private var jelszo   by mutableStateOf("")
    private var hibauzenet by mutableStateOf("")
    /**
     * fut is true while a check is running; it disables both fields and the button, blocks
     * repeated calls of belep and is passed to keremvarjon.
     */
    private var fut      by mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Az atadott uzenetet mutatjuk
        hibauzenet = intent.getStringExtra("uzenet") ?: ""

        // The content is set before the automatic attempt, so the form is already on screen, with
        // its fields disabled through fut, while the saved login is being checked.
        setContent {
            loginfelulet()
        }

        // Ha van mentett login, automatikus bejelentkezes
        val c = belepes.betolt(this)
        if (c != null) {
            user   = c.first
            jelszo = c.second
            // ment is false because these credentials came from storage; only a successful login
            // typed into the form is saved.
            belep(ment = false)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The user name is kept but the password is cleared, so it must be typed again; a missing
        // extra or a null intent clears the message.
        hibauzenet = intent?.getStringExtra("uzenet") ?: ""
        jelszo     = ""
    }

    private fun belep(ment: Boolean) {
        // fut is only changed on the UI thread, so this guard stops a second tap or done action
        // from starting a parallel check.
        if (fut) return
        // Only the user name is trimmed: "  abc " becomes "abc", while a password of two spaces
        // counts as not empty and is sent unchanged.
        val u = user.trim()
        val j = jelszo
        if (u == "" || j == "") {
            hibauzenet = "Adja meg a felhasználónevet és a jelszót!"
            return
        }
        fut        = true
        hibauzenet = ""
        // The check runs off the UI thread, and every state change from its answer is made inside
        // runOnUiThread.
        Thread({
            val valasz = belepes.ellenoriz(u, j)
            runOnUiThread {
                // fut is reset before the branches, so the form is usable again after any error
                // code.
                fut = false
                when (valasz.hibakod) {
                    0 -> {
                        if (ment) belepes.ment(this, u, j)
                        // The user data is stored in belepes before the next screen is started,
                        // and finish removes this screen from the back stack.
                        belepes.user_id   = valasz.user_id
                        belepes.user_name = valasz.user_name
                        belepes.jogok     = valasz.jogok
                        startActivity(Intent(this, fooldal::class.java))
                        finish()
                    }
                    2 -> {
                        // Code 2 deletes the saved login and clears the password, so a failed
                        // automatic attempt is not repeated on the next start; any other non-zero
                        // code only shows the error text.
                        belepes.torol(this)
                        jelszo     = ""
                        hibauzenet = valasz.hiba
                    }
                    else -> {
                        hibauzenet = valasz.hiba
                    }
                }
            }
        }, "belepes").start()
    }

    @Composable
    private fun loginfelulet() {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(fruitszin.sotetszurke),
            contentAlignment = Alignment.TopStart,
        ) {
            // imePadding together with verticalScroll lets the form scroll above the on-screen
            // keyboard.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .imePadding()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                Spacer(Modifier.height(40.dp))
                Image(
                    painter           = painterResource(R.mipmap.ic_fruitkicsi),
                    contentDescription = null,
                    modifier          = Modifier.size(90.dp),
                )
                Spacer(Modifier.height(10.dp))
                Text(
                    text       = "FruitSupport",
                    color      = Color.White,
                    fontSize   = 26.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(Modifier.height(30.dp))

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(5.dp))
                        .background(Color.White)
                        .border(1.dp, Color.Black, RoundedCornerShape(5.dp))
                        .padding(16.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(text = "Felhasználónév:", color = fruitszin.sotetszurke, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    bevitelimezo(
                        "",
                        ertek = user,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !fut,
                        valtozas = { user = it },
                    )
                    Spacer(Modifier.height(8.dp))

                    Text(text = "Jelszó:", color = fruitszin.sotetszurke, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                    bevitelimezo(
                        "",
                        ertek         = jelszo,
                        modifier      = Modifier.fillMaxWidth(),
                        tipus         = KeyboardType.Password,
                        enabled       = !fut,
                        jelszo        = true,
                        kesz          = { belep(ment = true) },
                        valtozas      = { jelszo = it },
                    )
                    // minLines = 2 keeps room for the error text even when it is empty, so the
                    // button does not move when a message appears.
                    Text(
                        text      = hibauzenet,
                        modifier  = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                        color     = fruitszin.piros,
                        fontSize  = 15.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign  = TextAlign.Center,
                        minLines   = 2,
                    )

                    FeketeGomb("Belépés", !fut, 0, 56) {
                        belep(ment = true)
                    }
                }
                Spacer(Modifier.height(40.dp))
            }
            // keremvarjon comes last in the Box, so it is drawn above the scrolling column, and it
            // receives fut.
            keremvarjon(fut)
        }
    }
}
