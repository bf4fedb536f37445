package com.telvario.chat.biz.p2p.message.attachment;

import com.telvario.chat.biz.b.truth.TruthTipsInfo;
import com.telvario.chat.common.utils.Logger;
import f.a.a.b_2;
import f.a.a.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Attachment type code 5. If "answers" is missing, answers stays as it was (null on a new
 * instance), so getAnswers callers must handle null.
 */
public class QuestionAttachmentV2 extends BaseAttachment {

    private int questionId;
    private String question;
    private List<TruthTipsInfo> answers;
    private String tips;

    public QuestionAttachmentV2() {
        super(5);
    }

    @Override
    protected e_2 buildData() {
        e_2 data = new e_2();
        data.put("question_id",questionId);
        data.put("question",question);
        data.put("answers",answers);
        data.put("tips",tips);
        return data;
    }

    @Override
    protected void parseData(e_2 data) {
        // Any exception is logged and swallowed. Fields read before the failure keep their new
        // values, later ones keep old ones.
        try{
            questionId = data.r("question_id");
            question = data.x("question");

            b_2 array = data.s("answers");
            if (array != null){
                answers = new ArrayList<>();
                for (int i = 0; i < array.size(); i++) {
                    // A non-matching element throws ClassCastException, which is caught below and
                    // leaves answers partly filled.
                    e_2 item = (e_2) array.get(i);
                    TruthTipsInfo info = new TruthTipsInfo();
                    // The "answer_id" value is stored as the info's type.
                    info.setType(item.r("answer_id"));
                    info.setContent(item.x("content"));
                    answers.add(info);
                }
            }

            tips = data.x("tips");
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
