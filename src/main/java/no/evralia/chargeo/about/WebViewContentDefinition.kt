/*
 * A WebViewDefinition that carries a content string alongside the inherited title.
 */
package no.evralia.chargeo.about

class WebViewContentDefinition(title: String, val content: String) : WebViewDefinition(title)
