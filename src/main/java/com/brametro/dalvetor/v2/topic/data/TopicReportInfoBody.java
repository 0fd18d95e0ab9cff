/*
 * Response of TopicReportInfoApi: two report counts and the report text.
 */
package com.brametro.dalvetor.v2.topic.data;

import loen.support.io.model.ResponseBody;

public class TopicReportInfoBody extends ResponseBody {
    public int reprtTotalCount;
    public int reprtCount;
    public String reprtText;
}
