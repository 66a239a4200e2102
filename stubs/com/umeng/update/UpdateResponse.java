// Stand-in for the Umeng update SDK: a newer version's description.
package com.umeng.update;

public class UpdateResponse {
    public String version;
    public String updateLog;
    public String target_size;
}
