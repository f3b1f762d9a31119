/*
 * Drives the inspector's jobs on a signed-in user whose inspection privilege is fetched by
 * InspectionPrivilegeTask. The privilege decides the main card. The facilities to inspect are
 * sorted by distance from a location fix, and location updates are released once the screen is
 * destroyed. The tests also cover stepping through a plan with a resumable draft, deviations with
 * comment, connector and photos, and submitting to the server. Activities started for a result are
 * built by hand from the intents Robolectric records, and their results are handed back with
 * receiveResult. The gallery and camera are made resolvable with offerActivityFor, and tap idles
 * the main looper after each click.
 */
package no.evralia.chargeo.inspection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import no.evralia.chargeo.R;
import no.evralia.chargeo.ServerTest;
import no.evralia.chargeo.domain.facility.Facility;
import no.evralia.chargeo.domain.facility.FacilityFacade;
import no.evralia.chargeo.domain.inspection.Inspection;
import no.evralia.chargeo.domain.inspection.InspectionDeviation;
import no.evralia.chargeo.domain.inspection.InspectionFacade;
import no.evralia.chargeo.domain.inspection.InspectionPlanStep;
import no.evralia.chargeo.domain.inspection.InspectionStepResult;
import no.evralia.chargeo.domain.inspection.Inspector;
import no.evralia.chargeo.inspection.comm.InspectionPrivilegeTask;
import no.evralia.chargeo.inspection.facility_deviation.DeviationActivity;
import no.evralia.chargeo.inspection.facility_inspection.InspectionActivity;
import no.evralia.chargeo.inspection.facility_list.InspectFacilitiesActivity;
import no.evralia.chargeo.login.verification.VerificationCallback;
import no.evralia.chargeo.main.MainActivity;

import server.ServerStandIn;

public class InspectionJobsTest extends ServerTest {

    /** J28: the inspection card shows only with the privilege; the facilities to inspect come nearest first. */
    @Test
    public void inspectorSeesFacilitiesToInspectByDistance() throws Exception {
        fixAt(59.9226, 10.7589); // at Grünerløkka
        signInWithPrivilegeCheck("+4741234518");
        MainActivity plainUser = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first user has no inspection privilege, so the card stays GONE.
        assertEquals(View.GONE, plainUser.findViewById(R.id.main_inspection_card).getVisibility());

        signInWithPrivilegeCheck("+4741234519");
        MainActivity inspector = Robolectric.buildActivity(MainActivity.class).setup().get();
        View card = inspector.findViewById(R.id.main_inspection_card);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Tapping the card only records the intent that opens the list of facilities to inspect.
        tap(card);
        Intent listIntent = shadowOf(inspector).getNextStartedActivity();
        assertEquals(InspectFacilitiesActivity.class.getName(), listIntent.getComponent().getClassName());

        InspectFacilitiesActivity list = Robolectric.buildActivity(InspectFacilitiesActivity.class, listIntent).setup().get();
        RecyclerView rows = list.findViewById(R.id.inspect_facilities_recycler_view);
        // Waits until the three facilities are laid out as rows.
        waitFor(() -> rows.getChildCount() == 3);
        List<String> order = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            // Each row is tapped in turn. Its intent opens InspectionActivity with the row's
            // Facility in EXTRA_FACILITY, so the collected ids follow the list's order.
            tap(rows.getChildAt(i).findViewById(R.id.facility_list_item_content_root));
            Intent opened = shadowOf(list).getNextStartedActivity();
            assertEquals(InspectionActivity.class.getName(), opened.getComponent().getClassName());
            order.add(((Facility) opened.getSerializableExtra("EXTRA_FACILITY")).id);
        }
        // From the fix at Grünerløkka, fac-3 comes first as the nearest, followed by fac-1 and
        // then fac-2.
        assertEquals(List.of("fac-3", "fac-1", "fac-2"), order);
    }

    /** A fix that comes after the facilities sorts the list again with distances; once the screen is gone, no updates are held. */
    @Test
    public void facilitiesToInspectFollowTheFixUntilTheScreenIsLeft() throws Exception {
        signInWithPrivilegeCheck("+4741234519");
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location lets the screen register for location updates, which the fixes
        // below rely on.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<InspectFacilitiesActivity> list = Robolectric.buildActivity(InspectFacilitiesActivity.class).setup();
        RecyclerView rows = list.get().findViewById(R.id.inspect_facilities_recycler_view);
        waitFor(() -> rows.getChildCount() == 3);
        // Before any fix the list is not sorted by distance, and Aker Brygge is first.
        assertEquals("Aker Brygge", text(rows.getChildAt(0), R.id.facility_list_item_title));

        fixAt(59.9226, 10.7589); // at Grünerløkka
        // The fix arrives after the facilities have loaded and must sort the list again, bringing
        // Grünerløkka to the top with its distance shown.
        waitFor(() -> "Grünerløkka".equals(text(row(rows, 0), R.id.facility_list_item_title)));
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.facility_list_item_distance).getVisibility());
        assertEquals("Aker Brygge", text(row(rows, 2), R.id.facility_list_item_title));

        // The screen is destroyed before the next fix, so that fix must reach no listener.
        list.pause().stop().destroy();
        fixAt(59.9111, 10.7528);
        // Idling gives a leftover listener the chance to receive the fix before the check.
        idle();
        assertTrue(shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
    }

    /** J29: OK a step, edit it back, leave, and come back to the saved draft. */
    @Test
    public void inspectStepByStepAndResumeDraft() throws Exception {
        Facility facility = signInAsInspectorFor("+4741234529", "fac-1");
        InspectionActivity first = openInspection(facility);
        RecyclerView steps = first.findViewById(R.id.inspection_recycler_view);

        // Adapter position n shows plan step n-1. Position 1 is plan step 0, and position 2 is
        // plan step 1.
        click(step(steps, 1), R.id.inspection_step_ok_button);
        click(step(steps, 2), R.id.inspection_step_ok_button);
        // The row is tapped before its edit button is clicked.
        tap(step(steps, 1));
        click(step(steps, 1), R.id.inspection_step_edit_button);
        // Finishing the screen leaves the draft saved for the facility.
        first.finish();

        InspectionActivity resumed = openInspection(facility);
        // A reopened inspection with a saved draft asks whether to resume, and the positive button
        // resumes it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        pressPositive();
        List<InspectionPlanStep> plan = loadDraft(facility).getInspectionPlan().getSteps();
        // Position 1 was edited back, so plan step 0 is the first unresolved step. Position 2
        // stayed OK, so plan step 1 still has a result.
        assertEquals(plan.get(0).getInstructions(), resumed.findFirstUnresolvedStep().getInstructions());
        assertNotNull(resumed.provideResultForStep(plan.get(1)));
    }

    /** J30: a deviation with a comment, a connector and photos from the camera and the gallery; one photo removed. */
    @Test
    public void reportDeviationWithCommentConnectorAndPhoto() throws Exception {
        Facility facility = signInAsInspectorFor("+4741234539", "fac-2");
        InspectionActivity inspection = openInspection(facility);

        // In this run the gallery photo and then a camera photo are added, and the first is
        // removed, which leaves one image.
        InspectionDeviation deviation = reportDeviation(inspection, true).getDeviation();

        assertEquals("Cable is broken", deviation.getComment());
        assertEquals(1, deviation.getConnectors().size());
        assertEquals(1, deviation.getImages().size());
        InspectionStepResult saved = loadDraft(facility).getResults().get(0);
        assertEquals("Cable is broken", saved.getDeviation().getComment());
        // The saved draft holds the deviation's comment and the same image list as the result
        // handed back.
        assertEquals(deviation.getImages(), saved.getDeviation().getImages());
    }

    /** J31: submit after a cancelled camera; the server stand-in records the report with its one photo and the draft is gone. */
    @Test
    public void submitReportWithPhoto() throws Exception {
        Facility facility = signInAsInspectorFor("+4741234549", "fac-3");
        InspectionActivity inspection = openInspection(facility);
        // The camera is cancelled here, so the single photo is the one picked from the gallery.
        String photo = reportDeviation(inspection, false).getDeviation().getImages().get(0).getFileName();
        // The count taken before submitting makes the record at index before the one this submit
        // adds.
        int before = server.inspectionReports().size();

        tap(inspection.findViewById(R.id.inspection_submit_button));
        pressPositive();
        // The screen finishes once the report has been sent.
        waitFor(inspection::isFinishing);

        ServerStandIn.InspectionReportRecord record = server.inspectionReports().get(before);
        assertEquals("fac-3", record.facilityId);
        assertEquals(5, record.report.items.length);
        // The first report item's deviation lists exactly the one photo by file name, and that
        // file is also among the uploaded photos.
        assertArrayEquals(new String[] {photo}, record.report.items[0].deviationOrNull.images);
        assertEquals(photo, record.photos.get(0).fileName);
        // Submitting clears the saved draft for the facility.
        assertTrue(loadDraft(facility).getResults().isEmpty());
    }

    /** With no camera app on the device, choosing the camera attaches no photo; a rotation keeps the step. */
    @Test
    public void cameraWithoutCameraAppAttachesNothingAndRotationKeepsTheStep() throws Exception {
        Facility facility = signInAsInspectorFor("+4741234559", "fac-1");
        InspectionActivity inspection = openInspection(facility);
        click(step(inspection.findViewById(R.id.inspection_recycler_view), 1), R.id.inspection_step_deviation_button);
        // The deviation button starts the deviation screen for a result; the test builds that
        // screen from the recorded intent.
        Intent deviationIntent = shadowOf(inspection).getNextStartedActivityForResult().intent;
        ActivityController<DeviationActivity> controller = Robolectric.buildActivity(DeviationActivity.class, deviationIntent).setup();
        String title = text(controller.get().getWindow().getDecorView(), R.id.title_view);

        // recreate runs the activity through a configuration change like a rotation; the title
        // read before must survive it.
        DeviationActivity deviation = controller.recreate().get();
        assertEquals(title, text(deviation.getWindow().getDecorView(), R.id.title_view));
        tap(deviation.findViewById(R.id.attachment_button));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.camera_button));
        // No activity was offered for the camera intent in this test, so choosing the camera
        // starts nothing.
        assertNull(shadowOf(deviation).getNextStartedActivityForResult());

        shadowOf(deviation).clickMenuItem(R.id.inspection_finish);
        // The result is read right after the finish menu click; its step has no images.
        InspectionStepResult result = (InspectionStepResult) shadowOf(deviation).getResultIntent().getSerializableExtra("INSPECTION_STEP_EXTRA");
        assertTrue(result.getDeviation().getImages().isEmpty());
    }

    /** Opens the deviation screen for the first step, fills it in as the user does (a camera photo taken and the first photo removed, or the camera cancelled), and hands its result back. */
    private InspectionStepResult reportDeviation(InspectionActivity inspection, boolean cameraTakesPhoto) throws Exception {
        RecyclerView steps = inspection.findViewById(R.id.inspection_recycler_view);
        click(step(steps, 1), R.id.inspection_step_deviation_button);
        Intent deviationIntent = shadowOf(inspection).getNextStartedActivityForResult().intent;
        DeviationActivity deviation = Robolectric.buildActivity(DeviationActivity.class, deviationIntent).setup().get();

        ((EditText) deviation.findViewById(R.id.deviation_edit_text)).setText("Cable is broken");
        tap(deviation.findViewById(R.id.connector_button));
        tap(((ViewGroup) deviation.findViewById(R.id.connector_container)).getChildAt(0));

        ViewGroup images = deviation.findViewById(R.id.image_views_container);
        choosePhotoFromGallery(deviation);
        // The picked photo shows up as a view in the container only after it has been loaded, so
        // the test waits for it.
        waitFor(() -> images.getChildCount() == 1);
        if (cameraTakesPhoto) {
            takePhotoWithCamera(deviation, Activity.RESULT_OK);
            waitFor(() -> images.getChildCount() == 2);
            // Removing the view at index 0 drops the gallery photo and keeps the camera photo.
            tap(images.getChildAt(0).findViewById(R.id.deviation_image_remove_button));
            assertEquals(1, images.getChildCount());
        } else {
            takePhotoWithCamera(deviation, Activity.RESULT_CANCELED);
        }

        shadowOf(deviation).clickMenuItem(R.id.inspection_finish);
        assertEquals(Activity.RESULT_OK, shadowOf(deviation).getResultCode());
        Intent result = shadowOf(deviation).getResultIntent();
        shadowOf(inspection).receiveResult(deviationIntent, Activity.RESULT_OK, result);
        // Idling lets the inspection screen process the result before the caller reads the draft.
        idle();
        return (InspectionStepResult) result.getSerializableExtra("INSPECTION_STEP_EXTRA");
    }

    /**
     * Offers an activity for ACTION_PICK on the media store's images, then chooses the gallery in
     * the attachment dialog. It writes a real JPEG into the cache directory and returns that
     * file's URI as the result data, so the app reads an actual image.
     */
    private static void choosePhotoFromGallery(DeviationActivity deviation) throws Exception {
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        offerActivityFor(pick);
        tap(deviation.findViewById(R.id.attachment_button));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.gallery_button));
        Intent started = shadowOf(deviation).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, started.getAction());

        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.jpg");
        try (OutputStream out = new FileOutputStream(picked)) {
            writeJpeg(out);
        }
        shadowOf(deviation).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /**
     * Offers an activity for ACTION_IMAGE_CAPTURE and chooses the camera in the attachment dialog.
     * It reads the output URI that the app put in EXTRA_OUTPUT. On RESULT_OK it writes a JPEG
     * where the camera would; on a cancel it writes nothing. In both cases it then delivers the
     * result code.
     */
    private static void takePhotoWithCamera(DeviationActivity deviation, int resultCode) throws Exception {
        offerActivityFor(new Intent(MediaStore.ACTION_IMAGE_CAPTURE));
        tap(deviation.findViewById(R.id.attachment_button));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.camera_button));
        Intent started = shadowOf(deviation).getNextStartedActivityForResult().intent;
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (resultCode == Activity.RESULT_OK) {
            // The photo is written into the app's files directory under the output URI's last path
            // segment, which is where the app looks for it.
            try (OutputStream out = new FileOutputStream(new File(deviation.getFilesDir(), output.getLastPathSegment()))) {
                writeJpeg(out);
            }
        }
        shadowOf(deviation).receiveResult(started, resultCode, new Intent());
    }

    private static void writeJpeg(OutputStream out) {
        // Compressing a 30 by 30 bitmap at quality 90 gives a small but valid JPEG file.
        Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
    }

    /**
     * Adds a ResolveInfo for the intent so the package manager resolves it. The package and class
     * names only have to be present, not installed.
     */
    private static void offerActivityFor(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "system.picker";
        info.activityInfo.name = "system.picker.PickerActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Signs in with the privilege fetched, then returns the Facility with the given id from
     * FacilityFacade. It fails with an AssertionError naming the id when no facility has it.
     */
    private static Facility signInAsInspectorFor(String phone, String facilityId) throws Exception {
        signInWithPrivilegeCheck(phone);
        for (Facility facility : FacilityFacade.getFacilities()) {
            if (facility.id.equals(facilityId)) {
                return facility;
            }
        }
        throw new AssertionError(facilityId);
    }

    /** Signs in and fetches the privilege with the task VerifyCodeFragment runs after the code is accepted. */
    private static void signInWithPrivilegeCheck(String phone) throws Exception {
        signIn(phone);
        // The anonymous callback sets this one-element array, since the waitFor lambda cannot read
        // a local variable that changes.
        boolean[] received = {false};
        new InspectionPrivilegeTask(RuntimeEnvironment.getApplication(), new VerificationCallback() {
            @Override public void showProgress() {}
            @Override public void hideProgress() {}
            @Override public void onVerificationCodeValidated() {}
            @Override public void onInspectionPrivilegesReceived() { received[0] = true; }
        }, phone).execute();
        waitFor(() -> received[0]);
    }

    private static InspectionActivity openInspection(Facility facility) {
        Context app = RuntimeEnvironment.getApplication();
        InspectionActivity activity = Robolectric.buildActivity(InspectionActivity.class,
                InspectionActivity.createLaunchIntent(app, facility)).setup().get();
        RecyclerView steps = activity.findViewById(R.id.inspection_recycler_view);
        // Waits until the plan has more than one item and position 2 is bound, since the step
        // helpers use positions 1 and 2.
        waitFor(() -> steps.getAdapter().getItemCount() > 1 && steps.findViewHolderForAdapterPosition(2) != null);
        return activity;
    }

    private static Inspection loadDraft(Facility facility) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // A new InspectionFacade is made on each call, so the draft is read from what was saved.
        return new InspectionFacade(app).getInspectionForFacility(facility, new Inspector("unused"));
    }

    private static View step(RecyclerView steps, int position) {
        // Idling first lets pending layout bind the holder. A position that is not bound returns a
        // null holder and fails here.
        idle();
        return steps.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(View row, int buttonId) {
        tap(row.findViewById(buttonId));
    }

    /** Clicks as the user does; the click debouncing of the app's view bindings is released on the main looper. */
    private static void tap(View view) {
        view.performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
