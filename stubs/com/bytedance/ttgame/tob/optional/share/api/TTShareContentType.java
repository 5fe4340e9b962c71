package com.bytedance.ttgame.tob.optional.share.api;

/**
 * Stand-in for the Douyin share content types (com.bytedance.ttgame.tob.optional.share.api.TTShareContentType).
 */
public enum TTShareContentType {
    IMAGE,
    VIDEO,
    IMAGE_VIDEO
}
