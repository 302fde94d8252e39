/*
 * Checks the main screen and its two list tabs under Robolectric with scripted replies. Each tab
 * asks for its first page with the ISO id or the local office, appends later pages by offset, and
 * starts again at offset 0 when a search is typed. The cases also cover dialing a row's number
 * once call permission is granted, the no-records view, and hiding the progress on an error reply.
 * The last case drives the scroll listener by hand through a layout manager whose item count and
 * last visible row are read from an array.
 */
package com.lt.landt;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lt.landt.extra.EndlessRecyclerViewScrollListener;
import com.lt.landt.model.ElectricianListModel;
import com.lt.landt.tab_fragment.ElectricianList;
import com.lt.landt.tab_fragment.HoContactedList;
import com.lt.landt.tab_fragment.TabMainActivity;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends ScriptedServer {

    private static final String ELECTRICIANS = "isoWiseAllElectricianList";
    private static final String HO_CUSTOMERS = "searchHoElectrician";

    @Test
    public void opensWithBothTabsEachAskingForItsFirstPage() throws Exception {
        reply(ELECTRICIANS, "[]");
        reply(HO_CUSTOMERS, "[]");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Electrician List", tabs.getTabAt(0).getText().toString());
        assertEquals("HO Customer List", tabs.getTabAt(1).getText().toString());
        await(() -> sent(ELECTRICIANS).size() == 1 && sent(HO_CUSTOMERS).size() == 1);
        // The search text goes out as name_mobile, empty on first load. The electrician tab sends
        // the ISO id and the customer tab sends the local office, each starting at offset 0.
        assertEquals("{name_mobile=, iso_id=101, offset=0}", sent(ELECTRICIANS).get(0).toString());
        assertEquals("{name_mobile=, localOffice=Pune, offset=0}", sent(HO_CUSTOMERS).get(0).toString());
    }

    @Test
    public void electricianTabShowsRowsWithPicturesAndAppendsTheNextPage() throws Exception {
        // Three replies in turn: two rows, one row, then an empty page.
        reply(ELECTRICIANS, list(person("E1", "Arjun Mehta", "9876500001"), person("E2", "Vikram Desai", "9876500002")),
                list(person("E3", "Rohan Kulkarni", "9876500003")), "[]");
        reply(HO_CUSTOMERS, "[]");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        RecyclerView rows = tab(main, ElectricianList.class).findViewById(R.id.giftStatusList);

        // The first page ends on the screen, so the scroll listener asks for the next one at once.
        await(() -> rows.getAdapter().getItemCount() == 3);
        assertEquals(texts("Arjun Mehta", "Vikram Desai"), column(rows, R.id.electricianName));
        assertEquals(texts("9876500001", "9876500002"), column(rows, R.id.electricianPhone));
        // person builds the email from the name, lower-cased and joined with a dot.
        assertEquals("vikram.desai@example.com", column(rows, R.id.electricianEmail).get(1));
        // Each row's picture is fetched from profileImage/ plus the row id plus ".png".
        await(() -> !sent("profileImage/E1.png").isEmpty());

        rows.scrollToPosition(2);
        await(() -> sent(ELECTRICIANS).size() == 3);
        assertTrue(column(rows, R.id.electricianName).contains("Rohan Kulkarni"));
        // Offsets count the rows already held: 2 after the first two-row page, and 3 once the
        // third row has arrived.
        assertEquals("2", sent(ELECTRICIANS).get(1).get("offset"));
        assertEquals("3", sent(ELECTRICIANS).get(2).get("offset"));

        reply(ELECTRICIANS, list(person("E2", "Vikram Desai", "9876500002")), "[]");
        ((EditText) tab(main, ElectricianList.class).findViewById(R.id.searchElectrician)).setText("vik");
        // Typing a search replaces the list instead of appending to it, leaving the one matching
        // row, and the request starts again from offset 0.
        await(() -> rows.getChildCount() == 1);
        assertEquals("{name_mobile=vik, iso_id=101, offset=0}", sent(ELECTRICIANS).get(3).toString());
        // Paper keeps the page last read: the empty one that ends the list.
        settle();
        List<ElectricianListModel> kept = Paper.book().read("hoelectricianlistmodel");
        assertEquals(0, kept.size());
    }

    @Test
    public void hoCustomerTabShowsTheOfficesCustomersAndSearches() throws Exception {
        reply(ELECTRICIANS, "[]");
        reply(HO_CUSTOMERS, list(person("H1", "Shree Electricals", "9922000001"), person("H2", "Om Switchgear", "9922000002")), "[]");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        View tab = tab(main, HoContactedList.class);
        RecyclerView rows = tab.findViewById(R.id.giftStatusList);

        await(() -> rows.getChildCount() == 2);
        assertEquals(texts("Shree Electricals", "Om Switchgear"), column(rows, R.id.electricianName));
        assertEquals(texts("9922000001", "9922000002"), column(rows, R.id.electricianPhone));
        assertEquals(texts("shree.electricals@example.com", "om.switchgear@example.com"), column(rows, R.id.electricianEmail));
        // The image progress bar of a customer row stays hidden.
        assertFalse(shown(rows.getChildAt(0).findViewById(R.id.imageProgressbar)));
        // The second request is the empty page; two rows leave the end of the list on screen, so
        // it is asked for at once.
        await(() -> sent(HO_CUSTOMERS).size() == 2);

        reply(HO_CUSTOMERS, list(person("H2", "Om Switchgear", "9922000002")), "[]");
        ((EditText) tab.findViewById(R.id.searchElectrician)).setText("om");
        await(() -> rows.getChildCount() == 1);
        assertEquals("{name_mobile=om, localOffice=Pune, offset=0}", sent(HO_CUSTOMERS).get(2).toString());
    }

    @Test
    public void phoneIconDialsTheRowsMobileOnceCallPermissionIsGranted() throws Exception {
        reply(ELECTRICIANS, list(person("E1", "Arjun Mehta", "9876500001")), "[]");
        reply(HO_CUSTOMERS, list(person("H1", "Shree Electricals", "9922000001")), "[]");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        RecyclerView electricians = tab(main, ElectricianList.class).findViewById(R.id.giftStatusList);
        RecyclerView customers = tab(main, HoContactedList.class).findViewById(R.id.giftStatusList);
        await(() -> electricians.getChildCount() == 1 && customers.getChildCount() == 1);
        ShadowActivity screen = shadowOf(main);

        // Before permission is granted, a tap only asks for CALL_PHONE; exactly one activity
        // starts, and it is not a call.
        electricians.getChildAt(0).findViewById(R.id.phonecall).performClick();
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                screen.getLastRequestedPermission().requestedPermissions);
        assertFalse(Intent.ACTION_CALL.equals(screen.getNextStartedActivity().getAction()));
        assertNull(screen.getNextStartedActivity());

        // Once granted, the same tap dials at once with ACTION_CALL and a tel: URI holding the
        // row's mobile number.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        electricians.getChildAt(0).findViewById(R.id.phonecall).performClick();
        Intent call = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9876500001", call.getDataString());
        customers.getChildAt(0).findViewById(R.id.phonecall).performClick();
        assertEquals("tel:9922000001", screen.getNextStartedActivity().getDataString());
    }

    @Test
    public void noRecordsShowsOnlyWhenTheListHoldsNoRows() throws Exception {
        reply(ELECTRICIANS, list(person("E1", "Arjun Mehta", "9876500001")), "[]");
        reply(HO_CUSTOMERS, list(person("H1", "Shree Electricals", "9922000001")), "[]");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        // Runs the same checks on both tabs, each against its own endpoint.
        for (Class<? extends Fragment> type : Arrays.asList(ElectricianList.class, HoContactedList.class)) {
            View tab = tab(main, type);
            RecyclerView rows = tab.findViewById(R.id.giftStatusList);
            TextView norecords = tab.findViewById(R.id.norecords);
            String endpoint = type == ElectricianList.class ? ELECTRICIANS : HO_CUSTOMERS;

            // The empty page that ends the list keeps the row already shown.
            await(() -> sent(endpoint).size() == 2);
            settle();
            assertEquals(1, rows.getChildCount());
            assertTrue(shown(rows));
            assertFalse(shown(norecords));

            // A search answered with an empty page leaves no rows, so the list hides and "No
            // records" shows in its place.
            reply(endpoint, "[]");
            ((EditText) tab.findViewById(R.id.searchElectrician)).setText("nobody");
            await(() -> shown(norecords));
            assertEquals("No records", norecords.getText().toString());
            assertFalse(shown(rows));
        }
    }

    @Test
    public void serverErrorHidesTheProgress() throws Exception {
        // Both endpoints reply "500"; each tab must still hide its progress bar, and the
        // electrician tab shows no rows.
        reply(ELECTRICIANS, "500");
        reply(HO_CUSTOMERS, "500");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        View electricians = tab(main, ElectricianList.class);
        View customers = tab(main, HoContactedList.class);
        await(() -> !shown(electricians.findViewById(R.id.progressBar))
                && !shown(customers.findViewById(R.id.progressBar)));
        assertEquals(0, ((RecyclerView) electricians.findViewById(R.id.giftStatusList)).getChildCount());
    }

    @Test
    public void scrollListenerCountsPagesAndStartsAgainWhenTheListGetsShorter() {
        // state[0] is the item count and state[1] the last visible position, both read by the
        // listener on each scroll.
        final int[] state = new int[2];
        LinearLayoutManager layout = new LinearLayoutManager(context()) {
            @Override
            public int getItemCount() {
                return state[0];
            }

            @Override
            public int findLastVisibleItemPosition() {
                return state[1];
            }
        };
        final List<String> asked = new ArrayList<>();
        EndlessRecyclerViewScrollListener listener = new EndlessRecyclerViewScrollListener(layout) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                asked.add(page + "@" + totalItemsCount);
            }
        };
        // {rows in the list, last visible row}: far from the end, near it, still waiting, a page
        // more, near its end, a shorter list (a new search), an empty one, a short one.
        int[][] scrolls = {{10, 2}, {10, 6}, {10, 9}, {20, 9}, {20, 16}, {4, 3}, {0, -1}, {3, 2}};
        // Each scroll uses a fresh RecyclerView with no adapter, which matches the listener's
        // starting null, so only a shrinking count resets the listener. Trace: {10,2} ends loading
        // at 10 and 7>10 fails; {10,6} gives 11>10, so page 1 at 10; {10,9} is still loading with
        // no growth; {20,9} ends loading, and 14>20 fails.
        for (int[] scroll : scrolls) {
            state[0] = scroll[0];
            state[1] = scroll[1];
            listener.onScrolled(new RecyclerView(context()), 0, 1);
        }
        // Continuing: {20,16} gives 21>20, so page 2 at 20; {4,3} shrinks and resets with loading
        // off, then 8>4 gives page 1 at 4; {0,-1} resets with loading on because the list is
        // empty; {3,2} grows, so loading ends, then 7>3 gives page 1 at 3.
        assertEquals(texts("1@10", "2@20", "1@4", "1@3"), asked);
    }
}
