/*
 * Handles a Retrofit links response: a successful one is stored in LinkManager.links and its JSON
 * form is saved in StaticData.LinksJson. The saved JSON also serves as the change check, and
 * failed requests leave both untouched.
 */
package app.misc

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.sylerel.medical.app.data.models.Link
import com.sylerel.medical.app.data.models.StaticData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LinksCallback(application: Application) : Callback<List<Link>> {
    private val context: Context = application

    override fun onResponse(call: Call<List<Link>>, response: Response<List<Link>>) {
        if (response.raw().isSuccessful) {
            val links = response.body()!!
            val json: String = Gson().toJson(links)

            // Nothing to do when links are already loaded and unchanged
            if (!LinkManager.links.isEmpty()) {
                // With an empty in-memory list the response is always applied, even when its JSON
                // matches what was stored.
                if (StaticData.LinksJson == json) {
                    return
                }
            }

            LinkManager.links = links

            StaticData.LinksJson = json
            StaticData.save(context)
        }
    }

    override fun onFailure(call: Call<List<Link>>, t: Throwable) {
        // Failures are ignored
    }
}
