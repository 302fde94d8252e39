/*
 * Drives the app's list screens under Robolectric against the scripted server that ScriptedServer
 * runs. Each test scripts replies per endpoint, builds an activity, and uses await until the
 * replies reach the screen. It then checks three things: the form fields each request carried
 * (sent), the texts the rows show (column), and which activity a tap starts. The server's reply
 * queues and request log last for the whole test, so counts taken from sent grow across loops and
 * screens. Paging shows up as the offset of each later request, and search as the text typed into
 * the searchElectrician field.
 */
package com.lt.landt;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.lt.landt.delete.AddGiftStatus;
import com.lt.landt.delete.ElectricianList;
import com.lt.landt.delete.HoCustomerContacted;
import com.lt.landt.delete.HoCustomerGiftStatus;
import com.lt.landt.delete.HoGiftDetails;
import com.lt.landt.model.ElectricianListModel;
import com.lt.landt.model.HoCustomerListModel;
import com.lt.landt.tab_fragment.TabMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OtherScreensTest extends ScriptedServer {

    /**
     * The screens whose list lives under giftStatusList and that have a norecords view, walked by
     * the no-records test.
     */
    private static final List<Class<? extends Activity>> LIST_SCREENS =
            Arrays.asList(AddGiftStatus.class, HoCustomerContacted.class, HoCustomerGiftStatus.class);

    private static RecyclerView rows(Activity screen) {
        return screen.findViewById(R.id.giftStatusList);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so two calls in a row read two
     * different starts. If nothing was started, the chain throws a NullPointerException.
     */
    private static String started(Activity screen) {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenMenuOpensGiftStockAndHoCustomerGiftStatus() throws Exception {
        // The main screen's tabs ask these two endpoints, and empty arrays let them load with no
        // rows.
        reply("isoWiseAllElectricianList", "[]");
        reply("searchHoElectrician", "[]");
        TabMainActivity main = Robolectric.buildActivity(TabMainActivity.class).setup().get();
        MenuBuilder menu = (MenuBuilder) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        // The menu may be filled only after setup returns, so the test waits for both items before
        // reading titles.
        await(() -> menu.size() == 2);

        assertEquals("Gift Stock Details", menu.getItem(0).getTitle().toString());
        menu.performItemAction(menu.getItem(0), 0);
        assertEquals(HoGiftDetails.class.getName(), started(main));
        assertEquals("Ho Customer Gift Status", menu.getItem(1).getTitle().toString());
        menu.performItemAction(menu.getItem(1), 0);
        assertEquals(HoCustomerGiftStatus.class.getName(), started(main));
    }

    @Test
    public void giftStockShowsEachGiftOfTheOfficeWithItsRemainingCount() throws Exception {
        // The two gifts differ in giftcount and remainingCount (10 vs 7, 6 vs 0), which shows that
        // the count column takes remainingCount. The second gift has no office_name.
        reply("getGiftStatus", "[{\"giftname\":\"Wall Clock (2)\",\"giftcount\":\"10\",\"remainingCount\":7,"
                + "\"office_name\":\"Pune\"},{\"giftname\":\"Tool Kit (5)\",\"giftcount\":\"6\",\"remainingCount\":0}]");
        Activity stock = Robolectric.buildActivity(HoGiftDetails.class).setup().get();
        RecyclerView gifts = stock.findViewById(R.id.giftDetailsList);

        await(() -> gifts.getChildCount() == 2);
        // Pune is the localOffice of the ISO that ScriptedServer signs in, sent as the branch
        // field.
        assertEquals("{branch=Pune}", sent("getGiftStatus").get(0).toString());
        assertEquals(texts("Wall Clock (2)", "Tool Kit (5)"), column(gifts, R.id.giftname));
        assertEquals(texts("7", "0"), column(gifts, R.id.count));
        assertFalse(shown(stock.findViewById(R.id.progressBar)));
    }

    @Test
    public void hoCustomerGiftStatusListsSearchesPagesAndOpensTheForm() throws Exception {
        // Three replies in turn: a page of two rows, a page of one, then "[]", which answers every
        // later request because the last reply repeats.
        reply("searchHoElectrician", list(person("H1", "Shree Electricals", "9922000001"),
                person("H2", "Om Switchgear", "9922000002")), list(person("H3", "Sai Wiring Works", "9922000003")), "[]");
        Activity screen = Robolectric.buildActivity(HoCustomerGiftStatus.class).setup().get();

        // A count of 3 means both pages were appended. Setup asks for offset 0, and the rows
        // ending on the screen trigger the next page at offset 2, the number of rows already held.
        await(() -> rows(screen).getAdapter().getItemCount() == 3);
        assertEquals("{name_mobile=, iso_id=101, offset=0}", sent("searchHoElectrician").get(0).toString());
        assertEquals("2", sent("searchHoElectrician").get(1).get("offset"));
        assertEquals(texts("Shree Electricals", "Om Switchgear"), column(rows(screen), R.id.electricianName).subList(0, 2));
        assertEquals(texts("Contacted", "Contacted"), column(rows(screen), R.id.electricianEmail).subList(0, 2));
        // Scrolling to the third row asks again at offset 3. That request gets "[]", so the count
        // stays 3.
        rows(screen).scrollToPosition(2);
        await(() -> sent("searchHoElectrician").size() == 3);
        assertEquals("3", sent("searchHoElectrician").get(2).get("offset"));

        // A new script replaces the endpoint's queue, so the search's first request gets Sai and
        // every later one gets "[]".
        reply("searchHoElectrician", list(person("H3", "Sai Wiring Works", "9922000003")), "[]");
        ((EditText) screen.findViewById(R.id.searchElectrician)).setText("sai");
        await(() -> rows(screen).getAdapter().getItemCount() == 1);
        // A search starts again from offset 0 with the typed text as name_mobile. This is the
        // fourth request of the test, hence index 3.
        assertEquals("{name_mobile=sai, iso_id=101, offset=0}", sent("searchHoElectrician").get(3).toString());

        Intent form = tapFirstRow(screen, rows(screen));
        // Here the fully qualified class in the delete package is checked, while the unqualified
        // name in the HoCustomerContacted test resolves to com.lt.landt.
        assertEquals(com.lt.landt.delete.SetHoCustomerGiftStatus.class.getName(), form.getComponent().getClassName());
        assertEquals("H3", form.getStringExtra("id"));
        assertEquals("Contacted", form.getStringExtra("contacted"));
    }

    /**
     * reply(1, ...) holds back the second reply, the page at offset 2 holding H9, by 500 ms. The
     * search "om" then gets H2 and H6 at offset 0, and "[]" for its next page and all after.
     */
    @Test
    public void aLateReplyToAnEarlierRequestIsDroppedAndTheSearchStillPages() throws Exception {
        // The first page, its next page (late), the first page of the search, its next page.
        reply(1, "searchHoElectrician", list(person("H1", "Shree Electricals", "9922000001"),
                person("H2", "Om Switchgear", "9922000002")), list(person("H9", "Old Page Row", "9922000009")),
                list(person("H2", "Om Switchgear", "9922000002"), person("H6", "Omkar Cables", "9922000006")), "[]");
        Activity screen = Robolectric.buildActivity(HoCustomerGiftStatus.class).setup().get();
        // Two requests mean the first page was shown and its next-page request went out, whose
        // reply is still held.
        await(() -> sent("searchHoElectrician").size() == 2);

        ((EditText) screen.findViewById(R.id.searchElectrician)).setText("om");
        await(() -> sent("searchHoElectrician").size() == 4);
        // The search pages on from its own two rows, not from the three the late page would have
        // made.
        assertEquals("{name_mobile=om, iso_id=101, offset=2}", sent("searchHoElectrician").get(3).toString());
        // Sleeping 600 ms outlasts the 500 ms delay so the late H9 page does arrive, and settle
        // lets it reach the main looper. The check below then shows it was dropped.
        Thread.sleep(600);
        settle();
        assertEquals(texts("Om Switchgear", "Omkar Cables"), column(rows(screen), R.id.electricianName));
    }

    @Test
    public void addGiftStatusListsTheIsosElectriciansAndOpensTheirForm() throws Exception {
        reply("searchElectrician", list(person("E1", "Arjun Mehta", "9876500001")), "[]");
        Activity screen = Robolectric.buildActivity(AddGiftStatus.class).setup().get();

        Intent form = tapFirstRow(screen, rows(screen));
        // tapFirstRow has already waited for a row, so the request that filled it is in the log.
        assertEquals("{name_mobile=, iso_id=101, offset=0}", sent("searchElectrician").get(0).toString());
        assertEquals(SetElectricianGiftStatus.class.getName(), form.getComponent().getClassName());
        assertEquals("Arjun Mehta", form.getStringExtra("fullname"));
        // giftIntrested carries the row's giftintrested value that person puts in every row.
        assertEquals("Torch (1)", form.getStringExtra("giftIntrested"));
    }

    @Test
    public void hoCustomerContactedListsTheIsosCustomersAndOpensTheirForm() throws Exception {
        reply("searchHoElectrician", list(person("H1", "Shree Electricals", "9922000001")), "[]");
        Activity screen = Robolectric.buildActivity(HoCustomerContacted.class).setup().get();

        Intent form = tapFirstRow(screen, rows(screen));
        assertEquals("{name_mobile=, iso_id=101, offset=0}", sent("searchHoElectrician").get(0).toString());
        // The unqualified name resolves to com.lt.landt, since the file imports no class of that
        // name.
        assertEquals(SetHoCustomerGiftStatus.class.getName(), form.getComponent().getClassName());
        assertEquals("Shree Electricals", form.getStringExtra("fullname"));
        assertEquals("Contacted", form.getStringExtra("contacted"));
    }

    @Test
    public void localElectricianListFiltersAsYouTypeAndOpensAddElectrician() throws Exception {
        // No reply is scripted, yet the list starts with five names.
        Activity screen = Robolectric.buildActivity(ElectricianList.class).setup().get();
        ListView names = screen.findViewById(R.id.giftStatusList);
        assertEquals(5, names.getAdapter().getCount());

        ((EditText) screen.findViewById(R.id.searchElectrician)).setText("ki");
        // Filtering runs through a Filter, whose results reach the list only after the looper
        // runs, hence the wait.
        await(() -> names.getAdapter().getCount() == 1);
        assertEquals("Kiran Patil", names.getAdapter().getItem(0));
        names.performItemClick(names.getChildAt(0), 0, 0);
        assertEquals(AddElectrician.class.getName(), started(screen));
    }

    @Test
    public void listScreensShowNoRecordsOnlyWhenTheListHoldsNoRows() throws Exception {
        // Both endpoints are scripted on every pass because AddGiftStatus asks searchElectrician
        // and the other two ask searchHoElectrician.
        for (Class<? extends Activity> type : LIST_SCREENS) {
            reply("searchElectrician", list(person("E1", "Arjun Mehta", "9876500001")), "[]");
            reply("searchHoElectrician", list(person("H1", "Shree Electricals", "9922000001")), "[]");
            String endpoint = type == AddGiftStatus.class ? "searchElectrician" : "searchHoElectrician";
            // Taken before the screen is built, because the request log still holds the earlier
            // passes' requests.
            int asked = sent(endpoint).size();
            Activity screen = Robolectric.buildActivity(type).setup().get();
            TextView norecords = screen.findViewById(R.id.norecords);

            // The empty page that ends the list keeps the row already shown.
            await(() -> sent(endpoint).size() == asked + 2);
            settle();
            assertEquals(1, rows(screen).getChildCount());
            assertTrue(shown(rows(screen)));
            assertFalse(shown(norecords));

            // Every search request from here on gets an empty array.
            reply(endpoint, "[]");
            ((EditText) screen.findViewById(R.id.searchElectrician)).setText("nobody");
            await(() -> shown(norecords));
            // With no rows, the list is hidden while norecords shows.
            assertFalse(shown(rows(screen)));
        }
    }

    @Test
    public void listFiltersKeepRowsWhoseNameMobileOrEmailHoldTheText() throws Exception {
        List<String> endpoints = texts("isoWiseAllElectricianList", "searchHoElectrician", "searchElectrician");
        List<RecyclerView> lists = new ArrayList<>();
        // A running total across screens, since the log keeps each earlier screen's requests.
        int asked = 0;
        for (Class<? extends Activity> type : Arrays.asList(TabMainActivity.class, AddGiftStatus.class,
                HoCustomerContacted.class, HoCustomerGiftStatus.class)) {
            for (String endpoint : endpoints) {
                // All three endpoints are scripted again before each screen, so whichever ones it
                // asks return the same two rows and then "[]".
                reply(endpoint, list(person("E1", "Arjun Mehta", "9876500001"),
                        person("H2", "Om Switchgear", "9922000002")), "[]");
            }
            Activity screen = Robolectric.buildActivity(type).setup().get();
            // Each list asks for its first page and then, its rows ending on the screen, the next.
            asked += screen instanceof TabMainActivity ? 4 : 2;
            final int expected = asked;
            await(() -> sent(endpoints.get(0)).size() + sent(endpoints.get(1)).size()
                    + sent(endpoints.get(2)).size() == expected);
            if (screen instanceof TabMainActivity) {
                for (Fragment tab : ((TabMainActivity) screen).getSupportFragmentManager().getFragments()) {
                    lists.add((RecyclerView) tab.getView().findViewById(R.id.giftStatusList));
                }
            } else {
                lists.add(rows(screen));
            }
            // This also awaits the lists gathered for earlier screens, which still show their two
            // rows.
            for (RecyclerView rows : lists) {
                await(() -> rows.getChildCount() == 2);
            }
        }
        // From here every page asked while filtering comes back empty, so only the adapters' own
        // data is filtered.
        for (String endpoint : endpoints) {
            reply(endpoint, "[]");
        }
        // {text, the names kept}: by name ignoring case, all again, by mobile, by email, none.
        String[][] filters = {{"ARJ", "Arjun Mehta"}, {"", "Arjun Mehta", "Om Switchgear"},
                {"00002", "Om Switchgear"}, {"om.sw", "Om Switchgear"}, {"zz"}};
        for (RecyclerView rows : lists) {
            RecyclerView.Adapter<?> adapter = rows.getAdapter();
            // RecyclerView.Adapter has no filter method, so getFilter is looked up on each
            // adapter's own class, which must declare it public and return a Filter.
            Filter filter = (Filter) adapter.getClass().getMethod("getFilter").invoke(adapter);
            for (String[] kept : filters) {
                filter.filter(kept[0]);
                // The expected names are the filter row without its first element; for "zz" that
                // leaves an empty list.
                await(() -> column(rows, R.id.electricianName).equals(Arrays.asList(kept).subList(1, kept.length)));
            }
            // A page added while a search shows is searched too; a list given afresh replaces it.
            Class<?> model = adapter.getClass().getSimpleName().startsWith("HoCustomerList")
                    ? HoCustomerListModel.class : ElectricianListModel.class;
            // Sai is appended while the last filter, "zz", is active. The "sai" search below shows
            // Sai, which proves the appended row joined the data being searched.
            adapter.getClass().getMethod("addAll", List.class).invoke(adapter, models(model, person("H3", "Sai Wiring Works", "9922000003")));
            filter.filter("sai");
            await(() -> column(rows, R.id.electricianName).equals(texts("Sai Wiring Works")));
            // RefreshList replaces all rows with Kiran Naik alone, so the empty filter below shows
            // no earlier row.
            adapter.getClass().getMethod("RefreshList", List.class).invoke(adapter, models(model, person("E5", "Kiran Naik", "9876500005")));
            filter.filter("");
            await(() -> column(rows, R.id.electricianName).equals(texts("Kiran Naik")));
        }
    }

    private static List<?> models(Class<?> model, String... rows) throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        // Jackson maps the JSON array built by list to a List of the given model class.
        return mapper.readValue(list(rows), mapper.getTypeFactory().constructCollectionType(List.class, model));
    }
}
