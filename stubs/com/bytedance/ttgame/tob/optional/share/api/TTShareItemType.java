package com.bytedance.ttgame.tob.optional.share.api;

/**
 * Stand-in for the Douyin share targets (com.bytedance.ttgame.tob.optional.share.api.TTShareItemType):
 * DY publishes to Douyin, DY_IM sends to a Douyin friend.
 */
public enum TTShareItemType {
    DY,
    DY_IM
}
