// Stand-in for the text scan of the Aliyun content moderation service (green, text/scan with the
// antispam scene), whose client is outside code that no registry serves. It scans the text
// against a word list per label, here on this machine, and answers as the service does: the
// suggestion (pass or block), the label and rate, and, when it blocks, a tip naming the label.
package com.aliyun.sdk.green;

import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AliyunGreenSDK {

    /** label -> its name in the tip, and the words that carry it. */
    private static final Map<String, String> LABEL_NAMES = new LinkedHashMap<>();
    private static final Map<String, List<String>> LABEL_WORDS = new LinkedHashMap<>();

    static {
        label("terrorism", "暴恐", "炸弹", "bomb");
        label("porn", "色情", "色情", "porn");
        label("contraband", "违禁", "赌博", "毒品", "gambling");
        label("abuse", "辱骂", "去死", "idiot");
        label("ad", "广告", "加微信", "代开发票", "刷单", "spam-ad");
    }

    private AliyunGreenSDK() {
    }

    private static void label(String label, String name, String... words) {
        LABEL_NAMES.put(label, name);
        LABEL_WORDS.put(label, List.of(words));
    }

    /**
     * Scans the text: {suggestion, label, rate} and, on block, tip. Empty text passes.
     */
    public static JSONObject sendScanTask(String content) {
        JSONObject result = new JSONObject();
        String text = content == null ? "" : content.toLowerCase(Locale.ROOT);
        for (Map.Entry<String, List<String>> entry : LABEL_WORDS.entrySet()) {
            for (String word : entry.getValue()) {
                if (text.contains(word)) {
                    result.put("suggestion", "block");
                    result.put("label", entry.getKey());
                    result.put("rate", 99.91);
                    result.put("tip", "内容涉及" + LABEL_NAMES.get(entry.getKey()) + ": " + word);
                    return result;
                }
            }
        }
        result.put("suggestion", "pass");
        result.put("label", "normal");
        result.put("rate", 99.91);
        return result;
    }
}
