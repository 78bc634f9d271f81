/*
 * Holds the member's saved invoices as a list under datas. Each entry is Serializable, so a whole
 * entry can be written out with Java serialization, selection flag included. Besides the getters,
 * the only mutator is the selection setter.
 */
package com.example.superoutlet.Bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the member's invoice list.
 */
public class InvListData {
    private DatasBean datas;

    public static class DatasBean {
        /**
         * Null when the reply omits invoice_list, so callers should check it before iterating.
         */
        private List<InvoiceListBean> invoice_list;

        /**
         * One saved invoice; checked is the client-side selection.
         */
        public static class InvoiceListBean implements Serializable {
            private String inv_id;
            private String inv_title;
            private String inv_content;
            /**
             * Not read from the invoice data; it starts as false. Its setter changes the listed
             * object in place, so every holder of that same object sees the new selection.
             */
            private boolean checked;

            public String getInv_id() {
                return inv_id;
            }

            public String getInv_title() {
                return inv_title;
            }

            public String getInv_content() {
                return inv_content;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }

        public List<InvoiceListBean> getInvoice_list() {
            return invoice_list;
        }
    }

    public DatasBean getDatas() {
        return datas;
    }
}
