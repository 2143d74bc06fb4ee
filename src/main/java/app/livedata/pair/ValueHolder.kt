package app.livedata.pair

/** The latest value of one source of a zipped pair, and whether it has arrived. */
class ValueHolder {
    var value: Any? = null
    var isSet: Boolean = false
}
