/*
 * onCreate sets up the toolbar and list, then reads the entry id from the intent and hands it to
 * loadImages. loadImages queries the content provider on BackgroundExecutor and posts the result
 * back with runOnUiThread. adapter is set in onCreate before loading starts, so subclasses may
 * touch it only after super.onCreate. onShowAds does nothing here and is meant to be overridden.
 */
package gallery

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sylerel.medical.app.data.databases.RepoItems
import app.misc.AppLog
import app.misc.BackgroundExecutor
import com.sylerel.medical.app.ui.common.LocaleHelper
import com.soft24hours.dictionary.terms.legal.terminology.offline.R
import provider.ContentAuthority
import util.AdsShowGalleryEvent

/**
 * The image gallery of one entry (extra "item_id"): the images of `list_images4item/<id>` with
 * their descriptions. Subclasses put the ads in.
 */
abstract class BaseGalleryActivity : AppCompatActivity() {
    /**
     * lateinit: reading it before onCreate has run throws.
     */
    protected lateinit var adapter: GalleryAdapter
    private lateinit var emptyView: TextView

    override fun attachBaseContext(base: android.content.Context) {
        super.attachBaseContext(LocaleHelper.onAttach(base))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallery_activity)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        emptyView = findViewById(R.id.galleryEmpty)
        adapter = GalleryAdapter()
        findViewById<RecyclerView>(R.id.galleryList).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // A missing extra gives -1, and the query then asks for list_images4item/-1.
        loadImages(intent.getIntExtra("item_id", -1))
    }

    private fun loadImages(itemId: Int) {
        BackgroundExecutor.get().execute {
            val images = ArrayList<GalleryImage>()
            try {
                // A null cursor adds nothing, so the empty view is shown.
                contentResolver.query(
                    Uri.withAppendedPath(ContentAuthority.BASE_URI, "list_images4item/$itemId"),
                    null, null, null, null
                )?.use {
                    // Columns: _id, urlFull, urlSmall, urlDescription
                    while (it.moveToNext()) {
                        // Rows without a full-size URL are skipped; the small URL and description
                        // are optional.
                        if (it.isNull(1)) continue
                        // A null description becomes an empty string, which the adapter hides.
                        images.add(
                            GalleryImage(
                                RepoItems.getValidMainImage(it.getString(1)),
                                if (it.isNull(2)) null else RepoItems.getValidMainImage(it.getString(2)),
                                it.getString(3) ?: ""
                            )
                        )
                    }
                }
            } catch (e: Exception) {
                // On any failure the images read before it are still posted and shown.
                AppLog.error("BaseGalleryActivity", "list_images4item/$itemId", e)
            }
            runOnUiThread {
                // Skips touching views once the activity is finishing, since the result may arrive
                // late.
                if (!isFinishing) {
                    // The adapter's setter calls notifyDataSetChanged itself.
                    adapter.images = images
                    emptyView.visibility = if (images.isEmpty()) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * Empty here; only subclasses react to the ads event.
     */
    open fun onShowAds(showAds: AdsShowGalleryEvent) {
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow closes this screen rather than navigating to a parent.
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
