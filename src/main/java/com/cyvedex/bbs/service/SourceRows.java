package com.cyvedex.bbs.service;

import com.simple.mybatis.Bootmap;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The rows of a list of sources (posts), each keyed by its "id", and what belongs to them.
 */
final class SourceRows {

    private SourceRows() {
    }

    static Object[] ids(List<Bootmap> rows) {
        return rows.stream().map(row -> row.get("id")).toArray();
    }

    /**
     * Puts under the key of each row the items of its source, in their order, at most limit.
     */
    static <T> List<Bootmap> attach(List<Bootmap> rows, String key, List<T> items, Function<T, String> sourceId, long limit) {
        for (Bootmap row : rows) {
            row.put(key, items.stream().filter(item -> sourceId.apply(item).equals(row.getString("id"))).limit(limit)
                    .collect(Collectors.toList()));
        }
        return rows;
    }
}
