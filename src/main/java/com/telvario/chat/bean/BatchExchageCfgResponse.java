package com.telvario.chat.bean;

import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class BatchExchageCfgResponse extends HttpBaseResponse {
    private BatchExchageCfgData data;

    public BatchExchageCfgData getData() {
        return data;
    }

    public static class BatchExchageCfgData {
        private List<BatchExchageCfgData.PaymethodBean> paymethod;
        private BatchExchageCfgData.ScorecfgBean scorecfg;

        public List<BatchExchageCfgData.PaymethodBean> getPaymethod() {
            return paymethod;
        }

        public BatchExchageCfgData.ScorecfgBean getScorecfg() {
            return scorecfg;
        }

        public static class PaymethodBean {
            private boolean check;
            private boolean disable;
            private String name;
            private String type;

            public boolean isCheck() {
                return check;
            }

            public void setCheck(boolean check) {
                this.check = check;
            }

            public boolean isDisable() {
                return disable;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }
        }

        public static class ScorecfgBean {
            private String button_text;
            private boolean change_state;
            private String greet_num;
            private String price_prefix;
            private String price_suffix;
            private String price_text;
            private String times;
            private String tips;

            public String getButton_text() {
                return button_text;
            }

            public boolean isChange_state() {
                return change_state;
            }

            public String getGreet_num() {
                return greet_num;
            }

            public String getPrice_prefix() {
                return price_prefix;
            }

            public String getPrice_suffix() {
                return price_suffix;
            }

            public String getPrice_text() {
                return price_text;
            }

            public String getTimes() {
                return times;
            }

            public String getTips() {
                return tips;
            }
        }
    }
}
