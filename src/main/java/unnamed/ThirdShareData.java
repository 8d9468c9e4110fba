/*
 * A plain mutable holder; both fields stay null until they are set.
 */
package unnamed;

/** What a share panel offers: the channel types to show (3 WeChat, 4 Moments, 6 copy link, 11 DingTalk) and the message. */
public class ThirdShareData {
    public int[] channels;
    public ShareMessage message;
}
