/*
 * Names the four card visibility modes by string key and description, with key lookup built once
 * in the static block. isValid and get compare keys exactly, and main lists every key=description
 * pair to standard output.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 名片可见类型
 */

public enum BusinessCardVisibilityType {

  SELF_ONLY("self-only", "仅自己可见"), 
  LIKE_ONLY("like-only", "喜欢后可见"),
  /**
   * Its key is mixed-case, so get("collection-only") returns null and only the exact string
   * "COLLECTION-only" resolves to this constant.
   */
  COLLECTION_ONLY("COLLECTION-only", "收藏后可见"),	  
  PUBLIC("public", "公开");

  private String value;
  private String description;
  private static final Map<String, String> valueMapping = new ConcurrentHashMap<String, String>();
  private static final Map<String, BusinessCardVisibilityType> objectMapping = new HashMap<String, BusinessCardVisibilityType>();

  static {
    for (BusinessCardVisibilityType item : values()) {
      valueMapping.put(item.value(), item.description());
      objectMapping.put(item.value(), item);
    }
  }

  private BusinessCardVisibilityType(String value, String description) {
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

  /**
   * Returns null for unknown keys; HashMap also accepts a null key and simply returns null.
   */
  public static BusinessCardVisibilityType get(String key) {
    return objectMapping.get(key);
  }
  
  public static void main(String[] args) {
    for (BusinessCardVisibilityType e : BusinessCardVisibilityType.values()) {
      System.out.print(e.value + "=" + e.description + "，");
    }
  }

}
