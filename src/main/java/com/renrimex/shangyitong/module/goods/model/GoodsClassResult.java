package com.renrimex.shangyitong.module.goods.model;

import com.b.b.a.b_2;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.ArrayList;
import java.util.List;

public class GoodsClassResult extends ReflectCopyable {
    @b_2(a = "goodsClass")
    public List<GoodsClass> goodsClasses = new ArrayList<>();

    public static class GoodsClass {
        @b_2(a = "user_id")
        public long userId;
        @b_2(a = "id")
        public long classId;
        @b_2(a = "fl_name")
        public String className;
        @b_2(a = "type")
        public int type;

        /**
         * Gives just the class name, or null when className is unset.
         */
        @Override
        public String toString() {
            return className;
        }
    }
}
