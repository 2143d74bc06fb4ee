/*
 * Title model whose previewUrl is built once, at construction, only when both thumbnail and
 * thumbnailId are non-null.
 */
package com.sylerel.medical.app.data.models

class Title(
    val id: Int,
    val name: String,
    val definition: String?,
    val isFavorite: Int,
    thumbnail: String?,
    thumbnailId: Int?,
) {
    var previewUrl: String? = null
        private set

    init {
        if (thumbnailId != null) thumbnail?.let{
            val host = when {
                StaticData.module_assest -> "file:///android_asset/m"
                else -> "https://images.example/buckets269"
            }

            previewUrl =
                "$host/" + StaticData.lang + "/" + "thumbnails/$thumbnailId" + "_small." + it
        }
    }

}
