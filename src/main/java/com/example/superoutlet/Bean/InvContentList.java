package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of the invoice content list: the texts an invoice may be issued for.
 */
public class InvContentList {
    private DatasBean datas;

    public static class DatasBean {
        private List<String> invoice_content_list;

        public List<String> getInvoice_content_list() {
            return invoice_content_list;
        }
    }

    public DatasBean getDatas() {
        return datas;
    }
}
