package com.sylerel.medical.app.data.models

/**
 * One dictionary entry as the detail screen shows it: the row of `detail/<id>` (or
 * `detail_by_url/<url>`) with its HTML block from `block_content/<Ref>`.
 */
class Detail(
    val id: Int,
    val name: String,
    var definition: String,
    val url: String?,
    val keywords: String,
    val mainImage: String?,
    val error: String = "",
)
