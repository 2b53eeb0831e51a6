// Stand-in for the JPush (Jiguang) push SDK's JPushMessage, which no registry serves: the result of an alias operation.
package cn.jpush.android.api;

/** What an alias operation (setAlias/deleteAlias) ended with: the sequence the app passed in. */
public class JPushMessage {

    private final int sequence;

    public JPushMessage(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        return sequence;
    }
}
