package app.progress

/**
 * Receives the progress of the database unpacking.
 * status: 0 default, 1 working, 2 done, 3 error.
 */
interface ProgressListener {
    fun sendStatusBroadcast(current: Int, status: Int, step: String?, error: String?)
}
