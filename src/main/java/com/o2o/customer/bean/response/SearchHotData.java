/*
 * Holds one entry with an int id and three String fields named in snake case, each behind a plain
 * getter and setter.
 */
package com.o2o.customer.bean.response;

public class SearchHotData {
    private int id;

    private String module_num;

    private String key_name;

    /**
     * Kept as text, so comparing two values with compareTo puts "10" before "9".
     */
    private String sort_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModule_num() {
        return module_num;
    }

    public void setModule_num(String module_num) {
        this.module_num = module_num;
    }

    public String getKey_name() {
        return key_name;
    }

    public void setKey_name(String key_name) {
        this.key_name = key_name;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

}
