// Stands in for the view properties kotlin-android-extensions generates for layout fragment_history_list.
package kotlinx.android.synthetic.main.fragment_history_list

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import no.evralia.chargeo.R

/**
 * view!! throws when the fragment has no view, that is before onCreateView returns or after
 * onDestroyView, so read this only while the view exists.
 */
val Fragment.historyListRecyclerView: RecyclerView
    get() = view!!.findViewById(R.id.historyListRecyclerView)

val Fragment.historyListEmptyView: View
    get() = view!!.findViewById(R.id.historyListEmptyView)

val Fragment.historySpinner: View
    get() = view!!.findViewById(R.id.historySpinner)

/**
 * Each access repeats the lookup inside the fragment's root view.
 */
val Fragment.historyListSwipeRefresh: SwipeRefreshLayout
    get() = view!!.findViewById(R.id.historyListSwipeRefresh)
