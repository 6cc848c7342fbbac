package hu.nortatec.fruitsys

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubs.tamogatoszerver
import java.io.File
import java.nio.file.Path
import java.time.Duration

// Nem teszt: a program indítása (mvn test -Pinditas). Előbb a stand-in szerver ezen a gépen, aztán a
// gazda (Robolectric) része: az App a manifestből, a content provider, ahogy az Android indítja,
// a manifest indító képernyője; fut egy kicsit, és képernyőkép készül: target/kepernyo.png.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class inditas {
    companion object {
        private lateinit var szerver: tamogatoszerver

        @BeforeClass @JvmStatic fun szerverindit() {
            szerver = tamogatoszerver.indit(0, Path.of("stubs/adatok.txt"))
            System.setProperty("fruitsys.api_url", "http://127.0.0.1:${szerver.port()}/")
        }

        @AfterClass @JvmStatic fun szerverleallit() = szerver.leallit()
    }

    @Test fun indit() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        Robolectric.setupContentProvider(InitializationProvider::class.java, "hu.nortatec.fruitsys.androidx-startup")
        val indito = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val kepernyo = Robolectric.buildActivity(Class.forName(indito.component!!.className) as Class<Activity>, indito)
            .setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val nezet = kepernyo.window.decorView
        val kep = Bitmap.createBitmap(nezet.width, nezet.height, Bitmap.Config.ARGB_8888)
        nezet.draw(Canvas(kep))
        File("target/kepernyo.png").outputStream().use { kep.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/kepernyo.png (" + kepernyo.javaClass.simpleName + ")")
    }
}
