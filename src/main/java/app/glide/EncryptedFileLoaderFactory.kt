/*
 * Glide factory that returns a new EncryptedFileLoader from each build call; it holds no state, so
 * teardown has nothing to release.
 */
package app.glide

import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import java.io.InputStream

class EncryptedFileLoaderFactory : ModelLoaderFactory<String, InputStream> {

    override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<String, InputStream> {
        return EncryptedFileLoader()
    }

    override fun teardown() {
        // do nothing
    }
}
