/*
 * Response model whose data part carries one result message; Data is an inner class, so each
 * instance is bound to its enclosing body.
 */
package com.brametro.dalvetor.v2.databackup.data;

import java.io.Serializable;

import loen.support.io.model.ResponseBody;

public class DataBackupApplyBody extends ResponseBody implements Serializable {
    public Data data;

    public class Data implements Serializable {
        public String rsltMsg;
    }
}
