/*
 * A WebViewDefinition with a nullable URL and optional request headers, passed to WebViewActivity.
 */
package no.evralia.chargeo.about

class WebViewUrlDefinition(title: String, val url: String?, val headers: MutableMap<String, String>? = null) : WebViewDefinition(title) {
    /**
     * Returns true whenever the map is non-null, even if it is empty.
     */
    fun hasHeaders(): Boolean {
        return headers != null
    }
}
