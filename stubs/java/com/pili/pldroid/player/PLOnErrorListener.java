// Stand-in for PLDroidPlayer (Qiniu, com.pili.pldroid.player), a vendor player core no registry here serves.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    boolean onError(int errorCode);
}
