/*
 * Wraps a list of VanOpenCity entries with a success value kept as a string, not a boolean, so
 * callers compare text instead of testing a flag.
 */
package com.wellaria.huolala.object;

import java.util.ArrayList;

public class ListVanOpenCity {
    public String success;
    public ArrayList<VanOpenCity> data;

    public String getSuccess() {
        return success;
    }

    public ListVanOpenCity setSuccess(String success) {
        this.success = success;
        return this;
    }

    public ArrayList<VanOpenCity> getData() {
        return data;
    }

    public ListVanOpenCity setData(ArrayList<VanOpenCity> data) {
        this.data = data;
        return this;
    }
}
