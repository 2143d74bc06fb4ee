package app.misc

import com.sylerel.medical.app.data.models.Link
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Url

/** The promo link list, a JSON array read from the URL the remote settings give. */
interface LinksService {
    @GET
    fun links(@Url url: String): Call<List<Link>>
}
