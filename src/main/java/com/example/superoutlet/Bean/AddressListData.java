/*
 * Wraps the member's addresses under datas.address_list; each entry is an AddressBean, the same
 * type passed between screens.
 */
package com.example.superoutlet.Bean;

import java.util.List;

/**
 * Reply of member_address&t=address_list.
 */
public class AddressListData {
    private DatasBean datas;

    public static class DatasBean {
        private List<AddressBean> address_list;

        public List<AddressBean> getAddress_list() {
            return address_list;
        }
    }

    public DatasBean getDatas() {
        return datas;
    }
}
