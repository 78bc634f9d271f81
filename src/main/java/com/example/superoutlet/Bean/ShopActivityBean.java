/*
 * Holds a parsed store_sale reply as nested read-only objects: the top level carries code and
 * datas, datas carries sale, and sale carries one xianshi object of five text fields. Callers walk
 * getDatas().getSale().getXianshi() and must check each step for null, since sale is null when no
 * sale runs.
 */
package com.example.superoutlet.Bean;

/**
 * Reply of store_sale; sale is null when the store runs no sale.
 */
public class ShopActivityBean {
    private int code;
    /**
     * Null when the reply has no datas key, so check it before reading sale.
     */
    private DatasBean datas;

    public int getCode() {
        return code;
    }

    public DatasBean getDatas() {
        return datas;
    }

    public static class DatasBean {
        private SaleBean sale;

        public SaleBean getSale() {
            return sale;
        }

        public static class SaleBean {
            private XianshiBean xianshi;

            public XianshiBean getXianshi() {
                return xianshi;
            }

            public static class XianshiBean {
                private String xianshi_title;
                private String start_time_text;
                private String end_time_text;
                /**
                 * State is kept as text, not as a number or enum, so compare it as a string.
                 */
                private String state;
                private String xianshi_explain;

                public String getXianshi_title() {
                    return xianshi_title;
                }

                public String getStart_time_text() {
                    return start_time_text;
                }

                public String getEnd_time_text() {
                    return end_time_text;
                }

                public String getState() {
                    return state;
                }

                public String getXianshi_explain() {
                    return xianshi_explain;
                }
            }
        }
    }
}
