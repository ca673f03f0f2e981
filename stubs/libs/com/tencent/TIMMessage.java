// Stand-in for the Tencent IM SDK's TIMMessage: its parts, and its sender, set when it is sent.
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elems = new ArrayList<>();
    String sender;
    String receiver;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public long getElementCount() {
        return elems.size();
    }

    public String getSender() {
        return sender;
    }

    public TIMUserProfile getSenderProfile() {
        return sender == null ? null : IMService.profile(sender);
    }

    public boolean isSelf() {
        return sender == null || sender.equals(IMService.loginUser);
    }
}
