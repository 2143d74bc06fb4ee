package network

/** One request to a web service; its answer goes to an [ApiCallback]. */
interface ApiCall<T>

/** Receives the answer of an [ApiCall]. */
interface ApiCallback<T> {
    fun onResponse(call: ApiCall<T>, response: ApiResponse<T>)

    fun onFailure(call: ApiCall<T>, t: Throwable)
}

/** An HTTP answer: its status and its decoded [body] (null when there is none). */
class ApiResponse<T>(
    val rawResponse: RawResponse,
    val body: T?,
)

/** The HTTP status of an answer. */
class RawResponse(val code: Int) {
    val isSuccessful: Boolean
        get() = code in 200..299
}
