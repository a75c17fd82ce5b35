/*
 * Names the three visibility levels of a card template by string key and description. The static
 * block indexes every constant by its key, so isValid and get work by exact, case-sensitive string
 * match. A main method prints all pairs.
 */
package com.cyvedex.coweb.enums;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum BusinessCardTemplateVisibility {

	HIDDEN("hidden", "隐藏"),
	VIP_ONLY("vip-only", "vip可见"),
	PUBLIC("public", "公开");
	
	private String value;
    private String description;
    private static final Map<String, String> valueMapping = new ConcurrentHashMap<String, String>();
    private static final Map<String, BusinessCardTemplateVisibility> objectMapping = new HashMap<String, BusinessCardTemplateVisibility>();

    static {
        for (BusinessCardTemplateVisibility item : values()) {
            valueMapping.put(item.value(), item.description());
            objectMapping.put(item.value(), item);
        }
    }

    private BusinessCardTemplateVisibility(String value, String description) {
        this.value = value;
        this.description = description;
    }

    public String value() {
        return this.value;
    }

    public String description() {
        return this.description;
    }

    /**
     * Backed by a ConcurrentHashMap, which rejects null keys, so isValid(null) throws
     * NullPointerException instead of returning false.
     */
    public static boolean isValid(String value) {
        return valueMapping.containsKey(value);
    }

    public static BusinessCardTemplateVisibility get(String key) {
        return objectMapping.get(key);
    }
    
    /**
     * Prints hidden=隐藏， and the other pairs in the same form on one line, with no trailing
     * newline.
     */
    public static void main(String[] args) {
        for (BusinessCardTemplateVisibility e : BusinessCardTemplateVisibility.values()) {
            System.out.print(e.value + "=" + e.description + "，");
        }
    }

}
