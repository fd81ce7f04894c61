/*
 * Holds the goods classes read from the "goodsClass" key, each with its id, name, owner id and
 * type. The field starts as an empty list.
 */
package com.renrimex.shangyitong.module.goods.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassResult extends ReflectCopyable {
    @SerializedName("goodsClass")
    public List<GoodsClass> goodsClasses = new ArrayList<>();

    public static class GoodsClass {
        @SerializedName("user_id")
        public long userId;
        @SerializedName("id")
        public long classId;
        @SerializedName("fl_name")
        public String className;
        @SerializedName("type")
        public int type;

        /**
         * Returns only className, so anything that renders a class as text shows its name, or null
         * when the name is missing.
         */
        @Override
        public String toString() {
            return className;
        }
    }
}
