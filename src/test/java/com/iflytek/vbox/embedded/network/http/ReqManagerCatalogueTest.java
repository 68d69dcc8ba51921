/*
 * Reads the music catalogue held in BackendStandIn's data file through ReqManager.loadResList, and
 * checks that a cancelled request delivers nothing. The root column number 00000000 lists the
 * catalogue's columns. A column's own ColumnNo lists its songs, and an unknown number is refused.
 */
package com.iflytek.vbox.embedded.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.vbox.embedded.network.http.entity.response.ColumnresinfoResult;

import org.junit.Test;

/** The music catalogue of the stand-in's data file, through ReqManager.loadResList. */
public class ReqManagerCatalogueTest extends BackendTestSupport {

    @Test
    public void rootColumnListsItsColumnsAndAColumnItsSongs() throws Exception {
        Result<ColumnresinfoResult> root = new Result<>();
        reqManager.loadResList("00000000", "1", 0, root);
        ColumnresinfoResult.Columnresinfo columns = root.await().result().columnresinfo;
        assertEquals(3, columns.columninfolist.columninfo.size());
        assertEquals("New this week", columns.columninfolist.columninfo.get(0).ColumnName);

        Result<ColumnresinfoResult> column = new Result<>();
        // The column number is taken from the root listing instead of being written in, so the
        // test follows whatever number the data file gives the second column.
        reqManager.loadResList(columns.columninfolist.columninfo.get(1).ColumnNo, "1", 0, column);
        assertEquals("Quiet Harbour", column.await().result().columnresinfo.playlistress.playlistres.get(0).songname);

        Result<ColumnresinfoResult> unknown = new Result<>();
        reqManager.loadResList("99999999", "1", 0, unknown);
        // An unknown column comes back as a refusal with a Base, not as an empty list.
        assertEquals("栏目不存在", unknown.await().failure());
    }

    /** The request loadResList returns is its own tag: cancelling it keeps the answer from the listener. */
    @Test
    public void cancelledRequestNeverReachesItsListener() throws Exception {
        Result<ColumnresinfoResult> result = new Result<>();
        // Cancelling right after queuing, with the returned request as the tag, must leave the
        // listener untold.
        reqManager.cancelRequest(reqManager.loadResList("00000000", "1", 0, result));
        // Idles the main looper for the whole second with no early exit, since any answer at all
        // would mean the cancel did not hold.
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(result.ok);
        assertNull(result.error);
    }
}
