/*
 * Finds the color labels that appear more than once in a list of color entries.
 */
package com.renrimex.shangyitong.module.goods.util;

import com.renrimex.shangyitong.module.goods.model.GoodsInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ColorUtils {
    public static List<String> findDuplicateColors(List<GoodsInfo.ColorItem> colorItems) {
        Map<String, Integer> colorCountMap = new HashMap<>();
        for (GoodsInfo.ColorItem item : colorItems) {
            // Counts each label. HashMap allows a null key, so entries with no color are counted
            // together under null.
            int count = !colorCountMap.containsKey(item.color) ? 1 : colorCountMap.get(item.color) + 1;
            colorCountMap.put(item.color, count);
        }

        List<String> result = new ArrayList<>();
        // The result follows HashMap order, not input order, and lists each repeated label once.
        // Example: red, blue, red gives [red]. An empty input gives an empty list.
        for (String key : colorCountMap.keySet()) {
            if (colorCountMap.get(key) > 1) {
                result.add(key);
            }
        }
        return result;
    }
}
