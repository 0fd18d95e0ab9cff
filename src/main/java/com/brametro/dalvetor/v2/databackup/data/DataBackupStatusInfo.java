/*
 * A serializable holder for backup totals kept as strings: the total count, the finished count and
 * a completion marker, each read and written through a plain getter and setter.
 */
package com.brametro.dalvetor.v2.databackup.data;

import java.io.Serializable;

public class DataBackupStatusInfo implements Serializable {


    /**
     * These fields have package access, so classes in this package can also read them directly.
     */
    String totalCnt;
    String dataBackupComplete;
    String finishCnt;


    public String getTotalCnt() {
        return totalCnt;
    }

    public void setTotalCnt(String totalCnt) {
        this.totalCnt = totalCnt;
    }

    public String getDataBackupComplete() {
        return dataBackupComplete;
    }

    public void setDataBackupComplete(String dataBackupComplete) {
        this.dataBackupComplete = dataBackupComplete;
    }

    public String getFinishCnt() {
        return finishCnt;
    }

    public void setFinishCnt(String finishCnt) {
        this.finishCnt = finishCnt;
    }
}
