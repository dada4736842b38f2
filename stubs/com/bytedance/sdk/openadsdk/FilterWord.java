// Stand-in for the CSJ (Pangle) ad SDK: only the members this project calls; not the real SDK.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class FilterWord {
    private final String id;
    private final String name;

    FilterWord(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** The dislike reasons of one ad: ids "<codeId>:1", "<codeId>:2". */
    static List<FilterWord> forAd(String codeId) {
        List<FilterWord> words = new ArrayList<>();
        words.add(new FilterWord(codeId + ":1", "不感兴趣"));
        words.add(new FilterWord(codeId + ":2", "重复看到"));
        return words;
    }
}
