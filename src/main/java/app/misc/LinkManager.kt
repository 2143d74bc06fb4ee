/*
 * Keeps the in-memory link list, records clicked link ids in StaticData and picks a random link to
 * show from the entries that pass its filters. pickRandomLink reads links,
 * StaticData.LinkIdsClicked and StaticData.lang, so these must be filled before it is called. Both
 * mark methods add the id and save right away.
 */
package app.misc

import android.content.Context
import app.init.AppBootstrap
import com.sylerel.medical.app.data.models.Link
import com.sylerel.medical.app.data.models.StaticData
import java.util.Collections
import java.util.Random
import kotlin.math.min

object LinkManager {

    var links: List<Link> = mutableListOf()

    /** What release builds share after "<lang>/": the app's id, which names its store listing. */
    val applinkStore: String
        get() = AppBootstrap.appContext.packageName

    fun markLinkIdClicked(context: Context, id: Int) {
        StaticData.LinkIdsClicked.add(id)
        StaticData.save(context)
    }

    fun markLinkClicked(context: Context?, link: Link) {
        StaticData.LinkIdsClicked.add(link.id)
        StaticData.save(context)
    }

    fun pickRandomLink(priority: Link.PRIORITY, linkToAvoid: Link?): Link? {
        val list = mutableListOf<Link>()
        val linksCopy = ArrayList(links)

        // Фильтрация ссылок
        val iterator = linksCopy.iterator()
        while (iterator.hasNext()) {
            val link = iterator.next()
            if (StaticData.LinkIdsClicked.contains(link.id)) {
                continue
            }
            if (StaticData.lang != link.language) {
                continue
            }
            // Keeps links whose weight is equal to or above the requested priority's weight.
            if (link.priority.weight < priority.weight) {
                continue
            }
            if (link.applicationId == AppBootstrap.appContext.packageName) {
                continue
            }
            if (linkToAvoid != null && linkToAvoid.id == link.id) {
                continue
            }
            list.add(link)
        }
        if (list.isEmpty()) {
            return null
        }
        // Shuffling before the stable descending sort makes the order random only among links of
        // equal weight. Example: 3 links of weight 5 and 20 of weight 1 give n = 10, so the pick
        // is among the 3 heavy links and 7 randomly ordered light ones.
        Collections.shuffle(list)

        // Sorting
        if (list.size > 1)
            list.sortWith(compareByDescending { it.priority.weight })
        // Random pick
        val rand = Random()
        val n = min(list.size, 10)
        return list[rand.nextInt(n)]
    }


}
