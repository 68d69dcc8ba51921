/*
 * Creates a song list for a freshly signed-up user and adds two catalogue songs to it. It then
 * reads the list back both as songs and as the user's list summary, and checks that a second list
 * with the same name is refused. The playlist number returned by the create call ties the later
 * requests together, and the user id from signUp selects whose lists are read.
 */
package com.iflytek.vbox.embedded.network.http;

import static org.junit.Assert.assertEquals;

import com.iflytek.vbox.embedded.network.http.entity.response.ColumnResResult;
import com.iflytek.vbox.embedded.network.http.entity.response.NullResult;
import com.iflytek.vbox.embedded.network.http.entity.response.OperuserplaylistResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Playlistinfo;
import com.iflytek.vbox.embedded.network.http.entity.response.PlaylistressResult;

import org.junit.Test;

/** The user's own song lists, through ReqManager, holding songs of the stand-in's catalogue. */
public class ReqManagerSongListTest extends BackendTestSupport {

    @Test
    public void createdListHoldsTheSongsAddedToIt() throws Exception {
        // Phone is 137 plus eight digits of the microsecond clock, e.g. 13767890123 for
        // 1234567890123 µs; the prefix differs from the 139 numbers of ReqManagerAccountTest.
        String userId = signUp(String.format("137%08d", System.nanoTime() / 1000 % 100000000L), "pw");
        Result<OperuserplaylistResult> created = new Result<>();
        reqManager.operuserplaylist(ReqManager.OPERTYPE_ADD, "Road trip", "", created);
        String playlistNo = created.await().result().playlistno;

        Result<NullResult> added = new Result<>();
        // Song ids go as one comma-separated string; the two ids here must yield two entries
        // below.
        reqManager.operuserplaylistres("1", playlistNo, "s0001,s0003", added);
        added.await().result();

        Result<PlaylistressResult> songs = new Result<>();
        reqManager.getuserplaylistres(playlistNo, 0, songs);
        PlaylistressResult.Playlistress list = songs.await().result().playlistress;
        assertEquals(2, list.playlistres.size());
        assertEquals("Paper Boats", list.playlistres.get(1).songname);

        Result<ColumnResResult> lists = new Result<>();
        reqManager.getuserplaylist(userId, "", 0, "", lists);
        Playlistinfo info = lists.await().result().playlistinfos.playlistinfo.get(0);
        assertEquals("Road trip", info.playlistname);
        // The summary's rescnt must agree with the two songs the list returned.
        assertEquals(2, info.rescnt);

        Result<OperuserplaylistResult> again = new Result<>();
        // Same name as the list made above, so the back end refuses it.
        reqManager.operuserplaylist(ReqManager.OPERTYPE_ADD, "Road trip", "", again);
        assertEquals("歌单已存在", again.await().failure());
    }
}
