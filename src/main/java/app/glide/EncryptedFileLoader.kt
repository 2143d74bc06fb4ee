/*
 * Glide model loader that claims string models starting with a fixed asset prefix and serves each
 * one through an EncryptedFileFetcher wrapping a container built from the model.
 */
package app.glide

import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.signature.ObjectKey
import com.sylerel.medical.app.data.models.EncryptedFileContainer
import java.io.InputStream

class EncryptedFileLoader : ModelLoader<String, InputStream> {

    override fun buildLoadData(model: String, width: Int, height: Int, options: Options): ModelLoader.LoadData<InputStream> {
        return ModelLoader.LoadData(
            ObjectKey(model),
            EncryptedFileFetcher().apply { container = EncryptedFileContainer(model) }
        )
    }

    override fun handles(model: String): Boolean {
        // Strings without this exact prefix are not claimed and go to Glide's other loaders.
        return model.startsWith("file:///android_asset/m")
    }
}
