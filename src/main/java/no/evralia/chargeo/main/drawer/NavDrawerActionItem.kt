package no.evralia.chargeo.main.drawer

/**
 * Menu entry that runs a callback instead of opening a screen; the callback is only run when
 * invokeAction is called.
 */
class NavDrawerActionItem(name: String, private val action: () -> Unit, position: Int) :
        NavDrawerItem(name, position) {

    fun invokeAction() {
        action.invoke()
    }
}
