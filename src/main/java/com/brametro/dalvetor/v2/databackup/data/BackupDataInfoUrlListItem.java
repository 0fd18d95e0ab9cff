/*
 * Models one row of the backup link list: a view type string (the link list uses header, data and
 * footer), and for data rows the backup status entry with its download URL. getStartDate turns the
 * entry's start-date string into a Date so rows can be ordered by it.
 */
package com.brametro.dalvetor.v2.databackup.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import loen.support.app.LoenRecyclerViewFetcher;
import loen.support.app.LoenRecyclerViewItem;

public class BackupDataInfoUrlListItem implements LoenRecyclerViewItem {

    public String viewType;
    public DataBackupApplyStatusBody.Data.Status status;
    public String url;
    public String title;
    public int index;

    public BackupDataInfoUrlListItem(String viewType) {
        this.viewType = viewType;
    }

    /**
     * Copies the URL out of the status entry, so status must not be null here.
     */
    public BackupDataInfoUrlListItem(String viewType, DataBackupApplyStatusBody.Data.Status status) {
        this.viewType = viewType;
        this.status = status;
        this.url = status.downloadFilePath;
    }

    /**
     * Takes the URL as given instead of reading it from status.
     */
    public BackupDataInfoUrlListItem(String viewType, DataBackupApplyStatusBody.Data.Status status, String url) {
        this.viewType = viewType;
        this.status = status;
        this.url = url;
    }

    @Override
    public LoenRecyclerViewFetcher getViewFetcher() {
        return null;
    }

    /**
     * Parses backupDataStartDate as a four-digit year, month and day joined by hyphens; a string
     * that does not parse is logged and null is returned. A new formatter is built on each call,
     * so no instance is shared.
     */
    public Date getStartDate() {
        Date date = null;
        SimpleDateFormat dateFormat = new SimpleDateFormat ( "yyyy-MM-dd");
        try {
            date = dateFormat.parse ( this.status.backupDataStartDate );
        } catch (ParseException e) {
            e.printStackTrace ();
        }
        return date;
    }
}
