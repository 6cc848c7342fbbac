package hu.nortatec.fruitsys

import androidx.activity.ComponentActivity

// Az alkalmazás képernyőinek közös őse.
open class FruitForm : ComponentActivity() {
    companion object {
        /** Az előtérben lévő képernyő (App.ujraellenoriz nem ellenőriz, amíg ez a login). */
        @Volatile
        var elol: FruitForm? = null
    }

    override fun onResume() {
        super.onResume()
        elol = this
    }
}
