/* Stand-in for the video-call SDK's call-quality log (com.renvaza.datalog): one text file a call, under the
 * SDK's log folder, with a line of uplink and downlink figures a stats tick. */
package com.renvaza.datalog;

import com.intel.webrtc.base.ConnectionStats;
import com.renvaza.utils.Cons;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class GroupDataLogger {

    private final PeerDataLogInfo info;
    private final String logRootdir;
    private FileWriter writer;

    public GroupDataLogger(PeerDataLogInfo info, String logRootdir) {
        this.info = info;
        this.logRootdir = logRootdir;
    }

    /** False when the log file can't be made. */
    public boolean open() {
        File dir = new File(Cons.ROOT_STORAGE_DIR + File.separator + logRootdir + File.separator + "hydra_data");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        try {
            writer = new FileWriter(new File(dir, info.callType + "_" + info.userId + "_" + System.currentTimeMillis() + ".txt"));
            writer.write(info.callType + " " + info.role + " caller=" + info.callerId + " local=" + info.localId + "\n");
            writer.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public synchronized void writeStats(ConnectionStats uplink, ConnectionStats downlink) {
        if (writer == null) {
            return;
        }
        try {
            writer.write(System.currentTimeMillis() + " up[" + uplink + "] down[" + downlink + "]\n");
            writer.flush();
        } catch (IOException e) {
            close();
        }
    }

    public synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }
}
