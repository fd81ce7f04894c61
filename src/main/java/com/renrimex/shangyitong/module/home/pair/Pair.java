/*
 * A mutable holder of an int and an object, both kept in public fields that callers may reassign.
 */
package com.renrimex.shangyitong.module.home.pair;

public class Pair  {

        public int first;
        public Object second;
        public Pair(int first, Object second) {
            this.first = first;
            this.second = second;
        }

}
