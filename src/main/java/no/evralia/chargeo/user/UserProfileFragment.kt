/*
 * Fills the profile screen in two passes. onViewCreated shows the stored profile, feature
 * visibility and stored tags right away. Each onResume runs the profile request on the io thread
 * and then reads UserProfileStore again, fetching tags only when the RFID feature is on. The save,
 * rename and delete actions each call the server first and change the local store only on success.
 * The tag list is always redrawn from that store. Every subscription lives in compositeDisposable,
 * which is cleared with the view so no callback touches views that are gone.
 */
package no.evralia.chargeo.user

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import no.evralia.chargeo.R
import no.evralia.chargeo.login.account.UserProfileStore
import no.evralia.chargeo.main.UserProfileRequest
import no.evralia.chargeo.offers.OffersActivity
import no.evralia.chargeo.rfid.ChargingRfid
import no.evralia.chargeo.rfid.ChargingRfidAdapter
import no.evralia.chargeo.rfid.ChargingRfidFacade
import no.evralia.chargeo.rfid.ChargingRfidStore
import no.evralia.chargeo.rfid.ChargingRfidView
import no.evralia.chargeo.rfid.trapper.RfidTrapperStartupActivity
import no.evralia.chargeo.util.ChargeoErrorHandler
import no.evralia.chargeo.util.DialogFactory
import no.evralia.chargeo.util.setVisible

/**
 * The user's own profile with its edit form, and, where the user's features allow, the RFID tags
 * and the way to offers.
 */
class UserProfileFragment : Fragment(), ChargingRfidAdapter.ChargingRfidClickListener {
    /**
     * clear rather than dispose is used in onDestroyView, so the same container accepts new work
     * when the view is created again.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * The adapter belongs to the fragment and outlives views; onViewCreated attaches it to each
     * new list.
     */
    private val adapter = ChargingRfidAdapter()
    /**
     * Lazy, because activity is not available while the fragment is being constructed.
     */
    private val errorHandler: ChargeoErrorHandler by lazy { ChargeoErrorHandler(activity) }
    /**
     * Lazy, because requireContext throws before the fragment is attached.
     */
    private val rfidStore: ChargingRfidStore by lazy { ChargingRfidStore(requireContext()) }

    private lateinit var firstNameField: EditText
    private lateinit var lastNameField: EditText
    private lateinit var emailField: EditText
    private lateinit var saveButton: Button
    private lateinit var rfidSection: View
    private lateinit var offersButton: Button

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firstNameField = view.findViewById(R.id.user_profile_first_name)
        lastNameField = view.findViewById(R.id.user_profile_last_name)
        emailField = view.findViewById(R.id.user_profile_email)
        saveButton = view.findViewById(R.id.user_profile_save)
        rfidSection = view.findViewById(R.id.user_profile_rfid_section)
        offersButton = view.findViewById(R.id.user_profile_offers)

        val rfidList: RecyclerView = view.findViewById(R.id.user_profile_rfid_list)
        rfidList.layoutManager = LinearLayoutManager(activity)
        // The listener is set before the adapter is attached, since the adapter reads it on the
        // first bind.
        adapter.chargingRfidClickListener = this
        rfidList.adapter = adapter

        saveButton.setOnClickListener { saveProfile() }
        view.findViewById<Button>(R.id.user_profile_add_rfid).setOnClickListener {
            // Tags added there appear on return, because onResume fetches the profile and then the
            // tags again.
            startActivity(RfidTrapperStartupActivity.createLaunchIntent(requireContext()))
        }
        offersButton.setOnClickListener { startActivity(Intent(activity, OffersActivity::class.java)) }

        // Stored values show at once; onResume fetches fresh ones over them.
        showProfile(UserProfileStore.getDetailedUserProfile())
        showFeatures()
        showStoredChargingRfids()
    }

    override fun onResume() {
        super.onResume()
        // Every resume refreshes the data, including the return from the add-tag screen and from
        // offers.
        fetchProfile()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The pending callbacks touch this view's fields, so they are dropped along with the view.
        compositeDisposable.clear()
    }

    private fun fetchProfile() {
        compositeDisposable.add(
            Completable.fromAction { UserProfileRequest.fetchDetailedUserProfile() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onProfileFetched() }, { errorHandler.handleError(it as Exception) })
        )
    }

    private fun onProfileFetched() {
        // Reads the store again so the fields and flags show what the request returned.
        showProfile(UserProfileStore.getDetailedUserProfile())
        showFeatures()
        // With the feature off, no tag request is made and the section stays hidden.
        if (UserProfileStore.rfidFeatureEnabled()) {
            fetchChargingRfids()
        }
    }

    private fun showProfile(userProfile: UserProfile?) {
        // A null profile passes null to setText, which shows empty fields.
        firstNameField.setText(userProfile?.firstName)
        lastNameField.setText(userProfile?.lastName)
        emailField.setText(userProfile?.email)
        // Without a stored profile there is no id to send an edit for.
        saveButton.isEnabled = userProfile != null
    }

    private fun showFeatures() {
        // Visibility follows the stored flags, so it can change after each fetch.
        rfidSection.setVisible(UserProfileStore.rfidFeatureEnabled())
        offersButton.setVisible(UserProfileStore.offersFeatureEnabled())
    }

    private fun saveProfile() {
        // The id comes from the stored profile; the text fields always give strings, which may be
        // empty.
        val userProfile = UserProfile(
            UserProfileStore.getDetailedUserProfile()?.id,
            firstNameField.text.toString(),
            lastNameField.text.toString(),
            emailField.text.toString()
        )
        // Disabled during the request; doOnTerminate enables it again on both success and error.
        saveButton.isEnabled = false
        compositeDisposable.add(
            Completable.fromAction { UserProfileRequest.sendEditProfileRequest(userProfile) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate { saveButton.isEnabled = true }
                .subscribe({ onProfileSaved(userProfile) }, { errorHandler.handleError(it as Exception) })
        )
    }

    private fun onProfileSaved(userProfile: UserProfile) {
        // The local store is updated only after the server accepts the edit, and then it matches
        // the form.
        UserProfileStore.setDetailedUserProfile(userProfile)
        Toast.makeText(activity, R.string.user_profile_saved, Toast.LENGTH_SHORT).show()
    }

    private fun fetchChargingRfids() {
        compositeDisposable.add(
            Single.fromCallable { ChargingRfidFacade.getChargingRfids() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onChargingRfidsFetched(it) }, { errorHandler.handleError(it as Exception) })
        )
    }

    private fun onChargingRfidsFetched(chargingRfids: List<ChargingRfid>) {
        // The store is written before the adapter, so a later showStoredChargingRfids shows the
        // same list.
        rfidStore.setChargingRfids(chargingRfids)
        adapter.setChargingRfids(chargingRfids)
    }

    private fun showStoredChargingRfids() {
        // orEmpty turns a missing stored list into an empty one.
        adapter.setChargingRfids(rfidStore.getChargingRfids().orEmpty())
    }

    override fun onItemEditClicked(view: ChargingRfidView) {
        val chargingRfid = view.chargingRfid
        // A plain EditText built in code, prefilled with the current name.
        val nameField = EditText(activity)
        nameField.setText(chargingRfid.name)
        AlertDialog.Builder(requireContext(), R.style.AppTheme_Dialog)
            .setTitle(R.string.user_profile_rename_rfid_title)
            .setView(nameField)
            .setNegativeButton(R.string.cancel, null)
            .setPositiveButton(R.string.user_profile_rename_rfid_button) { _, _ ->
                renameChargingRfid(chargingRfid, chargingRfid.copy(name = nameField.text.toString()))
            }
            .show()
    }

    private fun renameChargingRfid(oldRfid: ChargingRfid, newRfid: ChargingRfid) {
        compositeDisposable.add(
            Single.fromCallable { ChargingRfidFacade.updateRfid(newRfid) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The store swaps the old tag for the one the server returned, then the list
                    // is redrawn from the store.
                    rfidStore.update(Pair(oldRfid, it))
                    showStoredChargingRfids()
                }, { errorHandler.handleError(it as Exception) })
        )
    }

    override fun onItemDeleteClicked(view: ChargingRfidView) {
        val chargingRfid = view.chargingRfid
        // The delete runs only from the yes answer of the dialog.
        DialogFactory.showYesNoDialog(activity, getString(R.string.user_profile_delete_rfid_message, chargingRfid.name)) { _, _ ->
            deleteChargingRfid(chargingRfid)
        }
    }

    private fun deleteChargingRfid(chargingRfid: ChargingRfid) {
        compositeDisposable.add(
            Completable.fromAction { ChargingRfidFacade.deleteRfid(chargingRfid) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The local copy is removed by id, and only after the server call completes.
                    rfidStore.deleteChargingRfid(chargingRfid.id)
                    showStoredChargingRfids()
                }, { errorHandler.handleError(it as Exception) })
        )
    }
}
