package com.telvario.chat.bean;

public class Event {
    private Extend extend;
    private String font;
    private String icon;
    private String link;
    private int position;
    private String tips;
    private String title;

    public Extend getExtend() {
        return extend;
    }

    public String getFont() {
        return font;
    }

    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public int getPosition() {
        return position;
    }

    public String getTips() {
        return tips;
    }

    public String getTitle() {
        return title;
    }

    public static class Extend {
        private TeamBlue teamBlue;
        private TeamRed teamRed;

        public TeamBlue getTeamBlue() {
            return teamBlue;
        }

        public TeamRed getTeamRed() {
            return teamRed;
        }
    }

    public static class TeamBlue {
        private String teamName;
        private String teamNum;

        public String getTeamName() {
            return teamName;
        }

        public String getTeamNum() {
            return teamNum;
        }
    }

    public static class TeamRed {
        private String teamName;
        private String teamNum;

        public String getTeamName() {
            return teamName;
        }

        public String getTeamNum() {
            return teamNum;
        }
    }
}
