/*
 * Maps the goods detail for the case with guarantees: the same images, specs, shipping, reviews
 * and store credit as CommodityDetails2Bean, plus tianmao_price, ten contract_N flags and a
 * contractlist object whose entries Gson reads from keys "1" to "10" through @SerializedName. A
 * flag and an entry share their number, so contract_3 pairs with get_$3. Getters only; nothing in
 * the class sets the fields.
 */
package com.example.superoutlet.Bean;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * datas of goods_detail when goods_content.contractlist is an object (guarantees present).
 */
public class CommodityDetailsBean {
    /**
     * List fields stay null until filled; check each one before looping.
     */
    private List<ImageListBean> image_list;
    private List<SpecBean> spec;
    /**
     * Gson cannot read a JSON array into the ContractlistBean object and throws
     * JsonSyntaxException, so a reply with contractlist as [] must be read into
     * CommodityDetails2Bean instead.
     */
    private GoodsContentBean goods_content;
    private GoodsHairInfoBean goods_hair_info;
    private List<GoodsEvalListBean> goods_eval_list;
    private StoreInfoBean store_info;

    public List<ImageListBean> getImage_list() {
        return image_list;
    }

    public List<SpecBean> getSpec() {
        return spec;
    }

    public GoodsContentBean getGoods_content() {
        return goods_content;
    }

    public GoodsHairInfoBean getGoods_hair_info() {
        return goods_hair_info;
    }

    public List<GoodsEvalListBean> getGoods_eval_list() {
        return goods_eval_list;
    }

    public StoreInfoBean getStore_info() {
        return store_info;
    }

    /**
     * One entry per picture; _mid is the only field kept for it.
     */
    public static class ImageListBean {
        private String _mid;

        public String get_mid() {
            return _mid;
        }
    }

    /**
     * Each SpecBean is one group of options; only its options are mapped, not a group name.
     */
    public static class SpecBean {
        private List<ChildBean> child;

        public List<ChildBean> getChild() {
            return child;
        }

        /**
         * One spec option; id is looked up in the raw spec_list of datas to get the goods id.
         */
        public static class ChildBean {
            /**
             * id is text and is used as a lookup key, so keep it unchanged.
             */
            private String id;
            private String label;
            /**
             * A primitive boolean, so it reads false when never set.
             */
            private boolean checked;

            public String getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }

            public boolean isChecked() {
                return checked;
            }
        }
    }

    /**
     * goods_storage is an integer in text form; contract_N is "1" when guarantee N applies.
     */
    public static class GoodsContentBean {
        private String goods_id;
        private String goods_name;
        /**
         * The price is text; parse it before arithmetic.
         */
        private String goods_price;
        /**
         * Parse with Integer.parseInt before checking a wanted quantity: "12" gives 12, while null
         * or a non-number throws.
         */
        private String goods_storage;
        private String goods_jingle;
        private String goods_salenum;
        /**
         * Text like goods_price; parse both before comparing them.
         */
        private String tianmao_price;
        /**
         * Compare with "1" using equals, since == on strings tests identity; writing
         * "1".equals(getContract_3()) also gives false, not an exception, when the value is null.
         */
        private String contract_1;
        private String contract_2;
        private String contract_3;
        private String contract_4;
        private String contract_5;
        private String contract_6;
        private String contract_7;
        private String contract_8;
        private String contract_9;
        private String contract_10;
        /**
         * An entry is null when its key is missing from the reply; check it before reading
         * cti_name.
         */
        private ContractlistBean contractlist;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_storage() {
            return goods_storage;
        }

        public String getGoods_jingle() {
            return goods_jingle;
        }

        public String getGoods_salenum() {
            return goods_salenum;
        }

        public String getTianmao_price() {
            return tianmao_price;
        }

        public String getContract_1() {
            return contract_1;
        }

        public String getContract_2() {
            return contract_2;
        }

        public String getContract_3() {
            return contract_3;
        }

        public String getContract_4() {
            return contract_4;
        }

        public String getContract_5() {
            return contract_5;
        }

        public String getContract_6() {
            return contract_6;
        }

        public String getContract_7() {
            return contract_7;
        }

        public String getContract_8() {
            return contract_8;
        }

        public String getContract_9() {
            return contract_9;
        }

        public String getContract_10() {
            return contract_10;
        }

        public ContractlistBean getContractlist() {
            return contractlist;
        }

        /**
         * Guarantee entries keyed "1" to "10".
         */
        public static class ContractlistBean {
            @SerializedName("1")
            private CitBean _$1;
            @SerializedName("2")
            private CitBean _$2;
            @SerializedName("3")
            private CitBean _$3;
            @SerializedName("4")
            private CitBean _$4;
            @SerializedName("5")
            private CitBean _$5;
            @SerializedName("6")
            private CitBean _$6;
            @SerializedName("7")
            private CitBean _$7;
            @SerializedName("8")
            private CitBean _$8;
            @SerializedName("9")
            private CitBean _$9;
            /**
             * Gson skips keys that match no field by default, so an entry keyed above "10" is
             * dropped.
             */
            @SerializedName("10")
            private CitBean _$10;

            /**
             * Getter names keep the _$ prefix of their fields, so get_$1 reads the entry keyed
             * "1".
             */
            public CitBean get_$1() {
                return _$1;
            }

            public CitBean get_$2() {
                return _$2;
            }

            public CitBean get_$3() {
                return _$3;
            }

            public CitBean get_$4() {
                return _$4;
            }

            public CitBean get_$5() {
                return _$5;
            }

            public CitBean get_$6() {
                return _$6;
            }

            public CitBean get_$7() {
                return _$7;
            }

            public CitBean get_$8() {
                return _$8;
            }

            public CitBean get_$9() {
                return _$9;
            }

            public CitBean get_$10() {
                return _$10;
            }

            /**
             * One guarantee: its display name and icon address, both text.
             */
            public static class CitBean {
                private String cti_name;
                private String cti_icon_url;

                public String getCti_name() {
                    return cti_name;
                }

                public String getCti_icon_url() {
                    return cti_icon_url;
                }
            }
        }
    }

    public static class GoodsHairInfoBean {
        private String area_name;
        /**
         * Shipping text as given, shown without parsing.
         */
        private String if_store_cn;
        private String content;

        public String getArea_name() {
            return area_name;
        }

        public String getIf_store_cn() {
            return if_store_cn;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * geval_scores is a number in text form, read with Float.parseFloat.
     */
    public static class GoodsEvalListBean {
        /**
         * Float.parseFloat("4.5") gives 4.5; a null value throws NullPointerException and a
         * non-number throws NumberFormatException, so check before parsing.
         */
        private String geval_scores;
        private String geval_addtime_date;
        private String geval_frommembername;
        private String geval_content;

        public String getGeval_scores() {
            return geval_scores;
        }

        public String getGeval_addtime_date() {
            return geval_addtime_date;
        }

        public String getGeval_frommembername() {
            return geval_frommembername;
        }

        public String getGeval_content() {
            return geval_content;
        }
    }

    public static class StoreInfoBean {
        private String store_id;
        private String store_name;
        /**
         * Groups the store's three scores, each a CreditBean.
         */
        private StoreCreditBean store_credit;

        public String getStore_id() {
            return store_id;
        }

        public String getStore_name() {
            return store_name;
        }

        public StoreCreditBean getStore_credit() {
            return store_credit;
        }

        /**
         * All three scores share CreditBean, so one routine can show any of them.
         */
        public static class StoreCreditBean {
            private CreditBean store_desccredit;
            private CreditBean store_servicecredit;
            private CreditBean store_deliverycredit;

            public CreditBean getStore_desccredit() {
                return store_desccredit;
            }

            public CreditBean getStore_servicecredit() {
                return store_servicecredit;
            }

            public CreditBean getStore_deliverycredit() {
                return store_deliverycredit;
            }

            /**
             * One store credit score; credit is shown as text.
             */
            public static class CreditBean {
                /**
                 * Text, so parse it before comparing one score with another.
                 */
                private String credit;

                public String getCredit() {
                    return credit;
                }
            }
        }
    }
}
