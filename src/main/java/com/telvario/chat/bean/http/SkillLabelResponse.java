package com.telvario.chat.bean.http;

import com.telvario.chat.bean.Skill;
import com.telvario.chat.common.net.HttpBaseResponse;
import java.util.List;

public class SkillLabelResponse extends HttpBaseResponse {
    private List<Skill> data;

    public List<Skill> getData() {
        return data;
    }
}
