/*
 * Wraps a string in double quotes; quoter is a shared instance.
 */
package app.misc

class QuoteFormatter : (String) -> String {
    companion object {
        val quoter = QuoteFormatter()
    }
    override operator fun invoke(result: String): String {
        return "\"" + result + "\""
    }
}
