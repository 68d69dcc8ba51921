/*
 * Stand-in for the vendor's back end (see BackendStandIn): where the speaker command channel is,
 * i.e. the speaker stand-in running in this process (SpeakerStandIn.running()), with its session
 * key sealed the way DecryptHelper opens it.
 */
package com.solvirio.stub.backend;

import com.iflytek.vbox.embedded.network.http.entity.response.CloudConnInfoResult;
import com.solvirio.stub.backend.BackendStandIn.Reply;
import com.solvirio.stub.speaker.SpeakerStandIn;

final class CloudEndpoints {

    static void register(BackendStandIn server) {
        server.on("getcloudconfiginfo", CloudEndpoints::cloudConnInfo);
    }

    private static Reply cloudConnInfo(Call call) {
        SpeakerStandIn speaker = SpeakerStandIn.running();
        if (speaker == null) {
            return Reply.fail("100001", "no command channel");
        }
        CloudConnInfoResult result = new CloudConnInfoResult();
        result.Ip = speaker.host();
        result.Port = String.valueOf(speaker.port());
        result.TimeStamp = String.valueOf(System.currentTimeMillis());
        result.Key = speaker.sealedKey(result.TimeStamp);
        return Reply.ok(result);
    }
}
