// Stand-in for the Tencent IM SDK's TIMFutureFriendType: a request sent, a request received, or decided.
package com.tencent;

public enum TIMFutureFriendType {
    TIM_FUTURE_FRIEND_PENDENCY_OUT_TYPE,
    TIM_FUTURE_FRIEND_PENDENCY_IN_TYPE,
    TIM_FUTURE_FRIEND_DECIDE_TYPE
}
