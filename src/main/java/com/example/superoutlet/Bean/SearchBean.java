/*
 * Holds the hot search words as a plain list of strings under datas. There is no status code
 * field.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of search_key_list: the hot search words.
 */
public class SearchBean {
    private DatasBean datas;

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private List<String> list;

        public List<String> getList() {
            return list;
        }
    }
}
