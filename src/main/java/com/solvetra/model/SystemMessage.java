/*
 * Adds no members to its parent class except its own serialVersionUID.
 */
package com.solvetra.model;

/**
 * 系统消息列表（SystemMsgListResult）中的一条，与极光推送的系统消息相同，可直接交给系统消息详情页
 */
public class SystemMessage extends com.solvetra.jpush.SystemMessage {
	private static final long serialVersionUID = 1L;
}
