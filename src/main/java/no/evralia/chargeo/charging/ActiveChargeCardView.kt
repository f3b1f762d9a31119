package no.evralia.chargeo.charging

import android.view.View
import android.view.ViewGroup

/**
 * A null charge is neither charging nor in error.
 */
internal fun isCharging(charge: ActiveCharge?): Boolean {
    return charge?.status == ChargeStatus.CHARGING
}

/**
 * Any of these three statuses counts as an error, and a null charge does not.
 */
internal fun isError(charge: ActiveCharge?): Boolean {
    return charge?.status == ChargeStatus.INTERRUPTED ||
        charge?.status == ChargeStatus.CANCELLED ||
        charge?.status == ChargeStatus.NOT_FOUND_ON_SERVER
}

/**
 * childCount is read on every hasNext, so adding or removing children during iteration changes
 * which views are returned.
 */
fun ViewGroup.children(): Iterable<View> {
    return object : Iterable<View> {
        override fun iterator(): Iterator<View> {
            return object : Iterator<View> {
                private var index = 0
                override fun hasNext(): Boolean {
                    return (index < childCount)
                }

                override fun next(): View {
                    return getChildAt(index++)
                }
            }
        }
    }
}
