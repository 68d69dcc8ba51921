/*
 * Stand-in for the vendor's back end (see BackendStandIn): the names of the speakers a user has
 * bound (AccountEndpoints keeps the speakers). The speaker-name calls name no speaker, so they mean
 * the one the user bound last: the one just set up, which the set-up pages go on to name.
 */
package com.solvirio.stub.backend;

import com.iflytek.vbox.embedded.network.http.entity.request.AccVboxNicNameSetReqPram;
import com.iflytek.vbox.embedded.network.http.entity.request.VboxNicknameBatchParam;
import com.iflytek.vbox.embedded.network.http.entity.response.QueryNicknameReault;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxDetaiList;
import com.iflytek.vbox.embedded.network.http.entity.response.VboxNicknameBatchResult;
import com.iflytek.vbox.embedded.network.http.entity.response.Vboxprofile;
import com.solvirio.stub.backend.BackendStandIn.Reply;

import java.util.ArrayList;
import java.util.List;

final class LinkingEndpoints {

    static void register(BackendStandIn server) {
        server.on("queryvboxnicknamebatch", LinkingEndpoints::nicknames);
        server.on("setvboxnickname", LinkingEndpoints::rename);
        server.on("queryvboxnickname", LinkingEndpoints::nickname);
    }

    /** The names of those of the asked speakers (by vbox id) that the caller has bound. */
    private static Reply nicknames(Call call) {
        VboxNicknameBatchParam p = call.param(VboxNicknameBatchParam.class);
        VboxNicknameBatchResult result = new VboxNicknameBatchResult();
        result.vboxprofiles = new ArrayList<Vboxprofile>();
        for (VboxDetaiList speaker : call.store.speakers(call.userId())) {
            if (p.vboxids != null && p.vboxids.contains(speaker.vboxid)) {
                Vboxprofile profile = new Vboxprofile();
                profile.vboxid = speaker.vboxid;
                profile.nickname = speaker.nickname;
                result.vboxprofiles.add(profile);
            }
        }
        return Reply.ok(result);
    }

    private static Reply rename(Call call) {
        AccVboxNicNameSetReqPram p = call.param(AccVboxNicNameSetReqPram.class);
        VboxDetaiList speaker = lastBound(call);
        if (speaker == null) {
            return Reply.fail("100202", "设备未绑定");
        }
        if (p.nicname == null || p.nicname.trim().isEmpty()) {
            return Reply.fail("100203", "昵称不能为空");
        }
        speaker.nickname = p.nicname;
        return Reply.ok(null);
    }

    private static Reply nickname(Call call) {
        VboxDetaiList speaker = lastBound(call);
        if (speaker == null) {
            return Reply.fail("100202", "设备未绑定");
        }
        QueryNicknameReault result = new QueryNicknameReault();
        result.nickname = speaker.nickname;
        return Reply.ok(result);
    }

    private static VboxDetaiList lastBound(Call call) {
        List<VboxDetaiList> speakers = call.store.speakers(call.userId());
        return speakers.isEmpty() ? null : speakers.get(speakers.size() - 1);
    }
}
