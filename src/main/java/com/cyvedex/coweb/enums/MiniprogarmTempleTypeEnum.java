/*
 * Maps the message template type codes 0 to 4 to constants and descriptions. Both lookup maps are
 * filled once in the static block and read afterwards by isValid and get.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 小程序消息模板类型-枚举
 */
public enum MiniprogarmTempleTypeEnum {
	PUBLISH_SUCCESS_WAIT(0,"发布成功,等待审核"),
	PUBLISH_SUCCESS(1,"发布成功"),
	PUBLISH_FAILED(2,"发布失败"),
	COMMENT(3,"评论留言"),
	PRAISE(4,"点赞");
	
	
	private int value;
	private String description;
	private static final Map<Integer, String> valueMapping = new ConcurrentHashMap<Integer, String>();
	private static final Map<Integer, MiniprogarmTempleTypeEnum> objectMapping = new HashMap<Integer, MiniprogarmTempleTypeEnum>();

	static {
		for (MiniprogarmTempleTypeEnum item : values()) {
			valueMapping.put(item.value(), item.description());
			objectMapping.put(item.value(), item);
		}
	}

	private MiniprogarmTempleTypeEnum(int value, String description) {
		this.value = value;
		this.description = description;
	}

	public int value() {
		return this.value;
	}

	public String description() {
		return this.description;
	}

	/**
	 * Code 0 is a valid key here: isValid(0) is true and get(0) returns PUBLISH_SUCCESS_WAIT,
	 * while isValid(5) is false.
	 */
	public static boolean isValid(int value) {
		return valueMapping.containsKey(value);
	}

	public static MiniprogarmTempleTypeEnum get(Integer key) {
		return objectMapping.get(key);
	}
}
