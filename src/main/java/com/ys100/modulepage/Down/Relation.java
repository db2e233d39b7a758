package com.ys100.modulepage.Down;

/**
 * One entry of the "relation" list sent when a download task is created (serialized by Gson).
 */
public class Relation {

    private final String uuid;
    private final String fileinfo_id;
    private final String name;
    private final int isdir;
    private final String pid;

    public Relation(String uuid, String fileinfo_id, String name, int isdir, String pid) {
        this.uuid = uuid;
        this.fileinfo_id = fileinfo_id;
        this.name = name;
        this.isdir = isdir;
        this.pid = pid;
    }
}
