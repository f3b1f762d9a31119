/*
 * Pairs a title and drawable id with a stored callback that invokeAction runs each time it is
 * called.
 */
package no.evralia.chargeo.main.drawer

class NavDrawerActionItem(title: String, private val action: () -> Unit, drawableId: Int) :
        NavDrawerItem(title, drawableId) {

    fun invokeAction() {
        action.invoke()
    }
}
