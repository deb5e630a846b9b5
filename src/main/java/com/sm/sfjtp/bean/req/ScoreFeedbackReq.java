/*
 * A mutable request body, built with the no-argument constructor and filled through setters before
 * it is serialised.
 */
package com.sm.sfjtp.bean.req;

/**
 * A problem report on one score, sent as JSON by ApiModule.scoreFeedback.
 * id is the track id; type is 0 图片模糊, 1 排版错误 or 2 其他问题 (-1 while none is chosen);
 * discri is the user's description.
 */
public class ScoreFeedbackReq {
    String id;
    /**
     * An int field starts at 0, so code that means -1 for no choice must set it explicitly.
     */
    int type;
    String discri;

    public ScoreFeedbackReq() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDiscri() {
        return discri;
    }

    public void setDiscri(String discri) {
        this.discri = discri;
    }
}
