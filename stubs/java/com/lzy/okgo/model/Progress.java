// Stand-in for OkGo 3.x's com.lzy.okgo.model.Progress: the fields the app reads.
package com.lzy.okgo.model;

public class Progress {
    public long currentSize;
    public long totalSize = -1;
    public float fraction;
    public String filePath;
    public String fileName;

    public Progress update(long current, long total) {
        currentSize = current;
        totalSize = total;
        fraction = total > 0 ? (float) current / total : 0;
        return this;
    }
}
