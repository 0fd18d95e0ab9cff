/*
 * Response model for service end details: the isSrvcEnd and isFuncEnd flags, the backup start and
 * end dates, the srvcEndDate and funcEndDate strings, and the aosUrl and iosUrl strings. toString
 * prints all of these plus the inherited result code and message, one per line.
 */
package com.brametro.dalvetor.v2.databackup.data;

import java.io.Serializable;

import loen.support.io.model.ResponseBody;

public class ServiceEndInfoBody extends ResponseBody implements Serializable {
    public Data data;

    public class Data implements Serializable {
        public boolean isSrvcEnd;
        public boolean isFuncEnd;
        public String backupStartDate;
        public String backupEndDate;
        public String srvcEndDate;
        public String funcEndDate;
        public String aosUrl;
        public String iosUrl;
    }

    @Override
    public String toString() {
        // Every field is read through data, so data must be set before this is called or a
        // NullPointerException is thrown.
        return "ServiceEndInfoBody{" +
                "\ndata srvcEndDate=" + data.srvcEndDate +
                "\ndata backupStartDate=" + data.backupStartDate +
                "\ndata backupEndDate=" + data.backupEndDate +
                "\ndata funcEndDate=" + data.funcEndDate +
                "\ndata aosUrl=" + data.aosUrl +
                "\ndata iosUrl=" + data.iosUrl +
                "\ndata isSrvcEnd=" + data.isSrvcEnd +
                "\ndata isFuncEnd=" + data.isFuncEnd +
                "\n resultCode=" + resultCode +
                "\n resultMessage='" + resultMessage + '\'' +
                '}';
    }
}
