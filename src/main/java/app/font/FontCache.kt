/*
 * Loads typefaces from the fonts asset folder and caches each one by name in a shared map.
 */
package app.font

import android.content.Context
import android.graphics.Typeface
import androidx.collection.SimpleArrayMap

object FontCache {
    val typefaces = SimpleArrayMap<String, Typeface>()

    fun loadTypeface(context: Context, name: String): Typeface? {
        synchronized(typefaces) {
            if (!typefaces.containsKey(name)) {
                try {
                    val assetPath = String.format("fonts/%s", name)
                    val typeface: Typeface = Typeface.createFromAsset(context.getAssets(), assetPath)
                    typefaces.put(name, typeface)
                } catch (e: RuntimeException) {
                    // A failed load caches nothing and returns null, so the next call for that
                    // name tries again.
                    return null
                }
            }

            return typefaces.get(name)
        }
    }
}
