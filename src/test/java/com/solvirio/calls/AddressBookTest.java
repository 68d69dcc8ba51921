/*
 * Drives the contact screens in Robolectric against the back end that CallTestSupport starts, and
 * checks what each action leaves on the server. Each test signs in a fresh user and seeds contacts
 * with addContact, which calls ReqManager directly. It then clicks views and uses waitFor to poll
 * until a list's row count or the form's finishing state changes. Finally it reads the server's
 * copy back with contacts(), so a change that only shows locally fails. Forms opened from a list
 * are built from the intent the list started, so the extras the app passes between screens are
 * exercised. Phone-contact tests fill PhoneContactsProvider's static PHONES and register it under
 * the contacts authority before the screen reads it.
 */
package com.solvirio.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.vbox.embedded.network.http.entity.response.EditLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.LinkManInfo;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryLinkManResponse;
import com.iflytek.vbox.embedded.network.http.entity.response.TelPhoneInfo;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvirio.android.ClipImageActivity;
import com.solvirio.android.R;
import com.solvirio.android.activity.AddFromAddressBookActivity;
import com.solvirio.android.activity.AddressBookActivity;
import com.solvirio.android.activity.CaptainAddressBookActivity;
import com.solvirio.android.activity.EditContactActivity;
import com.solvirio.stub.backend.BackendStandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The video-call address book: listing, adding, editing and deleting contacts on the back end. */
public class AddressBookTest extends CallTestSupport {

    /**
     * Seeds one contact with a single number straight through the add request, without the UI. The
     * other TelPhoneInfo fields are passed exactly as shown. await throws if the server fails or
     * doesn't answer, so a test never continues on a missing seed.
     */
    private void addContact(String name, String number) throws Exception {
        List<TelPhoneInfo> tel = new ArrayList<>();
        tel.add(new TelPhoneInfo(number, "null", "", ""));
        List<LinkManInfo> contacts = Collections.singletonList(new LinkManInfo(name, tel, ""));
        this.<EditLinkManResponse>await(l -> req.addLinkMan(contacts, l));
    }

    private List<LinkManInfo> contacts() throws Exception {
        // The server may answer with no list at all, for example for a fresh user.
        List<LinkManInfo> list = this.<QueryLinkManResponse>await(l -> req.queryLinkMan(0, "", l)).mLinkManInfos;
        // A null list becomes an empty one, so callers can use isEmpty(), size() and get(0)
        // without a null check.
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Returns the inner ListView of the contact fragment's PullToRefreshListView; rows() reads its
     * adapter and header count.
     */
    private static ListView list(Activity screen) {
        // The lookup starts under fragment_contact because the records fragment has a list with
        // the same R.id.listview.
        return ((PullToRefreshListView) screen.findViewById(R.id.fragment_contact).findViewById(R.id.listview))
                .getRefreshableView();
    }

    @Test
    public void listsTheContactsAndDeletesOneWithItsSwipeMenu() throws Exception {
        signIn();
        addContact("Ada", "13700000001");
        addContact("Ben", "13700000002");
        ActivityController<CaptainAddressBookActivity> book = Robolectric.buildActivity(CaptainAddressBookActivity.class).setup();
        final ListView list = list(book.get());
        // rows() gives -1 until an adapter is set, so this holds only once both seeded contacts
        // are shown.
        assertTrue("loaded", waitFor(() -> rows(list) == 2, 5000));

        ((SwipeMenuListView) list).smoothOpenMenu(list.getHeaderViewsCount());
        // A ListView only creates row views when it is laid out, so it is measured and laid out at
        // a fixed 1080 by 1920 size; getChildAt below then finds the row with its menu open.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Child index headerCount is the first data row, Ada's, whose menu was opened above.
        ViewGroup row = (ViewGroup) list.getChildAt(list.getHeaderViewsCount());
        // The swipe menu is the row's last child, and its first item is the one clicked.
        ViewGroup menu = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
        menu.getChildAt(0).performClick();
        assertTrue("deleted", waitFor(() -> rows(list) == 1, 5000));
        // Only Ben is left on the server, so the first row's contact was removed there and not
        // just hidden in the list.
        assertEquals("Ben", contacts().get(0).name);
    }

    @Test
    public void addsAContactFromTheVideoCallForm() throws Exception {
        signIn();
        // With captain_flag set, the form uses the captain fields and save button looked up below.
        Intent intent = new Intent().putExtra("captain_flag", true);
        ActivityController<EditContactActivity> form = Robolectric.buildActivity(EditContactActivity.class,
                intent.setClassName("com.solvirio.android", EditContactActivity.class.getName())).setup();
        final EditContactActivity screen = form.get();
        TextView save = screen.findViewById(R.id.tv_captain_save);
        ((EditText) screen.findViewById(R.id.et_captain_name)).setText("Cleo");
        // The save button is checked right after each setText, with no wait, so it follows the
        // field contents at once.
        assertFalse("a name alone can't be saved", save.isEnabled());
        ((EditText) screen.findViewById(R.id.et_captain_phone)).setText("13700000003");
        assertTrue(save.isEnabled());
        save.performClick();
        // finish() comes only after the server answers; waitFor idles the main looper so the
        // response callback can run.
        assertTrue("saved", waitFor(screen::isFinishing, 5000));
        // The form reports success with RESULT_OK and a true "result" extra.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("result", false));
        // get(0) is Cleo because the user was created empty in this test.
        assertEquals("Cleo", contacts().get(0).name);
    }

    @Test
    public void editsAContactAndRefusesAnEmptyNumber() throws Exception {
        signIn();
        addContact("Dan", "13700000004");
        // The plain address book, not the captain one, opens the form with the et_name and
        // et_phone_num fields.
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        final ListView list = list(book);
        assertTrue("loaded", waitFor(() -> rows(list) == 1, 5000));
        int first = list.getHeaderViewsCount();
        // Clicks the first data row: the position and the id are both the header count.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        // A row click starts the form for a result. Its intent is reused so that the form gets the
        // contact the way the book passes it.
        Intent intent = shadowOf(book).getNextStartedActivityForResult().intent;
        ActivityController<EditContactActivity> form = Robolectric.buildActivity(EditContactActivity.class, intent).setup();
        final EditContactActivity screen = form.get();
        EditText name = screen.findViewById(R.id.et_name);
        EditText number = screen.findViewById(R.id.et_phone_num);
        // The name field is filled from the contact carried in the intent.
        assertEquals("Dan", name.getText().toString());

        number.setText("");
        screen.findViewById(R.id.tv_edit_or_add).performClick();
        // The condition is never true, so this only idles about 300 ms, long enough for a save
        // that was wrongly sent to come back.
        waitFor(() -> false, 300);
        assertFalse(screen.isFinishing());
        // The server still has the old number, so the empty one was never sent.
        assertEquals("13700000004", contacts().get(0).telNum.get(0).mTelNo);

        name.setText("Daniel");
        number.setText("13700000005");
        screen.findViewById(R.id.tv_edit_or_add).performClick();
        // The same form now saves both changes and finishes.
        assertTrue("saved", waitFor(screen::isFinishing, 5000));
        LinkManInfo edited = contacts().get(0);
        assertEquals("Daniel", edited.name);
        assertEquals("13700000005", edited.telNum.get(0).mTelNo);
    }

    @Test
    public void anEditTheServerFailedIsSentAgainOnTheNextSave() throws Exception {
        signIn();
        addContact("Ida", "13700000013");
        // The back end's registered handlers sit in a private map; the edit handler is kept so
        // that it can be put back after the failure.
        Map<String, BackendStandIn.Endpoint> endpoints = ReflectionHelpers.getField(backend, "endpoints");
        BackendStandIn.Endpoint edit = endpoints.get("editlinkman");
        // Every edit now fails with the description "busy", which is the toast text waited for
        // below.
        backend.on("editlinkman", call -> BackendStandIn.Reply.fail("100000", "busy"));
        // Passes the server's own contact as contactInfo, as a row click would.
        Intent intent = new Intent().setClassName("com.solvirio.android", EditContactActivity.class.getName())
                .putExtra("contactInfo", contacts().get(0));
        EditContactActivity screen = Robolectric.buildActivity(EditContactActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("Ivy");
        // The failure handler is removed in the finally block even if the toast never shows, so
        // the second click below reaches the normal handler.
        try {
            screen.findViewById(R.id.tv_edit_or_add).performClick();
            assertTrue(waitFor(() -> "busy".equals(ShadowToast.getTextOfLatestToast()), 5000));
        } finally {
            backend.on("editlinkman", edit);
        }
        // The same screen still holds "Ivy", so a second click sends the edit again after the
        // failed try.
        screen.findViewById(R.id.tv_edit_or_add).performClick();
        assertTrue("saved", waitFor(screen::isFinishing, 5000));
        assertEquals("Ivy", contacts().get(0).name);
    }

    @Test
    public void aContactsPhotoFromTheGalleryIsSavedWithTheContact() throws Exception {
        signIn();
        addContact("Hal", "13700000012");
        // The photo path is taken from the captain book, so the form saves with tv_captain_save.
        CaptainAddressBookActivity book = Robolectric.buildActivity(CaptainAddressBookActivity.class).setup().get();
        final ListView list = list(book);
        assertTrue("loaded", waitFor(() -> rows(list) == 1, 5000));
        int first = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(first, null, list), first, first);
        Intent edit = shadowOf(book).getNextStartedActivityForResult().intent;
        final EditContactActivity screen = Robolectric.buildActivity(EditContactActivity.class, edit).setup().get();

        screen.findViewById(R.id.tv_add_photo).performClick();
        // The add-photo click shows a PopupWindow; the application shadow gives the latest one.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // Picking from the gallery starts an activity for a result, and its intent is needed to
        // deliver the result.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A real 4 by 2 PNG is written to the cache dir so that the form has a readable image file
        // behind the returned Uri.
        File picked = new File(screen.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Hands back the file's Uri as the gallery's answer; the form then starts the cropping
        // screen.
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        // ClipImageActivity is run for real on the crop intent, and its result code and intent are
        // passed back unchanged.
        ClipImageActivity clip = Robolectric.buildActivity(ClipImageActivity.class, crop).setup().get();
        clip.findViewById(R.id.clip_image_ok).performClick();
        shadowOf(screen).receiveResult(crop, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        screen.findViewById(R.id.tv_captain_save).performClick();
        assertTrue("saved", waitFor(screen::isFinishing, 5000));
        assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("result", false));
        String photo = contacts().get(0).photo;
        // The saved photo is an address under the back end's img/ path rather than the local file,
        // so the image went to the server with the contact.
        assertTrue(photo, photo.startsWith(backend.baseUrl() + "img/"));
    }

    @Test
    public void aNewContactWithoutNumberIsNotSent() throws Exception {
        signIn();
        // With no extras, the form opens empty in the plain layout.
        Intent intent = new Intent().setClassName("com.solvirio.android", EditContactActivity.class.getName());
        ActivityController<EditContactActivity> form = Robolectric.buildActivity(EditContactActivity.class, intent).setup();
        EditContactActivity screen = form.get();
        ((EditText) screen.findViewById(R.id.et_name)).setText("Eve");
        screen.findViewById(R.id.tv_edit_or_add).performClick();
        // Waits up to 2 s for any toast, then checks that it is the name-and-number prompt.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 2000);
        assertEquals(screen.getString(R.string.input_name_number), ShadowToast.getTextOfLatestToast());
        // No contact reached the server.
        assertTrue(contacts().isEmpty());
    }

    @Test
    public void addsContactsFromThePhonesAddressBookRenamingATwin() throws Exception {
        signIn();
        addContact("Fay", "13700000009");
        // PHONES is static and outlives a test, so it is cleared before it is filled.
        PhoneContactsProvider.PHONES.clear();
        // This phone entry has the same name as the seeded contact, and its number contains
        // dashes.
        PhoneContactsProvider.add(1, "Fay", "137-0000-0010");
        PhoneContactsProvider.add(2, "Gus", "+86 137 0000 0011");
        // Registers the provider under the ContactsContract authority so that the screen's contact
        // queries reach it.
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent().setClassName("com.solvirio.android", AddFromAddressBookActivity.class.getName())
                .putExtra("flag", true);
        final AddFromAddressBookActivity screen = Robolectric.buildActivity(AddFromAddressBookActivity.class, intent).setup().get();
        final ListView list = ((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView();
        // Both phone entries are listed before any selection.
        assertTrue("read", waitFor(() -> rows(list) == 2, 5000));

        screen.findViewById(R.id.tv_check).performClick();
        // After the check control and then complete, three contacts on the server show that both
        // entries were sent.
        screen.findViewById(R.id.tv_complete).performClick();
        // contacts() throws while a request fails; that counts as not yet.
        assertTrue("added", waitFor(() -> { try { return contacts().size() == 3; } catch (Exception e) { return false; } }, 5000));
        List<LinkManInfo> book = contacts();
        // The name that was already in the book is saved with "(2)" added.
        assertEquals("Fay(2)", book.get(1).name);
        // The dashes are removed from the number.
        assertEquals("13700000010", book.get(1).telNum.get(0).mTelNo);
        // The spaces are removed, and the leading + and country code are kept.
        assertEquals("+8613700000011", book.get(2).telNum.get(0).mTelNo);
    }

    /** Text put into the search field while nothing has the focus still lists the matching contact. */
    @Test
    public void searchingThePhonesAddressBookListsTheMatch() throws Exception {
        signIn();
        PhoneContactsProvider.PHONES.clear();
        PhoneContactsProvider.add(1, "Fay", "13700000010");
        PhoneContactsProvider.add(2, "Gus", "13700000011");
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
        Intent intent = new Intent().setClassName("com.solvirio.android", AddFromAddressBookActivity.class.getName())
                .putExtra("flag", true);
        AddFromAddressBookActivity screen = Robolectric.buildActivity(AddFromAddressBookActivity.class, intent).setup().get();
        // The phone contacts must be loaded before the search can find one.
        assertTrue("read", waitFor(() -> rows(((PullToRefreshListView) screen.findViewById(R.id.listview)).getRefreshableView()) == 2, 5000));
        ((EditText) screen.findViewById(R.id.search_edit)).setText("Gus");
        // The search shows its matches in a separate list, read right after setText without a
        // wait.
        ListView found = ((PullToRefreshListView) screen.findViewById(R.id.search_result_listview)).getRefreshableView();
        assertEquals(1, rows(found));
    }
}
