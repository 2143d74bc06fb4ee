/*
 * Replacing images as a whole through its setter calls notifyDataSetChanged, so every row is
 * rebound. Each row shows its description, hiding the text view when the description is empty.
 * Each row also loads urlFull with Glide, showing ic_image_not_found while loading and on failure.
 * urlSmall is not used by this adapter.
 */
package gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soft24hours.dictionary.terms.legal.terminology.offline.R

/**
 * The images of an entry one after another, each with its description.
 */
class GalleryAdapter : RecyclerView.Adapter<GalleryAdapter.ImageHolder>() {
    var images: List<GalleryImage> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.galleryImage)
        val description: TextView = view.findViewById(R.id.galleryDescription)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder =
        ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.gallery_item, parent, false))

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val item = images[position]
        holder.description.text = item.description
        holder.description.visibility = if (item.description.isEmpty()) View.GONE else View.VISIBLE
        // Calling into on a recycled view replaces the request that view had before, so an old
        // image does not land in a new row.
        Glide.with(holder.image)
            .load(item.urlFull)
            .fitCenter()
            .placeholder(R.drawable.ic_image_not_found)
            .error(R.drawable.ic_image_not_found)
            .into(holder.image)
    }

    override fun getItemCount(): Int = images.size
}
