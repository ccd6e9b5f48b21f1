package com.caltaro.mother.adapter;

/**
 * 切换会话用户的表格
 */
public class UserGridAdapter {
}
