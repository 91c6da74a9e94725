/*
 * Wraps a string-keyed HashMap of RatingBean values in a Serializable holder; the map reference is
 * stored and returned without copying.
 */
package com.example.wk.bean;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableMap implements Serializable {

    private HashMap<String, RatingBean> map;

    public HashMap<String, RatingBean> getMap() {
        return map;
    }

    public void setMap(HashMap<String, RatingBean> map) {
        this.map = map;
    }
}
