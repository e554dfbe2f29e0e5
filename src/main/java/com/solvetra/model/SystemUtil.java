/*
 * Static helpers: one builds a colon-separated hex MAC string from the network interfaces, the
 * other counts words in mixed-script text.
 */
package com.solvetra.model;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 系统相关的工具方法
 */
public class SystemUtil {

	/**
	 * 获取设备的Mac地址（优先wlan0），获取不到时返回空字符串
	 */
	public static String getMacAddress() {
		try {
			String mac = "";
			// Interfaces are walked in enumeration order: wlan0 returns at once, otherwise the
			// first interface with a hardware address wins, and any exception yields an empty
			// string.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				byte[] address = ni.getHardwareAddress();
				if (address == null || address.length == 0) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				for (byte b : address) {
					if (sb.length() > 0) {
						sb.append(':');
					}
					// Bytes are formatted as unsigned upper-case hex, so 0x00, 0x1A and 0xAB
					// become "00:1A:AB".
					sb.append(String.format("%02X", b));
				}
				if ("wlan0".equals(ni.getName())) {
					return sb.toString();
				}
				if (mac.length() == 0) {
					mac = sb.toString();
				}
			}
			return mac;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 统计字数：一个汉字或标点算一个字，连续的字母数字算一个单词，空白不计
	 */
	public static int statisticsWordCount(String text) {
		if (text == null) {
			return 0;
		}
		int count = 0;
		boolean inWord = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only ASCII letters and digits join into words, so "Hi 你好!" counts Hi, 你, 好 and ! for
			// a total of 4.
			if (c < 128 && Character.isLetterOrDigit(c)) {
				if (!inWord) {
					count++;
					inWord = true;
				}
			} else {
				inWord = false;
				if (!Character.isWhitespace(c)) {
					count++;
				}
			}
		}
		return count;
	}
}
