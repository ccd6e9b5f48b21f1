package com.caltaro.mother.utils;

/**
 * 聊天的帮助类
 */
public class ChatHelper {
}
