/*
 * Supplies a new ConsentResponseParser on each call, through one shared factory instance.
 */
package com.appodeal.consent.internal

internal class ConsentParserFactory : () -> ConsentResponseParser {

    override fun invoke(): ConsentResponseParser = ConsentResponseParser()

    companion object {
        val instance = ConsentParserFactory()
    }
}
