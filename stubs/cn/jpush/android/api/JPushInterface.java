// Stand-in for the JPush push service: no push here; it keeps the alias and tags the app sets.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {
    private static String alias;
    private static Set<String> tags;

    /** Starts the push service at the app's start; there is none here to start. */
    public static void init(Context context) {
    }

    /** Keeps alias and tags (null leaves tags as they were) and reports success (0) to callback. */
    public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
        if (alias != null) {
            JPushInterface.alias = alias;
        }
        if (tags != null) {
            JPushInterface.tags = tags;
        }
        if (callback != null) {
            // Called at once here; JPush calls back later, after its server replies.
            callback.gotResult(0, JPushInterface.alias, JPushInterface.tags);
        }
    }

}
