/*
 * Response model holding, in its data part, how many applications are finished and how many exist
 * in total.
 */
package com.brametro.dalvetor.v2.databackup.data;

import java.io.Serializable;

import loen.support.io.model.ResponseBody;

public class DataBackupApplyCountBody extends ResponseBody implements Serializable {
    public Data data;

    public class Data implements Serializable {
        public int finishApplyCnt;
        public int totalApplyCnt;
    }
}
