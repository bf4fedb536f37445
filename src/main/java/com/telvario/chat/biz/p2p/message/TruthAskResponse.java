/*
 * Holds a network reply whose data payload carries a truth-ask tip: whether to show an apply tip,
 * its text, its type and a coin value. @Keep stops code shrinking from removing or renaming both
 * classes and their fields, so fields named like the payload keys survive.
 */
package com.telvario.chat.biz.p2p.message;

import androidx.annotation.Keep;

import com.telvario.chat.common.net.HttpBaseResponse;

@Keep
public class TruthAskResponse extends HttpBaseResponse {
    private TruthAsk data;

    public TruthAsk getData() {
        return data;
    }

    public void setData(TruthAsk data) {
        this.data = data;
    }


    @Keep
    public class TruthAsk {
        private int show_apply_tips;
        private String tips_content;
        private int tips_type;
        /**
         * Starts at -1, so a reply that never sets it can be told apart from a real 0.
         */
        private int _mycoin = -1;

        public int getShow_apply_tips() {
            return show_apply_tips;
        }

        public String getTips_content() {
            return tips_content;
        }

        public int getTips_type() {
            return tips_type;
        }

        public int get_mycoin() {
            return _mycoin;
        }

        public void setShow_apply_tips(int show_apply_tips) {
            this.show_apply_tips = show_apply_tips;
        }

        public void setTips_content(String tips_content) {
            this.tips_content = tips_content;
        }

        public void setTips_type(int tips_type) {
            this.tips_type = tips_type;
        }

        public void set_mycoin(int _mycoin) {
            this._mycoin = _mycoin;
        }
    }
}
