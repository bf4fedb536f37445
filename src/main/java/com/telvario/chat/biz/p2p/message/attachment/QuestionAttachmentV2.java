/*
 * Question payload with type value 5, carrying the same keys and parsing steps as the type-4
 * question attachment: "question_id", "question", "answers" and "tips". Each answer element's
 * "answer_id" and "content" fill a TruthTipsInfo. All reads share one try block, so an exception
 * is logged at debug level, and fields after the failing read keep their prior values.
 */
package com.telvario.chat.biz.p2p.message.attachment;

import com.telvario.chat.biz.b.truth.TruthTipsInfo;
import com.telvario.chat.common.utils.Logger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class QuestionAttachmentV2 extends BaseAttachment {

    private int questionId;
    private String question;
    private List<TruthTipsInfo> answers;
    private String tips;

    public QuestionAttachmentV2() {
        super(5);
    }

    @Override
    protected JSONObject buildData() {
        JSONObject data = new JSONObject();
        data.put("question_id",questionId);
        data.put("question",question);
        // The TruthTipsInfo list is passed to fastjson directly, while parsing expects "answer_id"
        // and "content" keys in each element.
        data.put("answers",answers);
        data.put("tips",tips);
        return data;
    }

    @Override
    protected void parseData(JSONObject data) {
        try{
            // A missing "question_id" gives null from getInteger, and unboxing it into the int
            // field throws before any other field is read.
            questionId = data.getInteger("question_id");
            question = data.getString("question");

            JSONArray array = data.getJSONArray("answers");
            if (array != null){
                answers = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    // Each element must be a JSON object. Otherwise the cast throws and answers
                    // keeps only the entries added so far.
                    JSONObject item = (JSONObject) array.get(i);
                    TruthTipsInfo info = new TruthTipsInfo();
                    info.setType(item.getInteger("answer_id"));
                    info.setContent(item.getString("content"));
                    answers.add(info);
                }
            }

            // Read after the answers loop, so tips stays unset whenever that loop fails.
            tips = data.getString("tips");
        }catch (Exception e){
            Logger.getInstance().debugException(e);
        }
    }

    public List<TruthTipsInfo> getAnswers() {
        return answers;
    }

    public String getQuestion() {
        return question;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getTips() {
        return tips;
    }
}
