/*
 * Gson model of a named style with a list of StyleItem entries. Each entry describes one
 * inventory, the friend it belongs to, a color, and sales and order counters. Many StyleItem
 * fields are declared Object, so Gson fills them with whatever JSON type arrives: Double for
 * numbers, String, or nested maps. Callers must check the runtime type before casting.
 */
package com.renrimex.shangyitong.module.order.model;

import com.google.gson.annotations.SerializedName;
import com.renrimex.shangyitong.common.ReflectCopyable;

import java.util.List;

public class GoodsStyle extends ReflectCopyable {
    @SerializedName("name")
    public String name;

    @SerializedName("colorList")
    public List<StyleItem> colorList;

    public static class StyleItem {

        @SerializedName("id")
        public int id;

        @SerializedName("inventoryId")
        public int inventoryId;

        @SerializedName("inventoryName")
        public String inventoryName;

        @SerializedName("inventoryUrl")
        public String inventoryUrl;

        @SerializedName("friend_id")
        public int friendId;

        @SerializedName("friend_name")
        public String friendName;

        @SerializedName("friend_phone")
        public String friendPhone;

        @SerializedName("friend_head_url")
        public String friendHeadUrl;

        @SerializedName("color")
        public String color;

        @SerializedName("size")
        public Object size;

        @SerializedName("quantity")
        public int quantity;

        @SerializedName("salesQuantity")
        public Object salesQuantity;

        @SerializedName("orderQuantity")
        public Object orderQuantity;

        @SerializedName("totalSales")
        public Object totalSales;

        /**
         * Read from the key "cosPrice", which is spelled differently from the field. Gson matches
         * the key literally.
         */
        @SerializedName("cosPrice")
        public Object costPrice;

        @SerializedName("order_num")
        public Object orderNum;

        @SerializedName("sales_num")
        public Object salesNum;

        @SerializedName("status")
        public Object status;

        /**
         * The key "prodoct_num" is matched exactly as written, so the field stays null unless the
         * JSON uses that spelling.
         */
        @SerializedName("prodoct_num")
        public Object productNum;

        @SerializedName("create_time")
        public Object createTime;
    }
}
