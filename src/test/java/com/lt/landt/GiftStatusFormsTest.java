/*
 * Drives the three gift-status forms under Robolectric against scripted server replies. A form
 * opened from a list row must show that row's values, fill its gift choices from the gift list
 * reply, and post a fixed set of fields on submit. The electrician and HO customer forms wait for
 * YES in a confirmation dialog and finish on success; the third form posts at once and starts the
 * HO customer gift status list. Other cases check that validation stops at the first bad field,
 * that gift interest shows or hides the gift list, and that an error reply keeps the form open.
 */
package com.lt.landt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.lt.landt.delete.HoCustomerGiftStatus;
import com.lt.landt.tab_fragment.ElectricianList;
import com.lt.landt.tab_fragment.HoContactedList;
import com.lt.landt.tab_fragment.TabMainActivity;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GiftStatusFormsTest extends ScriptedServer {

    /**
     * Each gift name carries a coupon count in brackets, and the posted couponCountReceived comes
     * from that count: "Tool Kit (5)" posts 5 and "Wall Clock (2)" posts 2.
     */
    private static final String OFFICE_GIFTS = "[{\"giftname\":\"Wall Clock (2)\"},{\"giftname\":\"Tool Kit (5)\"}]";
    /**
     * On success the forms show this reply's response text as a toast, which the cases compare
     * against "Gift status updated".
     */
    private static final String DONE = "{\"response\":\"Gift status updated\"}";
    /**
     * The TextInputLayouts whose inline error counts as the form's message; after each submit the
     * checks walk them to find which one, if any, shows an error.
     */
    private static final int[] LABELS = {R.id.lbfullname, R.id.lbmobilenumber, R.id.lbemailid, R.id.lbaddress,
            R.id.lbcity, R.id.lbpincode};

    /**
     * Extras come in pairs of key then value; an odd count reads past the end and throws. setup
     * takes the activity through create, start and resume before returning it.
     */
    private static <T extends Activity> T open(Class<T> form, String... extras) {
        Intent intent = new Intent(context(), form);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(form, intent).setup().get();
    }

    private static String text(Activity form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    private static void set(Activity form, int id, String text) {
        ((TextView) form.findViewById(id)).setText(text);
    }

    private static List<String> choices(Activity form, int spinner) {
        ListAdapter adapter = ((MaterialBetterSpinner) form.findViewById(spinner)).getAdapter();
        List<String> choices = new ArrayList<>();
        // A spinner with no adapter yet gives an empty list, so the await calls can poll this
        // before the gift list arrives.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            choices.add(adapter.getItem(i).toString());
        }
        return choices;
    }

    /** Presses YES or CANCEL in the confirmation dialog. */
    private static void confirm(boolean yes) {
        // Takes the most recent dialog, so call this straight after the submit that raised it. The
        // text check makes sure the intended one of the two buttons is pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView button = dialog.findViewById(yes ? R.id.btn_p : R.id.btn_n);
        assertEquals(yes ? "YES" : "CANCEL", button.getText().toString());
        button.performClick();
    }

    /**
     * Submits the form once a step: the step's field is the first bad one, so its message shows and
     * nothing more happens; then the field is set right. Every field starts bad.
     */
    private static void checksStopAtTheFirstBadField(Activity form, Object[][] steps) {
        for (Object[] step : steps) {
            // Each step is {field id, good value, expected message}. Resetting here keeps a toast
            // from an earlier step from being read as this step's message.
            ShadowToast.reset();
            form.findViewById(R.id.summit).performClick();
            String message = ShadowToast.getTextOfLatestToast();
            // A message may come from a toast or from one field's inline error, but never more
            // than one: the assertNull fails if a toast and an error show together, or if two
            // fields show errors.
            for (int label : LABELS) {
                TextInputLayout layout = form.findViewById(label);
                if (layout.isErrorEnabled()) {
                    assertNull(message);
                    message = layout.getError().toString();
                }
            }
            assertEquals(step[2], message);
            // No confirmation dialog may open while any field is still bad.
            assertNull(ShadowDialog.getLatestDialog());
            set(form, (Integer) step[0], (String) step[1]);
        }
    }

    @Test
    public void electricianFormOpenedFromItsRowPostsTheGiftStatusAndGoesBack() throws Exception {
        // The electrician list gets a one-row page and then an empty page; the customer list gets
        // an empty page.
        reply("isoWiseAllElectricianList", list(person("E1", "Arjun Mehta", "9876500001")), "[]");
        reply("searchHoElectrician", "[]");
        reply("getGiftList", OFFICE_GIFTS);
        reply("updateElectricianGiftStatus", DONE);
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        // tapFirstRow gives the Intent that tapping the row started, so the form is built with
        // exactly the extras the list passes.
        Activity form = Robolectric.buildActivity(SetElectricianGiftStatus.class,
                tapFirstRow(main, (RecyclerView) tab(main, ElectricianList.class).findViewById(R.id.giftStatusList))).setup().get();

        assertEquals("Arjun Mehta", text(form, R.id.fulname));
        assertEquals("9876500001", text(form, R.id.mobilenumber));
        // Pincode, interest, gift, coupon and status are not passed to person, so these values
        // come from the fixed fields it gives every row.
        assertEquals("411001", text(form, R.id.pincode));
        assertEquals("Yes", text(form, R.id.giftIntrest));
        assertEquals("Torch (1)", text(form, R.id.selectGift));
        assertEquals("No", text(form, R.id.couponReceived));
        assertEquals("0", text(form, R.id.giftStatus));
        await(() -> choices(form, R.id.selectGift).size() == 2);
        // The gift list request carries only the local office.
        assertEquals("{localOffice=Pune}", sent("getGiftList").get(0).toString());

        set(form, R.id.selectGift, choices(form, R.id.selectGift).get(1));
        set(form, R.id.couponReceived, "Yes");
        set(form, R.id.giftStatus, choices(form, R.id.giftStatus).get(0));
        form.findViewById(R.id.summit).performClick();
        confirm(true);
        await(() -> form.isFinishing());
        // The gift text goes out under both giftintrested and giftname, and couponCountReceived is
        // 5, the bracketed number in "Tool Kit (5)".
        assertEquals("{id=E1, giftintrested=Tool Kit (5), giftstatus=Local award, pincode=Pune, giftname=Tool Kit (5), "
                + "iso_id=101, couponReceived=Yes, couponCountReceived=5}", sent("updateElectricianGiftStatus").get(0).toString());
        assertEquals("Gift status updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hoCustomerFormOpenedFromItsRowPostsOnlyAfterYes() throws Exception {
        reply("isoWiseAllElectricianList", "[]");
        reply("searchHoElectrician", list(person("H1", "Shree Electricals", "9922000001")), "[]");
        reply("getGiftList", OFFICE_GIFTS);
        reply("updateHoElectricianContactedStatus", DONE);
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        Activity form = Robolectric.buildActivity(SetHoCustomerGiftStatus.class,
                tapFirstRow(main, (RecyclerView) tab(main, HoContactedList.class).findViewById(R.id.giftStatusList))).setup().get();

        assertEquals("Shree Electricals", text(form, R.id.fulname));
        assertEquals("Yes", text(form, R.id.giftIntrest));
        assertEquals("Torch (1)", text(form, R.id.selectGift));
        assertEquals("0", text(form, R.id.giftStatus));
        await(() -> choices(form, R.id.selectGift).size() == 2);

        set(form, R.id.selectGift, "Wall Clock (2)");
        set(form, R.id.couponReceived, "Yes");
        set(form, R.id.giftStatus, "Pursing");
        form.findViewById(R.id.summit).performClick();
        // CANCEL closes the dialog; settle lets pending work run, so an unwanted request would
        // appear before the emptiness check.
        confirm(false);
        settle();
        assertTrue(sent("updateHoElectricianContactedStatus").isEmpty());

        form.findViewById(R.id.summit).performClick();
        confirm(true);
        await(() -> form.isFinishing());
        // Here giftintrested carries the interest "Yes", the gift goes under giftSelected, and
        // couponCountReceived is 2, taken from "Wall Clock (2)".
        assertEquals("{id=H1, giftintrested=Yes, pincode=Pune, iso_id=101, giftSelected=Wall Clock (2), "
                        + "couponReceived=Yes, couponCountReceived=2, giftStatus=Pursing}",
                sent("updateHoElectricianContactedStatus").get(0).toString());
        assertEquals("Gift status updated", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void hoGiftStatusFormOpenedFromItsRowPostsAtOnceAndOpensTheList() throws Exception {
        reply("searchHoElectrician", list(person("H1", "Shree Electricals", "9922000001")), "[]");
        // This reply uses name and labels keys; the form joins them as "name (labels)", giving
        // "Torch (1)" and "Multimeter (10)".
        reply("getGiftList", "[{\"name\":\"Torch\",\"labels\":\"1\"},{\"name\":\"Multimeter\",\"labels\":\"10\"}]");
        reply("updateHoElectricianGiftStatus", DONE);
        Activity list = Robolectric.buildActivity(HoCustomerGiftStatus.class).setup().get();
        // Fully qualified because a form with the same simple name lives in com.lt.landt and is
        // used by the other cases.
        Activity form = Robolectric.buildActivity(com.lt.landt.delete.SetHoCustomerGiftStatus.class,
                tapFirstRow(list, (RecyclerView) list.findViewById(R.id.giftStatusList))).setup().get();

        assertEquals("Shree Electricals", text(form, R.id.fulname));
        assertEquals("Contacted", text(form, R.id.contactedStatus));
        await(() -> choices(form, R.id.giftlist).size() == 2);
        // Unlike the other two forms, this one asks for the gift list with an empty body.
        assertEquals("{}", sent("getGiftList").get(0).toString());
        assertEquals(texts("Torch (1)", "Multimeter (10)"), choices(form, R.id.giftlist));
        assertFalse(shown(form.findViewById(R.id.progressBar)));

        set(form, R.id.giftlist, "Multimeter (10)");
        set(form, R.id.giftStatus, "Local award");
        form.findViewById(R.id.summit).performClick();
        // No dialog is pressed: this form posts on the submit itself.
        await(() -> form.isFinishing());
        assertEquals("{id=H1, giftselected=Multimeter (10), giftStatus=Local award, pincode=411001, iso_id=101, "
                        + "intrested=Yes, contacted=Contacted}",
                sent("updateHoElectricianGiftStatus").get(0).toString());
        // As well as finishing, this form starts the HO customer gift status list on success.
        assertEquals(HoCustomerGiftStatus.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void electricianFormChecksStopAtTheFirstBadField() {
        reply("getGiftList", OFFICE_GIFTS);
        Activity form = open(SetElectricianGiftStatus.class, "giftStatus", "0");
        // The gift status field opens holding "0" from the extra. "0" and the empty text both get
        // the same message, and only "Local award" passes. Once every field is right, the submit
        // opens the confirmation dialog instead of posting.
        checksStopAtTheFirstBadField(form, new Object[][]{
                {R.id.fulname, "Arjun Mehta", "Invalid name"},
                {R.id.mobilenumber, "9876500001", "Invalid mobile"},
                {R.id.address, "12 Station Road", "Invalid address"},
                {R.id.city, "Pune", "Invalid city"},
                {R.id.pincode, "411001", "Invalid pincode"},
                {R.id.giftIntrest, "Yes", "Please select gift intreasted or not"},
                {R.id.selectGift, "Torch (1)", "Please select gift"},
                {R.id.couponReceived, "No", "Please select coupon received"},
                {R.id.giftStatus, "", "Please select gift status"},
                {R.id.giftStatus, "Local award", "Please select gift status"}});
        form.findViewById(R.id.summit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hoCustomerFormChecksStopAtTheFirstBadField() {
        reply("getGiftList", OFFICE_GIFTS);
        // This form takes its opening status from the lowercase "giftstatus" extra, and its gift
        // choice has its own message.
        Activity form = open(SetHoCustomerGiftStatus.class, "giftstatus", "0");
        checksStopAtTheFirstBadField(form, new Object[][]{
                {R.id.fulname, "Shree Electricals", "Invalid name"},
                {R.id.mobilenumber, "9922000001", "Invalid mobile"},
                {R.id.address, "1 Market Yard", "Invalid address"},
                {R.id.city, "Pune", "Invalid city"},
                {R.id.pincode, "411021", "Invalid pincode"},
                {R.id.giftIntrest, "No", "Please select gift intreasted or not"},
                {R.id.selectGift, "Torch (1)", "Please select gift intrested in"},
                {R.id.couponReceived, "No", "Please select coupon received"},
                {R.id.giftStatus, "", "Please select gift status"},
                {R.id.giftStatus, "Local award", "Please select gift status"}});
        form.findViewById(R.id.summit).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void hoGiftStatusFormChecksStopAtTheFirstBadField() throws Exception {
        reply("getGiftList", "[]");
        reply("updateHoElectricianGiftStatus", DONE);
        Activity form = open(com.lt.landt.delete.SetHoCustomerGiftStatus.class);
        // This form also checks email and contacted status, and "a@b" passes as an email. Once
        // every field is right, the form posts straight away with no dialog.
        checksStopAtTheFirstBadField(form, new Object[][]{
                {R.id.fulname, "Shree Electricals", "Invalid name"},
                {R.id.mobilenumber, "9922000001", "Invalid mobile"},
                {R.id.emailid, "a@b", "Invalid email"},
                {R.id.address, "1 Market Yard", "Invalid address"},
                {R.id.city, "Pune", "Invalid city"},
                {R.id.pincode, "411021", "Invalid pincode"},
                {R.id.giftIntrest, "No", "Please select gift intreasted or not"},
                {R.id.contactedStatus, "Contacted", "Please select contacted status"},
                {R.id.giftlist, "Torch (1)", "Please select gift intrested in"},
                {R.id.giftStatus, "Local award", "Please select gift status"}});
        // Nothing may be posted while any field was bad.
        assertTrue(sent("updateHoElectricianGiftStatus").isEmpty());
        form.findViewById(R.id.summit).performClick();
        await(() -> sent("updateHoElectricianGiftStatus").size() == 1);
    }

    @Test
    public void giftInterestYesLoadsTheGiftListAgainAndNoHidesIt() throws Exception {
        reply("getGiftList", OFFICE_GIFTS);
        Activity form = open(SetElectricianGiftStatus.class, "intrested", "Yes");
        View gifts = form.findViewById(R.id.selectGift);
        // With interest Yes from the extra, the form asks for the gift list once on opening and
        // shows the gift choice.
        await(() -> sent("getGiftList").size() == 1 && shown(gifts) && !choices(form, R.id.selectGift).isEmpty());

        set(form, R.id.giftIntrest, "No");
        // Choosing No hides the gift choice at once without asking the server.
        assertFalse(shown(gifts));
        set(form, R.id.giftIntrest, "Yes");
        // Choosing Yes again shows the progress bar and asks for the gift list a second time; the
        // bar hides again when the choice shows.
        assertTrue(shown(form.findViewById(R.id.progressBar)));
        await(() -> sent("getGiftList").size() == 2 && shown(gifts));
        assertFalse(shown(form.findViewById(R.id.progressBar)));
    }

    @Test
    public void aGiftTextWithoutItsCouponCountPostsCouponCountZero() throws Exception {
        reply("getGiftList", OFFICE_GIFTS);
        reply("updateElectricianGiftStatus", DONE);
        reply("updateHoElectricianContactedStatus", DONE);
        // The electrician form lets interest "No" through with no gift chosen.
        Activity electrician = open(SetElectricianGiftStatus.class, "id", "E1", "fullname", "Arjun Mehta",
                "mobile", "9876500001", "address", "12 Station Road", "city", "Pune", "pincode", "411001",
                "intrested", "No", "couponReceived", "Yes", "giftStatus", "Local award");
        electrician.findViewById(R.id.summit).performClick();
        confirm(true);
        await(() -> electrician.isFinishing());
        assertEquals("0", sent("updateElectricianGiftStatus").get(0).get("couponCountReceived"));

        // This form reads lowercase extras such as "giftselected", "couponreceived" and
        // "giftstatus".
        Activity customer = open(SetHoCustomerGiftStatus.class, "id", "H1", "fullname", "Shree Electricals",
                "mobile", "9922000001", "address", "1 Market Yard", "city", "Pune", "pincode", "411021",
                "intrested", "Yes", "giftselected", "Torch", "couponreceived", "Yes", "giftstatus", "Pursing");
        customer.findViewById(R.id.summit).performClick();
        confirm(true);
        await(() -> customer.isFinishing());
        assertEquals("0", sent("updateHoElectricianContactedStatus").get(0).get("couponCountReceived"));
    }

    @Test
    public void anErrorReplyKeepsTheFormOpenAndHidesTheProgress() throws Exception {
        reply("getGiftList", OFFICE_GIFTS);
        // Replying "500" makes the update fail: the form must hide its progress bar, stay open and
        // show a toast.
        reply("updateElectricianGiftStatus", "500");
        Activity form = open(SetElectricianGiftStatus.class, "id", "E1", "fullname", "Arjun Mehta",
                "mobile", "9876500001", "address", "12 Station Road", "city", "Pune", "pincode", "411001",
                "intrested", "Yes", "giftIntrested", "Torch (1)", "couponReceived", "No", "giftStatus", "Pursing");
        await(() -> !choices(form, R.id.selectGift).isEmpty());
        // Cleared so the toast count below holds only what this submit shows.
        ShadowToast.reset();
        form.findViewById(R.id.summit).performClick();
        confirm(true);
        assertTrue(shown(form.findViewById(R.id.progressBar)));
        await(() -> !shown(form.findViewById(R.id.progressBar)));
        assertFalse(form.isFinishing());
        assertTrue(ShadowToast.shownToastCount() > 0);
    }
}
