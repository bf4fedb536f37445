package com.telvario.chat.bean.http;

import com.telvario.chat.common.net.HttpBaseResponse;

public class IntimacyResponse extends HttpBaseResponse {
    private Intimacy data;

    public Intimacy getData() {
        return data;
    }

    public static class Intimacy {
        private int level;
        private int level_score;
        private int nextlevel;
        private int nextscore;
        private int score;

        public int getLevel() {
            return level;
        }

        public int getLevel_score() {
            return level_score;
        }

        public int getNextlevel() {
            return nextlevel;
        }

        public int getNextscore() {
            return nextscore;
        }

        public int getScore() {
            return score;
        }
    }
}
