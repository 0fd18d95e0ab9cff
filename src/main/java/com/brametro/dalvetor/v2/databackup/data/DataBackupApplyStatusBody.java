/*
 * Response model for backup status: data holds a list of Status entries, each with its index,
 * title, download path, start and end dates, status code, finished flag and a flag telling whether
 * its URL may be used. The nested classes are static, so a Status can be built without an
 * enclosing body.
 */
package com.brametro.dalvetor.v2.databackup.data;

import java.io.Serializable;
import java.util.ArrayList;

import loen.support.io.model.ResponseBody;

public class DataBackupApplyStatusBody extends ResponseBody implements Serializable {
    public Data data;

    public static class Data implements Serializable {

        public ArrayList<Status> status;

        public static class Status implements Serializable {
            public int index;                       // URL인덱스
            public String title;                    // 타이틀
            public String downloadFilePath;         // 다운로드 URL
            public String backupDataStartDate;      // 백업 시작일
            public String backupDataEndDate;        // 백업 완료일
            public String backupFinishDate;         // 백업 완료 업데이트 일시
            public String backupStatCode;           // 백업 상태코드
            /**
             * A Boolean wrapper, so unlike a primitive it can be null when unset.
             */
            public Boolean backupFinishFlag;        // 백업 완료 여부
            public String urlUseFlag;              // URL 유효여부

            /**
             * Fills only index, title, path, start date and URL flag; the end dates, status code
             * and finished flag stay null.
             */
            public Status(int index, String title, String backupFilePath, String backupStartDate, String urlUseFlag) {
                this.index = index;
                this.title = title;
                this.downloadFilePath = backupFilePath;
                this.backupDataStartDate = backupStartDate;
                this.urlUseFlag = urlUseFlag;
            }
        }
    }
}
