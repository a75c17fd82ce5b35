/*
 * Maps the string search signs of the mini program to six constants with descriptions. Each sign
 * is indexed once in the static block, and isValid and get then resolve a sign by exact match.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 小程序搜索
 */

public enum MiniProgramSearchSignEnum {

  ACTIVITY("activity", "活动搜索"),
  CONTACTS("contacts", "校友库搜索"),
  COURSE("course", "课程搜索"),
  INFORMATION("information", "论坛"),
  /**
   * The key is singleContents, plural and camel-case; any other spelling fails isValid and makes
   * get return null.
   */
  SINGLECONTENT("singleContents", "图文搜索"),
  /**
   * Keys must remain distinct, since a duplicated key would make the static block overwrite the
   * earlier constant in both maps.
   */
  MALL("mall", "商城搜索");

  private String value;
  private String description;
  private static final Map<String, String> valueMapping = new ConcurrentHashMap<String, String>();
  private static final Map<String, MiniProgramSearchSignEnum> objectMapping = new HashMap<String, MiniProgramSearchSignEnum>();

  static {
    for (MiniProgramSearchSignEnum item : values()) {
      valueMapping.put(item.value(), item.description());
      objectMapping.put(item.value(), item);
    }
  }

  private MiniProgramSearchSignEnum(String value, String description) {
    this.value = value;
    this.description = description;
  }

  public String value() {
    return this.value;
  }

  public String description() {
    return this.description;
  }

  public static boolean isValid(String value) {
    return valueMapping.containsKey(value);
  }

  public static MiniProgramSearchSignEnum get(String key) {
    return objectMapping.get(key);
  }
}
