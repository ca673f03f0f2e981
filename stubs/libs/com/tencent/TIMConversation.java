// Stand-in for the Tencent IM SDK's TIMConversation: one-to-one (C2C) messages between the signed-in
// user and the peer, kept by IMService.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final String peer;

    /** Only C2C conversations are kept. */
    TIMConversation(TIMConversationType type, String peer) {
        this.peer = peer;
    }

    /**
     * The callback fires at once here, while the SDK reports the send later, once its server
     * answers.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        String self = IMService.loginUser;
        if (self == null) {
            callBack.onError(6014, "not logged in");
            return;
        }
        if (IMService.blacklistOf(peer).contains(self)) {
            callBack.onError(20007, "被对方拉黑，禁止发送");
            return;
        }
        msg.sender = self;
        msg.receiver = peer;
        IMService.messages.add(msg);
        callBack.onSuccess(msg);
    }

    /** Up to count messages of this conversation sent before lastMsg (null: the latest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> callBack) {
        String self = IMService.loginUser;
        List<TIMMessage> all = IMService.messages;
        int end = lastMsg == null ? all.size() : all.indexOf(lastMsg);
        List<TIMMessage> list = new ArrayList<>();
        for (int i = end - 1; i >= 0 && list.size() < count; i--) {
            TIMMessage m = all.get(i);
            if ((m.sender.equals(self) && m.receiver.equals(peer)) || (m.sender.equals(peer) && m.receiver.equals(self))) {
                list.add(m);
            }
        }
        callBack.onSuccess(list);
    }
}
